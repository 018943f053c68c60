package com.quaranor.barometeraltimeter.vs;

/**
 * Receives the fix that GPSdata takes.
 */
public interface PresenterView {
    void response(float latitude, float longitude);
}
