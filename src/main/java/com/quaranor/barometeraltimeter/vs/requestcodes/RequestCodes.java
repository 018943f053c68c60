/*
 * Holds two distinct public integer constants used as request codes.
 */
package com.quaranor.barometeraltimeter.vs.requestcodes;

public class RequestCodes {
    public static final int REQUEST_CHECK_SETTINGS = 12091;
    public static final int REQUEST_CODE_PERMISSION_OVERLAY_PERMISSION = 10431;
}
