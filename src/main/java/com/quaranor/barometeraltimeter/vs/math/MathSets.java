/*
 * Converts hectopascals to millimetres of mercury and to a dial rotation angle.
 */
package com.quaranor.barometeraltimeter.vs.math;

public class MathSets {
    public static final int STANDART_GRAD = 10;
    public static float convertToMmHg(final float press) {
        return (float) (press / 1.333);
    }

    /**
     * Three degrees per unit away from 1000: 1013 gives 39 and 990 gives -30.
     */
    public static float getGradus(final float this_press) {
        float rotates;
        rotates = this_press > 1000 ? (this_press -  1000) : -(1000 - this_press);
        return rotates * 3;
    }
}
