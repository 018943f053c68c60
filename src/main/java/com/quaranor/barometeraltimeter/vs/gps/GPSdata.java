/*
 * Fetches the device position once and hands latitude and longitude, narrowed to float, to the
 * PresenterView's response. getLocation only goes on when the GPS provider is enabled, and it
 * first asks the fused client for its last known location. If that fails or is null,
 * getLocationCallback requests high-accuracy updates every second and removes itself after the
 * first result.
 */
package com.quaranor.barometeraltimeter.vs.gps;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quaranor.barometeraltimeter.vs.PresenterView;

public class GPSdata {

    public PresenterView view;
    private LocationManager mLocationManager;
    public FusedLocationProviderClient fusedLocationProviderClient;

    public GPSdata(FusedLocationProviderClient fusedLocationProviderClient, LocationManager locationManager, PresenterView view) {
        this.fusedLocationProviderClient = fusedLocationProviderClient;
        this.mLocationManager = locationManager;
        this.view = view;
    }

    @SuppressLint("MissingPermission")
    public void getLocation(){
        // With GPS off, nothing is requested and response is never called.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            fusedLocationProviderClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(@NonNull Task<Location> task) {
                    Location location;
                    if(task.isSuccessful() && task.getResult() != null){
                        location = task.getResult();
                    } else{
                        location = null;
                    }
                    if(location != null){
                        // Casting to float keeps roughly seven significant digits, which is under
                        // half a metre of precision near 50 degrees.
                        view.response(
                                (float)location.getLatitude(),
                                (float)location.getLongitude());
                    } else {
                        getLocationCallback();
                    }
                }
            });
        }
    }
    @SuppressLint("MissingPermission")
    public void getLocationCallback() {
        // The callback removes its own registration, so updates stop after the first delivered
        // result.
        fusedLocationProviderClient.requestLocationUpdates(getLocationRequest(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                Location location = locationResult.getLastLocation();
                view.response((float)location.getLatitude(), (float)location.getLongitude());
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        }, Looper.myLooper());
    }

    public LocationRequest getLocationRequest(){
        // An interval and fastest interval of 1000 ms ask for an update about every second until
        // removed.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }
}
