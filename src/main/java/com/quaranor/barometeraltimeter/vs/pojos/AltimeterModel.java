/*
 * Plain holder for latitude, longitude and elevation as strings, each empty by default.
 */
package com.quaranor.barometeraltimeter.vs.pojos;

public class AltimeterModel {
    public String lat                        = "";
    public String lon                        = "";
    public String elevation                  = "";
}
