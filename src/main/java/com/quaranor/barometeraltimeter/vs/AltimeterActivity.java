/*
 * Shows the elevation, latitude and longitude of the device's current position and rotates an
 * arrow by that elevation, with AdMob banner and interstitial ads around it. onCreate binds the
 * views and asks the fused location provider for a fix. The first fix stores lati and longi and
 * triggers getMeteoElevation, whose Volley response fills the text views and starts the rotation.
 * Every onResume runs the consent check in AdMobConsent, which either loads both ads through
 * AdsProcess or hides the ad layout. Back presses, from the system or from the back image, go
 * through an interstitial when one is loaded and always end in BackScreen, which finishes the
 * activity.
 */
package com.quaranor.barometeraltimeter.vs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.quaranor.barometeraltimeter.vs.animation.AnimationSets;
import com.quaranor.barometeraltimeter.vs.pojos.AltimeterModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AltimeterActivity extends AppCompatActivity {

    TextView txt_elevation, txt_lat, txt_long;
    ImageView img_back, imageViewArrow;
    ArrayList<AltimeterModel> mData = new ArrayList<AltimeterModel>();
    RequestQueue requestQueue;
    Animation objAnimation;
    RelativeLayout rel_ad_layout;
    /**
     * Boxed coordinates of the last fix; they stay null until onLocationResult sets them, and
     * getMeteoElevation concatenates them into the URL, so it must run only after a fix.
     */
    Double lati, longi;
    AdRequest banner_adRequest;
    AdRequest interstitial_adRequest;
    /**
     * Holds the loaded interstitial: onAdLoaded sets it, and it is cleared on a load failure and
     * once the ad is shown, so each loaded ad is shown at most once.
     */
    InterstitialAd ad_mob_interstitial;

    /**
     * Runs on the main thread and receives what 99 from the request callbacks on a parse or
     * network failure; the switch has a case only for what 1.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

    /**
     * Decides on every resume whether ads load. REMOVE_ADS true, or no connection, hides the ad
     * layout. An EEA user who has not yet set consent goes to DoConsentProcess instead of loading.
     * Every other online case loads through AdsProcess. Example: online, EEA_USER true,
     * ADS_CONSENT_SET false leads to the consent process and no ads on this resume.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(AltimeterActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(AltimeterActivity.this, AltimeterActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the layout is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the ad check: only a user with GOOGLE_PLAY_STORE_USER_ONLY true and REMOVE_ADS
        // false is routed to the interstitial before leaving, and all others leave at once.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED, that is, visible;
            // otherwise the screen closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // With SHOW_NON_PERSONALIZE_ADS true, the request carries this bundle through
        // AdMobAdapter, which asks AdMob for non-personalized ads; otherwise a plain request is
        // built.
        extras.putString("npa", "1");
        boolean IsOnlyPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (IsOnlyPersonalizedAds) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        rel_ad_layout = findViewById(R.id.ad_layout);
        // Set visible here because HideViews may have set it to GONE on an earlier resume.
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        // Anchored adaptive size computed from the current screen width in dp.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        adView.loadAd(banner_adRequest);
        // The new banner takes the place of the one an earlier resume added.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean IsOnlyPersonalizedAds = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
            if (IsOnlyPersonalizedAds) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous: the callback fills ad_mob_interstitial later, so a back
            // press before it finishes finds null and closes the screen directly.
            InterstitialAd.load(this,
                    EUGeneralHelper.ad_mob_interstitial_ad_id,
                    interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            // Any exception while building the request or starting the load is only printed, and
            // the interstitial field keeps its previous value.
            e.printStackTrace();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // Dismissal and a failed show both lead to BackScreen, so the screen closes whichever
            // way the ad ends.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show: the screen closes without it.
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(AltimeterActivity.this);
        // Cleared while the interstitial is up; BackScreen sets it back to true when the activity
        // finishes.
        EUGeneralHelper.is_show_open_ad = false;
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        AltimeterActivity.this.finish();
        AppConstants.overridePendingTransitionExit(AltimeterActivity.this);
    }

    private void HideViews() {
        // Looks the layout up again because it can run before LoadAdMobBannerAd has ever assigned
        // rel_ad_layout.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so while ads are enabled the banner is rebuilt and a fresh
        // interstitial is requested every time the screen returns.
        AdMobConsent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(AltimeterActivity.this);
        setContentView(R.layout.activity_altimeter);

        // Push animation played on the back image when it is tapped, just before the back handling
        // runs.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        txt_elevation = findViewById(R.id.txt_elevation);
        txt_long = findViewById(R.id.txt_long);

        txt_lat = findViewById(R.id.txt_lat);
        imageViewArrow = findViewById(R.id.imageViewArrow);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        getCurrentLocation();

    }

    public void getCurrentLocation() {

        // Asks for high-accuracy updates every 10 s, accepting them as often as every 3 s; only
        // the first delivery is used.
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(3000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Updates are requested only if fine or coarse location is granted; with neither, the
        // method returns and no elevation is fetched.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No location permission granted; nothing to request.
        } else {
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(locationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(@NonNull LocationResult locationResult) {
                    // Only a single fix is needed, so stop further updates.
                    LocationServices.getFusedLocationProviderClient(AltimeterActivity.this).removeLocationUpdates(this);
                    // Takes the last location in the batch as the newest; for example, a batch of
                    // 3 fixes gives index 2.
                    if (locationResult != null && locationResult.getLocations().size() > 0) {
                        int latestLocationIndex = locationResult.getLocations().size() - 1;
                        lati = locationResult.getLocations().get(latestLocationIndex).getLatitude();
                        longi = locationResult.getLocations().get(latestLocationIndex).getLongitude();
                        getMeteoElevation();
                    }
                }
            }, Looper.getMainLooper());
        }
    }

    private void getMeteoElevation() {

        mData.clear();
        requestQueue = Volley.newRequestQueue(AltimeterActivity.this);
        // The URL is formed as METEO_BASE_URL + "latitude=52.52&longitude=13.41". Each call
        // creates a new RequestQueue, which stops once its request is done.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        // The coordinates are appended through Double.toString, so 52.52 appears as written, while
        // a very small magnitude such as 0.0001 becomes 1.0E-4.
        String API = AppHelper.METEO_BASE_URL + "latitude=" + lati + "&longitude=" + longi;

        StringRequest sr = new StringRequest(Request.Method.GET, API,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject data_object = null;
                        try {
                            // A body that is not a JSON object leaves data_object null. Then 99 is
                            // posted to data_handler, the getJSONArray call below throws, and the
                            // second catch prints it, so the views keep their previous text.
                            data_object = new JSONObject(response);
                        } catch (Exception e) {
                            Log.e("JSON", e.toString());
                        }

                        if (data_object != null) {
                        } else {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                        }

                        try {
                            JSONArray data_array = data_object.getJSONArray("elevation");

                            // optDouble returns NaN for a missing or non-numeric first entry, so
                            // the text then reads NaN m. Example: {"elevation":[38.0]} shows 38.0
                            // m, and the arrow is rotated by 38.0 through animationRotate.
                            Double elevation = data_array.optDouble(0);
                            Log.v("elevation", String.valueOf(elevation));
                            txt_elevation.setText(String.valueOf(elevation) + " m");


                            // These coordinates come from the stored fix, not from the response.
                            txt_lat.setText(String.valueOf(lati));
                            txt_long.setText(String.valueOf(longi));

                            AnimationSets objectAnimationSets = new AnimationSets();
                            imageViewArrow.startAnimation(objectAnimationSets.animationRotate(elevation.floatValue()));


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors post 99 and leave the views untouched.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }

        );

        requestQueue.add(sr);
    }

    /**
     * Fetches elevation from OPEN_BASE_URL with the coordinates given as lat,lng and reads the
     * results array. Unlike getMeteoElevation, it takes the coordinates and elevation from the
     * response and formats the elevation to at most two decimals.
     */
    private void getOpenTopoElevation() {

        mData.clear();
        requestQueue = Volley.newRequestQueue(this);
        String API = AppHelper.OPEN_BASE_URL + lati + "," + longi;

        StringRequest sr = new StringRequest(Request.Method.GET, API,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject data_object = null;
                        try {
                            data_object = new JSONObject(response);
                        } catch (Exception e) {
                            Log.e("JSON", e.toString());
                        }

                        if (data_object != null) {
                        } else {
                            data_handler.sendMessage(data_handler.obtainMessage(99));
                        }

                        try {
                            // getJSONArray throws rather than returning null when results is
                            // missing, so a missing key lands in the catch.
                            JSONArray data_array = data_object.getJSONArray("results");
                            if (data_array != null) {
                                ArrayList<AltimeterModel> ChartList = new ArrayList<>();
                                ChartList.clear();

                                int len = data_array.length();

                                // Each result overwrites the same views, so with several results
                                // the last one stays displayed.
                                for (int j = 0; j < len; j++) {
                                    JSONObject object = data_array.getJSONObject(j);

                                    String elevation = object.optString("elevation");

                                    JSONObject result = object.getJSONObject("location");
                                    String latitude = result.optString("lat");
                                    String longtitude = result.optString("lng");
                                    Log.v("Latitude", latitude);
                                    Log.v("Longtitude", longtitude);
                                    Log.v("elevation", elevation);

                                    txt_lat.setText(latitude);
                                    txt_long.setText(longtitude);

                                    // parseFloat throws on an empty elevation string, which ends
                                    // the loop through the catch. The "##.##" pattern keeps up to
                                    // two decimals and drops trailing zeros: 1234.567 gives
                                    // 1234.57, and 38.0 gives 38.
                                    float elevationMeters = Float.parseFloat(elevation);
                                    DecimalFormat decimalFormat = new DecimalFormat("##.##");
                                    String formattedNumber = decimalFormat.format(elevationMeters);
                                    // Set the formatted text to the TextView.
                                    txt_elevation.setText(formattedNumber + " m");
                                    AnimationSets objectAnimationSets = new AnimationSets();
                                    imageViewArrow.startAnimation(objectAnimationSets.animationRotate(Float.parseFloat(elevation)));


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }

        );

        requestQueue.add(sr);
    }
}
