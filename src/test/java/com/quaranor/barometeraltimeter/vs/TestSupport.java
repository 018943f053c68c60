/*
 * Fakes the inputs the app needs from outside: a Mockito mock replaces the fused location client,
 * a Geocoder shadow returns a set address, and a Volley shadow builds queues whose network answers
 * every request from the static answer field and counts requests in asked and answered. The
 * helpers are used in order: serve() and address() set what comes back, fix() must stay open while
 * the screen requests a location, and waitFor() pumps the main looper until the counters show
 * delivery.
 */
package com.quaranor.barometeraltimeter.vs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The input that no machine here gives: a location fix, a geocoded address, and the weather and
 * elevation servers' answers.
 */
final class TestSupport {
    /** The body that the servers answer with. */
    static volatile String answer = "";
    /** Requests whose answer has been delivered to the app. */
    static final AtomicInteger answered = new AtomicInteger();
    /** Requests that the app has sent. */
    static final AtomicInteger asked = new AtomicInteger();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Robolectric, the host here, installs none of the manifest's content providers: do it. */
    static void installProviders() throws Exception {
        for (ProviderInfo provider : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
    }

    /** Google Play installed the app; the app's own start records it. */
    static void playInstall() {
        // Robolectric has already created the application once; setting the installer first and
        // then calling onCreate again is what lets the app's start see the Play installer.
        app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
        app().onCreate();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Every location request gets this fix at once. */
    static MockedStatic<LocationServices> fix(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        // Any requestLocationUpdates call runs the callback at once, on the calling thread, with a
        // one-fix result, and returns null where a Task is normally returned.
        when(client.requestLocationUpdates(any(LocationRequest.class), any(LocationCallback.class), any(Looper.class)))
                .thenAnswer(call -> {
                    call.<LocationCallback>getArgument(1).onLocationResult(LocationResult.create(List.of(location)));
                    return null;
                });
        // The static mock holds only until the returned object is closed; both
        // getFusedLocationProviderClient overloads give the same client.
        MockedStatic<LocationServices> services = mockStatic(LocationServices.class);
        services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(client);
        services.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
        return services;
    }

    /** The geocoder finds this address for any fix. */
    static void address(String line, String city) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality(city);
        // Kept on the shadow, so every lookup returns this one-element list whatever the
        // coordinates or maxResults.
        Geocoding.addresses = List.of(address);
    }

    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Empty until address() runs, so lookups find nothing by default.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Zeroes both counters so that later waitFor conditions count only requests made after this
     * call.
     */
    static void serve(String body) {
        answer = body;
        answered.set(0);
        asked.set(0);
    }

    /** Volley's queues send every request to a server that answers with {@link #answer}. */
    @Implements(Volley.class)
    public static class Server {
        @Implementation
        public static RequestQueue newRequestQueue(Context context) {
            // The body is read from answer each time a request runs, not when the queue is made,
            // so serve() can change it for queues that already exist.
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
                @Override
                public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) {
                    return new HttpResponse(200, Collections.emptyList(), answer.getBytes(UTF_8));
                }
            }));
            // REQUEST_FINISHED also fires for cancelled or failed requests, so answered counts
            // completions, not successful parses.
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    asked.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    answered.incrementAndGet();
                }
            });
            // start() launches the dispatcher threads that volleyThreads() counts; they keep
            // running until the queue is stopped.
            queue.start();
            return queue;
        }
    }

    /** Volley's network threads still running, four for each queue that is not stopped. */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    static String weather(int pressure) {
        return "{\"main\":{\"humidity\":81,\"pressure\":" + pressure + ",\"temp\":50.5},"
                + "\"weather\":[{\"description\":\"light rain\"}],\"wind\":{\"speed\":4.6,\"deg\":250},"
                + "\"sys\":{\"country\":\"GB\",\"sunrise\":1700000000,\"sunset\":1700030000},\"name\":\"London\"}";
    }

    /** Opens the screen with location granted, a fix, its address and this server answer. */
    static <T extends Activity> T openAnswered(Class<T> screen, String body) throws Exception {
        grantLocation();
        address("221B Baker Street, London", "London");
        serve(body);
        // The location mock is open only while the screen is built and its answer awaited, and it
        // is closed on return; waitFor requires exactly one delivered answer.
        try (MockedStatic<LocationServices> services = fix(46.5, 7.25)) {
            T opened = Robolectric.buildActivity(screen).setup().get();
            waitFor(() -> answered.get() == 1);
            return opened;
        }
    }

    /** The angle that the arrow's rotation ends at. */
    static float arrowDegrees(ImageView arrow) {
        // Sampling at 0 ms starts the animation, and sampling at 60 000 ms takes its end state for
        // any shorter duration; the angle is atan2 of skew-y over scale-x of the rotation matrix,
        // which hold sin and cos. Example: a 90° end gives sin 1 and cos 0, so 90 is returned; a
        // 270° end comes back as -90, since atan2 spans -180 to 180. An arrow with no animation
        // fails at initialize.
        Animation rotation = arrow.getAnimation();
        rotation.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        rotation.getTransformation(0, end);
        rotation.getTransformation(60_000, end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        return (float) Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X]));
    }

    /** Runs the main looper until the condition holds: answers come from Volley's threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idling the main looper and sleeping 10 ms, about five seconds,
        // before the assert fails; Volley hands responses to the main looper, so idling is what
        // delivers them.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
