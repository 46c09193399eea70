/*
 * Creates the event table from the EventSchema column names and manages its schema version. Any
 * version change drops the table and rebuilds it, so upgrades discard all stored events.
 */
package com.melmelio.tilannehuone.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melmelio.tilannehuone.Log;

public class TilannehuoneDatabase extends SQLiteOpenHelper {

    public static final String TABLE_EVENT = "event";
    /**
     * TYPE, SIZE and PRECISE are stored as integers, and LATITUDE and LONGITUDE as text, even
     * though EventProvider reads the coordinates with getDouble.
     */
    private static final String CREATE_TABLE_EVENT =
            "CREATE TABLE " + TABLE_EVENT + " (" +
                    EventSchema._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    EventSchema.GUID + " TEXT, " +
                    EventSchema.TIMESTAMP + " INT, " +
                    EventSchema.DETAILS + " TEXT, " +
                    EventSchema.LATITUDE + " TEXT, " +
                    EventSchema.LONGITUDE + " TEXT, " +
                    EventSchema.LOCATION + " TEXT, " +
                    EventSchema.TASK + " TEXT, " +
                    EventSchema.TYPE + " INT," +
                    EventSchema.SIZE + " INT," +
                    EventSchema.ADDRESS + " TEXT," +
                    EventSchema.PRECISE + " INT" +
                    ")";
    private static final String DB_NAME = "event_data";
    /**
     * Raising this value makes existing installs run onUpgrade, which wipes every stored event.
     */
    private static final int DB_VERSION = 3;
    private static final String TAG = "TilannehuoneDatabase";

    public TilannehuoneDatabase( Context aContext ) {

        super( aContext, DB_NAME, null, DB_VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase aDb ) {

        Log.d( TAG, "onCreate()" );

        aDb.execSQL( CREATE_TABLE_EVENT );
    }

    @Override
    public void onUpgrade( SQLiteDatabase aDatabase, int aOldVersion, int aNewVersion ) {

        Log.d( TAG, "Upgrading database, existing contents will be lost (" + aOldVersion + " -> " + aNewVersion + ")" );

        // Drops the table first so that onCreate can recreate it without a "table exists" error.
        aDatabase.execSQL( "DROP TABLE IF EXISTS " + TABLE_EVENT );
        onCreate( aDatabase );
    }
}
