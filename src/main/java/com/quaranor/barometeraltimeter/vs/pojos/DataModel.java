/*
 * One barometer reading row: id, date, time and pressure, with the strings empty by default.
 */
package com.quaranor.barometeraltimeter.vs.pojos;

public class DataModel {
    public int id      = 0;
    public String Date              = "";
    public String Time             = "";
    public String hPa               = "";
}
