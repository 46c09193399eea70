/*
 * Exposes the single events table through one URI pattern. Every other URI makes query, insert,
 * update, delete and getType throw IllegalArgumentException. Each operation gets its database from
 * the TilannehuoneDatabase created in onCreate. Insert and update accept an extra boolean "NOTIFY"
 * entry, which is removed before writing and decides whether content observers are told about the
 * change; delete notifies whenever any row is removed. SQLite constraint failures are logged and
 * swallowed, so callers see null or 0 instead of an exception.
 */
package com.melmelio.tilannehuone.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.Utils;

public class TilannehuoneContentProvider extends ContentProvider {

    private static final String TAG = "TilannehuoneContentProvider";
    /**
     * Maps the authority plus "events" to EVENTS. Anything else matches NO_MATCH and reaches the
     * default branches.
     */
    private static final UriMatcher sUriMatcher;
    private static final String URI_TAIL_EVENTS = "events";
    private static final int EVENTS = 1;

    static {
        sUriMatcher = new UriMatcher( UriMatcher.NO_MATCH );
        sUriMatcher.addURI( Constants.AUTHORITY, URI_TAIL_EVENTS, EVENTS );
    }

    private TilannehuoneDatabase mDatabase;

    /**
     * Returns the number of rows deleted, which is 0 when a constraint failure is caught.
     */
    @Override
    public int delete( Uri aUri, String aSelection, String[] aSelectionArgs ) {

        Log.v( TAG, "delete()" );

        int numRowsDeleted = 0;
        switch ( sUriMatcher.match( aUri ) ) {

            case EVENTS:
                final SQLiteDatabase db = mDatabase.getWritableDatabase();

                try {

                    numRowsDeleted = db.delete( TilannehuoneDatabase.TABLE_EVENT, aSelection, aSelectionArgs );

                    // Observers are notified only when something was actually removed.
                    if ( numRowsDeleted > 0 ) {

                        getContext().getContentResolver().notifyChange( aUri, null );
                    }
                } catch ( SQLiteConstraintException e ) {

                    Log.i( TAG, "Ignoring constraint failure" );
                }
                break;

            default:
                throw new IllegalArgumentException( "Invalid URI for update" );
        }

        Log.v( TAG, "delete(), " + numRowsDeleted + " rows deleted" );

        return numRowsDeleted;
    }

    @Override
    public String getType( Uri aUri ) {

        Log.v( TAG, "getType()" );

        switch ( sUriMatcher.match( aUri ) ) {

            case EVENTS:
                return EventSchema.CONTENT_TYPE;
            default:
                throw new IllegalArgumentException( "Unknown URI " + aUri );
        }
    }

    @Override
    public Uri insert( Uri aUri, ContentValues aValues ) {

        Log.d( TAG, "insert()" );

        switch ( sUriMatcher.match( aUri ) ) {

            case EVENTS:
                long id = 0;
                final SQLiteDatabase db = mDatabase.getWritableDatabase();
                // "NOTIFY" is read and then removed because the event table has no such column,
                // and leaving it in would make the insert fail. A missing value is treated as
                // false. The caller's ContentValues stays modified after this call.
                final Boolean notify = aValues.getAsBoolean( "NOTIFY" );
                Uri result = null;

                aValues.remove( "NOTIFY" );

                try {

                    // insertOrThrow raises on failure. A constraint violation is caught below and
                    // makes the method return null.
                    id = db.insertOrThrow( TilannehuoneDatabase.TABLE_EVENT, null, aValues );

                    if ( id > 0 ) {

                        result = ContentUris.withAppendedId( aUri, id );

                        if ( notify != null && notify ) {

                            Log.v( TAG, "insert(), notifyChange triggered" );

                            getContext().getContentResolver().notifyChange( aUri, null );
                        }
                    } else {

                        // This exception does not match the constraint catch clause below, so it
                        // propagates to the caller.
                        throw new SQLException( "Failed to insert row into " + aUri );
                    }
                } catch ( SQLiteConstraintException e ) {

                    Log.i( TAG, "Ignoring constraint failure" );
                }

                Log.v( TAG, "insert(), new row successfully inserted: " + ( result != null ) );

                return result;

            default:
                throw new IllegalArgumentException( "Invalid URI for insert" );
        }
    }

    /**
     * Building the helper does not open the database; it is opened on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    @Override
    public boolean onCreate() {

        Log.d( TAG, "onCreate()" );

        mDatabase = new TilannehuoneDatabase( getContext() );

        return true;
    }

    /**
     * Passes all arguments through unchanged to the event table. The returned cursor belongs to
     * the caller, who must close it.
     */
    @Override
    public Cursor query( Uri aUri, String[] aProjection, String aSelection, String[] aSelectionArgs, String aSortOrder ) {

        Log.d( TAG, "query(), aUri=" + aUri + ", aProjection=" + Utils.arrayToString( aProjection ) + ", aSelection=" + aSelection + ", aSelectionArgs=" + Utils.arrayToString( aSelectionArgs ) +
                ", aSortOrder=" + aSortOrder );

        Cursor result;

        switch ( sUriMatcher.match( aUri ) ) {

            case EVENTS:
                result = mDatabase.getReadableDatabase().query( TilannehuoneDatabase.TABLE_EVENT, aProjection, aSelection, aSelectionArgs, null, null, aSortOrder );
                break;

            default:
                throw new IllegalArgumentException( "Unknown URI " + aUri );
        }

        Log.v( TAG, "query(), " + result.getCount() + " rows retrieved" );

        return result;
    }

    @Override
    public int update( Uri aUri, ContentValues aValues, String aSelection, String[] aSelectionArgs ) {

        Log.d( TAG, "update()" );

        int numRowsUpdated = 0;
        switch ( sUriMatcher.match( aUri ) ) {

            case EVENTS:
                final SQLiteDatabase db = mDatabase.getWritableDatabase();
                // As in insert, "NOTIFY" is pulled out before the write, because it is not a
                // column.
                final Boolean notify = aValues.getAsBoolean( "NOTIFY" );

                aValues.remove( "NOTIFY" );

                try {

                    numRowsUpdated = db.update( TilannehuoneDatabase.TABLE_EVENT, aValues, aSelection, aSelectionArgs );

                    // Puts "NOTIFY" back after the update, so the caller's ContentValues ends up
                    // with the same entries it had before the call.
                    if ( notify != null ) {

                        aValues.put( "NOTIFY", notify );
                    }

                    // Notification needs both at least one changed row and NOTIFY explicitly true.
                    if ( numRowsUpdated > 0 && notify != null && notify ) {

                        Log.v( TAG, "update(), notifyChange triggered" );

                        getContext().getContentResolver().notifyChange( aUri, null );
                    }
                } catch ( SQLiteConstraintException e ) {

                    Log.i( TAG, "Ignoring constraint failure" );
                }

                break;

            default:
                throw new IllegalArgumentException( "Invalid URI for update" );
        }

        Log.v( TAG, "update(), " + numRowsUpdated + " rows updated" );

        return numRowsUpdated;
    }
}
