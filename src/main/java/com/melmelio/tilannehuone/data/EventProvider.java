/*
 * Reads stored events through the content provider and narrows them by either a display filter or
 * the notification settings. getFilteredEvents and getNotificationEvents each collect the enabled
 * types and sizes. getSelections turns those sets into an SQL selection with positional arguments.
 * The location, distance and limit settings then go to getFilteredCursor, which queries newest
 * first and wraps the cursor in a FilterCursorWrapper that applies those per-row tests in Java.
 * getLatestEventTimestamp separately reads the newest stored timestamp.
 */
package com.melmelio.tilannehuone.data;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.FilteringService;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventProvider {

    private static final String TAG = "EventProvider";

    /**
     * Gets the largest TIMESTAMP by sorting the column descending and reading only the first row,
     * so no aggregate query is needed.
     */
    public static long getLatestEventTimestamp( final Context aContext ) {

        Log.d( TAG, "getLatestEventTimestamp()" );

        final Cursor cursor = aContext.getContentResolver().query(
                EventSchema.CONTENT_URI,
                new String[]{ EventSchema.TIMESTAMP },
                null,
                null,
                EventSchema.TIMESTAMP + " DESC" );
        // A null cursor or an empty table both yield 0.
        final long timestamp = cursor != null && cursor.moveToFirst()
                ? cursor.getLong( cursor.getColumnIndex( EventSchema.TIMESTAMP ) )
                : 0;

        if ( cursor != null ) {

            cursor.close();
        }

        Log.v( TAG, "getLatestEventTimestamp(), timestamp=" + timestamp + " (" + Utils.sDateFormatter.format( new Date( timestamp ) ) + ")" );

        return timestamp;
    }

    /**
     * The SQL selection restricts only type and size. Location, distance and the row limit are
     * applied afterwards by the cursor filter.
     */
    public static Cursor getFilteredEvents( final Context aContext, final int aFilterId ) {

        Log.d( TAG, "getFilteredEvents(), aFilterId=" + aFilterId );

        final FilteringService filteringService = FilteringService.getInstance( aContext );
        final Set<Enums.EventType> enabledTypes = getEnabledTypes( filteringService, aFilterId );
        final Set<Enums.EventSize> enabledSizes = getEnabledSizes( filteringService, aFilterId );
        final ArrayList<String> selectionArgs = new ArrayList<String>();
        final String selection = getSelections(
                null,
                selectionArgs,
                enabledTypes,
                enabledSizes );

        // The distance setting is multiplied by 1000 because it is compared with the metre result
        // of Location.distanceBetween, so a setting of 5 becomes 5000 metres. A disabled event
        // limit is passed as 0, which getFilteredCursor treats as unlimited.
        return getFilteredCursor(
                filteringService.isFilterPredefinedLocationsEnabled( aFilterId ),
                filteringService.getPredefinedFilterLocations( aFilterId ),
                filteringService.isFilterByDistanceEnabled( aFilterId ),
                filteringService.getFilterDistance( aFilterId ) * 1000,
                filteringService.isEventLimitEnabled( aFilterId ) ? filteringService.getEventLimit( aFilterId ) : 0,
                selection,
                selectionArgs,
                EventSchema.TIMESTAMP + " DESC",
                aContext );
    }

    /**
     * Selects only events strictly newer than aMinTimestamp, with no row limit. The same type,
     * size, location and distance rules apply, but they come from the notification settings.
     */
    public static Cursor getNotificationEvents( final Context aContext, final NotificationService aNotificationService, final long aMinTimestamp ) {

        Log.d( TAG, "getNotificationEvents(), aMinTimestamp=" + aMinTimestamp + " (" + Utils.sDateFormatter.format( new Date( aMinTimestamp ) ) + ")" );

        final Set<Enums.EventType> enabledTypes = getEnabledTypes( aNotificationService );
        final Set<Enums.EventSize> enabledSizes = getEnabledSizes( aNotificationService );
        final List<String> selectionArgs = new ArrayList<String>();
        // The timestamp argument must be added before getSelections appends the type and size
        // arguments, because arguments bind to the ? placeholders in order and "TIMESTAMP > ?" is
        // the first of them.
        selectionArgs.add( String.valueOf( aMinTimestamp ) );
        final String selection = getSelections(
                EventSchema.TIMESTAMP + " > ?",
                selectionArgs,
                enabledTypes,
                enabledSizes );

        return getFilteredCursor(
                aNotificationService.isNotifyPredefinedLocationsEnabled(),
                aNotificationService.getPredefinedNotificationLocations(),
                aNotificationService.isDistanceBasedNotificationsEnabled(),
                aNotificationService.getNotificationDistance() * 1000,
                0,
                selection,
                selectionArgs,
                EventSchema.TIMESTAMP + " DESC",
                aContext );
    }

    /**
     * Appends an OR group for types and one for sizes, joined to any initial clause with AND, and
     * adds one argument per set member. For example, an initial "TIMESTAMP > ?" with two types and
     * all sizes gives "TIMESTAMP > ? AND (TYPE = ? OR TYPE = ?)" with arguments [ts, code1,
     * code2]. Returns null when there is no initial clause and no group is added.
     */
    private static String getSelections(
            final String aInitialSelection,
            final List<String> aSelectionArgs,
            final Set<Enums.EventType> aTypes,
            final Set<Enums.EventSize> aSizes ) {

        Log.d( TAG, "getSelections(), aInitialSelection=" + aInitialSelection + ", aTypes.size()=" + aTypes.size() + ", aSizes.size()=" + aSizes.size() );

        String selection = aInitialSelection;

        // An empty set and a set holding every value both add no clause, so either case leaves
        // that column unrestricted.
        if ( !aTypes.isEmpty() && aTypes.size() < Enums.EventType.getEventTypeCount() ) {

            selection = selection == null ? "(" : selection + " AND (";

            for ( int i = 0; i < aTypes.size(); i ++ ) {

                if ( i > 0 ) {

                    selection += " OR ";
                }

                selection += EventSchema.TYPE + " = ?";
            }

            selection += ")";

            // Exactly one argument is added per placeholder written above. Their relative order
            // does not matter because the comparisons are ORed.
            for ( final Enums.EventType type : aTypes ) {

                aSelectionArgs.add( String.valueOf( type.getTypeCode() ) );
            }
        }

        if ( !aSizes.isEmpty() && aSizes.size() < Enums.EventSize.getEventSizeCount() ) {

            selection = selection == null ? "(" : selection + " AND (";

            for ( int i = 0; i < aSizes.size(); i ++ ) {

                if ( i > 0 ) {

                    selection += " OR ";
                }

                selection += EventSchema.SIZE + " = ?";
            }

            selection += ")";

            for ( final Enums.EventSize size : aSizes ) {

                aSelectionArgs.add( String.valueOf( size.getSizeCode() ) );
            }
        }

        Log.d( TAG, "getSelections(), return value: " + selection + ", aSelectionArgs.size()=" + aSelectionArgs.size() );

        return selection;
    }

    /**
     * Queries with a null projection so the LOCATION, LATITUDE and LONGITUDE columns are available
     * to the filter. The returned wrapper calls acceptPosition once per row, in sort order, while
     * it is being built.
     */
    private static FilterCursorWrapper getFilteredCursor(
            final boolean aUsePredefinedLocations,
            final Set<String> aAllowedLocations,
            final boolean aUseDistance,
            final int aMaxDistance,
            final int aLimit,
            final String aSelection,
            final List<String> aSelectionArgs,
            final String aSort,
            final Context aContext ) {

        Log.d( TAG, "getFilteredCursor(), aUsePredefinedLocations=" + aUsePredefinedLocations + ", aAllowedLocations.size()=" + aAllowedLocations.size() +
                ", aUseDistance=" + aUseDistance + ", aMaxDistance=" + aMaxDistance + ", aLimit=" + aLimit + ", aSelection=" + aSelection +
                ", aSelectionArgs.size()=" + aSelectionArgs.size() + ", aSort=" + aSort );

        // Read once per cursor and shared by every row test. When it is null, the distance test is
        // skipped entirely.
        final LatLng currentLocation = SettingsService.getInstance( aContext ).getCurrentLocation();

        return new FilterCursorWrapper( aContext.getContentResolver().query(
                EventSchema.CONTENT_URI,
                null,
                aSelection,
                aSelectionArgs.isEmpty() ? null : aSelectionArgs.toArray( new String[]{} ),
                aSort ),
                new FilterCursorWrapper.ICursorFilter() {

                    // Number of rows accepted so far. It is only advanced for accepted rows, so
                    // the limit counts rows that pass the filter, not rows scanned.
                    private int count = 0;


                    @Override
                    public boolean acceptPosition( final Cursor aCursor ) {

                        boolean result;

                        // A limit of 0 means unlimited. Once count reaches the limit, every later
                        // row is rejected; because rows arrive newest first, this keeps the newest
                        // aLimit matches.
                        if ( aLimit == 0 || count < aLimit ) {

                            float[] distanceResult = new float[ 1 ];

                            // A row is accepted outright when neither location filter is on.
                            // Otherwise it is accepted when the predefined-location filter is on
                            // and its LOCATION is in the allowed set.
                            result = !aUsePredefinedLocations && !aUseDistance ||
                                    aUsePredefinedLocations &&
                                            aAllowedLocations.contains( aCursor.getString( aCursor.getColumnIndex( EventSchema.LOCATION ) ) );

                            // The distance test runs only if the location test failed, so the two
                            // filters are alternatives. With distance filtering on but no known
                            // current location, only predefined-location matches can pass.
                            if ( !result && aUseDistance && currentLocation != null ) {

                                Location.distanceBetween(
                                        currentLocation.latitude,
                                        currentLocation.longitude,
                                        aCursor.getDouble( aCursor.getColumnIndex( EventSchema.LATITUDE ) ),
                                        aCursor.getDouble( aCursor.getColumnIndex( EventSchema.LONGITUDE ) ),
                                        distanceResult );

                                // For example, a row 4200 m away passes a 5000 m limit and a row
                                // 5001 m away does not.
                                result = distanceResult[ 0 ] <= aMaxDistance;
                            }

                            if ( result ) {

                                count ++;
                            }
                        } else {

                            result = false;
                        }

                        return result;
                    }
                } );
    }

    /**
     * Tests every EventSize against the given filter id and returns those enabled. The result may
     * be empty.
     */
    private static Set<Enums.EventSize> getEnabledSizes( final FilteringService aFilterService, final int aFilterId ) {

        Log.d( TAG, "getEnabledSizes( FilteringService ), aFilterId=" + aFilterId );

        final Set<Enums.EventSize> result = new HashSet<Enums.EventSize>();

        for ( final Enums.EventSize size : Enums.EventSize.values() ) {

            if ( aFilterService.isShowEventSizeEnabled( size, aFilterId ) ) {

                result.add( size );
            }
        }

        Log.v( TAG, "getEnabledSizes( FilteringService ), result.size()=" + result.size() );

        return result;
    }

    /**
     * Same as the filter variant, but driven by the notification settings instead of a filter id.
     */
    private static Set<Enums.EventSize> getEnabledSizes( final NotificationService aNotificationService ) {

        Log.d( TAG, "getEnabledSizes( NotificationService )" );

        final Set<Enums.EventSize> result = new HashSet<Enums.EventSize>();

        for ( final Enums.EventSize size : Enums.EventSize.values() ) {

            if ( aNotificationService.isNotifyEventSizeEnabled( size ) ) {

                result.add( size );
            }
        }

        Log.d( TAG, "getEnabledSizes( NotificationService ), result.size()=" + result.size() );

        return result;
    }

    /**
     * Collects the event types enabled for the filter id. UNKNOWN is never put in the set, so it
     * can never produce a TYPE clause.
     */
    private static Set<Enums.EventType> getEnabledTypes( final FilteringService aFilterService, final int aFilterId ) {

        Log.d( TAG, "getEnabledTypes( FilteringService ), aFilterId=" + aFilterId );

        final Set<Enums.EventType> result = new HashSet<Enums.EventType>();

        for ( final Enums.EventType type : Enums.EventType.values() ) {

            if ( type != Enums.EventType.UNKNOWN ) {

                if ( aFilterService.isShowEventTypeEnabled( type, aFilterId ) ) {

                    result.add( type );
                }
            }
        }

        Log.d( TAG, "getEnabledTypes( FilteringService ), result.size()=" + result.size() );

        return result;
    }

    /**
     * Notification counterpart of the filter variant, also excluding UNKNOWN.
     */
    private static Set<Enums.EventType> getEnabledTypes( final NotificationService aNotificationService ) {

        Log.d( TAG, "getEnabledTypes( NotificationService )" );

        final Set<Enums.EventType> result = new HashSet<Enums.EventType>();

        for ( final Enums.EventType type : Enums.EventType.values() ) {

            if ( type != Enums.EventType.UNKNOWN ) {

                if ( aNotificationService.isNotifyEventTypeEnabled( type ) ) {

                    result.add( type );
                }
            }
        }

        Log.d( TAG, "getEnabledTypes( NotificationService ), result.size()=" + result.size() );

        return result;
    }

}
