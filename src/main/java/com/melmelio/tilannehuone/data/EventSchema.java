/*
 * Names the events table's columns, content URI and MIME type, shared by the content provider, the
 * database helper and EventProvider.
 */
package com.melmelio.tilannehuone.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * BaseColumns supplies _ID, which the database uses as its autoincrement primary key.
 */
public class EventSchema implements BaseColumns {

    /**
     * The path segment "events" matches the one the provider's UriMatcher registers.
     */
    public static final Uri CONTENT_URI = Uri.parse( "content://com.melmelio.tilannehuone.TilanneHuone/events" );

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.tilannehuone.events";

    public static final String ADDRESS = "ADDRESS";
    public static final String DETAILS = "DETAILS";
    public static final String GUID = "GUID";
    public static final String LATITUDE = "LATITUDE";
    public static final String LOCATION = "LOCATION";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String PRECISE = "PRECISE";
    public static final String SIZE = "SIZE";
    public static final String TASK = "TASK";
    public static final String TIMESTAMP = "TIMESTAMP";
    public static final String TYPE = "TYPE";

    /**
     * Only static constants are held here, so no instances are created.
     */
    private EventSchema() {
    }
}
