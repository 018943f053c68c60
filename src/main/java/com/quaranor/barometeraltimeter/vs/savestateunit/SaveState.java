/*
 * Stores and reads back one integer in a private SharedPreferences file, reopening the preferences
 * from the held context on every call.
 */
package com.quaranor.barometeraltimeter.vs.savestateunit;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveState {
    private Context context;
    private SharedPreferences prefer;

    public SaveState(Context context) {
        this.context = context;
    }

    /*
     * чтение сохранённого состояния
     * по умолчанию возвращается 0
     * */
    public int getStatePres() {
        prefer = context.getSharedPreferences("pressure_state_app", Context.MODE_PRIVATE);
        return prefer.getInt("type_pressure_", 0);
    }

    //сохранение состояния
    public void saveStatePres(int state) {
        // The file name and key must match those read in getStatePres, or saved values will not be
        // found.
        prefer = context.getSharedPreferences("pressure_state_app", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putInt("type_pressure_", state);//запись данных
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getStatePres already sees the new value.
        editor.apply();
    }
}
