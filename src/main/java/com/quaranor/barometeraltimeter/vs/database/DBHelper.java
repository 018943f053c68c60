/*
 * SQLite storage for pressure readings, kept in one BarometerData table with id, date, time and
 * hPa text columns. LockScreenService inserts a row each hour through addDataItem. getEventList
 * returns every row and getGraphdata returns the rows of one date, both as DataModel objects in a
 * raw List. Each method opens the database through the helper when it is called, and an upgrade
 * drops the table and recreates it empty.
 */
package com.quaranor.barometeraltimeter.vs.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaranor.barometeraltimeter.vs.pojos.DataModel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    DataModel mdataModel;
    /**
     * mdataModel and dataModel hold the last row object built by getEventList and getGraphdata
     * respectively.
     */
    DataModel dataModel;
    private static final String Database_name = "Barometer.db";
    private SQLiteDatabase db;
    String KEY_ROW_ID = "ID";
    String KEY_DATE = "date";
    String KEY_TIME = "time";
    String KEY_HPA ="hPa";
    private static final String Table_name = "BarometerData";

    /**
     * This must stay below the KEY_ fields, since field initialisers run in order; it yields
     * create table BarometerData (ID integer primary key autoincrement, date TEXT, time TEXT, hPa
     * TEXT);
     */
    String CREATE_EVENT_TABLE = "create table " + Table_name + " ("
            + KEY_ROW_ID        + " integer primary key autoincrement, "
            + KEY_DATE           + " TEXT, "
            + KEY_TIME           + " TEXT, "
            + KEY_HPA           + " TEXT"

            + ");";


    public DBHelper(Context context) {
        // Version 2; opening a database stored under an older version runs onUpgrade.
        super(context, Database_name, null, 2);
    }
    public void DeleteDataItem(int IDdelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is concatenated into the where clause, and when it matches no row nothing
        // changes.
        db.delete(Table_name, KEY_ROW_ID + "=" + IDdelete, null);
    }

    public int addDataItem(String date,String time,String hPa){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DATE,date);
        values.put(KEY_TIME,time);
        values.put(KEY_HPA,hPa);
        // Returns the new row id cast to int, or -1 when the insert fails.
        return (int) db.insert(Table_name, null, values);
    }
    @SuppressLint("Range")
    public List getEventList() {

        List dataList = new ArrayList();
        String selectQuery = "SELECT * FROM " + Table_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null) {
            // An empty table only logs and returns the empty list; rows read here leave Time as
            // its default empty string.
            if (!(cursor.getCount() > 0)) {
                Log.e("Cursor ::", "Cursor null...");
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        mdataModel = new DataModel();
                        mdataModel.id = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                        mdataModel.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
                        mdataModel.hPa = cursor.getString(cursor.getColumnIndex(KEY_HPA));

                        dataList.add(mdataModel);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return dataList;
    }

    @SuppressLint("Range")
    public List getGraphdata(String date) {
        List dataList = new ArrayList();

        // Matches the date text exactly, so callers must pass the same yyyy-MM-dd form the service
        // stores; a month written without its leading zero matches nothing.
        String selectQuery = "SELECT * FROM " + Table_name + " WHERE " + KEY_DATE + "=?";

        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, new String[]{String.valueOf(date)});

        if (cursor.moveToFirst()) {
            do {
                dataModel = new DataModel();

                dataModel.id = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
                dataModel.Date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
                dataModel.Time = cursor.getString(cursor.getColumnIndex(KEY_TIME));
                dataModel.hPa = cursor.getString(cursor.getColumnIndex(KEY_HPA));
                dataList.add(dataModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_EVENT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored reading is lost on upgrade before the table is recreated.
        String DROP_TABLE = "DROP TABLE IF EXISTS " + Table_name;
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }
}
