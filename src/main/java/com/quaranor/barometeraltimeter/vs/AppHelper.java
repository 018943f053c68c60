/*
 * Holds shared static values: the base URLs of three elevation services, to which callers append
 * coordinates, plus mutable isService, pressureUnit and hPa fields.
 */
package com.quaranor.barometeraltimeter.vs;

public class AppHelper {

    public static String BASE_URL = "https://elevation-api.io/api/elevation?points=";
    public static String OPEN_BASE_URL = "https://api.opentopodata.org/v1/test-dataset?locations=";
    public static String METEO_BASE_URL = "https://api.open-meteo.com/v1/elevation?";
    public static boolean isService = false;
    public static int pressureUnit = 0;
    public static String hPa = "";
}
