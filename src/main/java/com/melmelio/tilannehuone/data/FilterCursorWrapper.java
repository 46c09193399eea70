package com.melmelio.tilannehuone.data;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.melmelio.tilannehuone.Log;

/**
 * Exposes only the rows of the wrapped cursor that an ICursorFilter accepts, mapping filtered
 * positions to underlying ones.
 */
public class FilterCursorWrapper extends CursorWrapper {

    private static final String TAG = "FilterCursorWrapper";

    private int[] mFilterMap;
    private int mCount;
    private int mPosition = -1;


    public FilterCursorWrapper( final Cursor aCursor, final ICursorFilter aFilter ) {

        super( aCursor );

        // Every underlying row is tested once here, so building the wrapper reads the whole result
        // set.
        final int count = super.getCount();
        mFilterMap = new int[ count ];

        int counter = 0;

        for ( int i = 0; i < count; i ++ ) {

            super.moveToPosition( i );

            if ( aFilter.acceptPosition( aCursor ) ) {

                // mFilterMap[k] holds the underlying position of the k-th accepted row; entries
                // from mCount onward stay unused.
                mFilterMap[ counter ] = i;
                counter ++;
            }
        }

        mCount = counter;

        Log.d( TAG, "FilterCursorWrapper(), mCount=" + mCount );

        // Leaves the cursor on the first accepted row, or marked as before-first when nothing was
        // accepted.
        moveToFirst();

    }

    /**
     * Number of items visible in this filtered cursor.
     *
     * @return Number of filtered items.
     */
    @Override
    public int getCount() {

        return mCount;
    }

    /**
     * Given a position in the filtered cursor, move the underlying
     * cursor to the appropriate offset.
     *
     * @param aPosition Position in the filtered cursor.
     * @return True if the cursor moved, false otherwise.
     */
    @Override
    public boolean moveToPosition( final int aPosition ) {

        boolean result;

        // Past the end clamps to getCount(), which is the after-last state that isAfterLast
        // checks.
        if ( aPosition >= getCount() ) {

            mPosition = getCount();
            result = false;
        } else if ( aPosition < 0 ) {

            mPosition = -1;
            result = false;
        } else {

            int cursorPos = mFilterMap[ aPosition ];
            result = cursorPos != -1 ? super.moveToPosition( cursorPos ) : true;

            if ( result ) {

                mPosition = aPosition;
            } else {

                mPosition = -1;
            }
        }

        return result;
    }

    /**
     * Move from the current position by an offset. This will resolve to moveToPosition(int)
     * to ensure that cursor position adjustment is identical.
     *
     * @param aOffset Number to move from the current position.
     * @return True if the cursor moved to the position, false otherwise.
     */
    @Override
    public final boolean move( final int aOffset ) {

        // Relative moves go through moveToPosition so the bounds checks and the mPosition
        // bookkeeping are applied the same way.
        return moveToPosition( mPosition + aOffset );
    }

    /**
     * Move to the first position, on to the first row that passes the filter.
     *
     * @return True if the cursor moved, false otherwise.
     */
    @Override
    public final boolean moveToFirst() {

        return moveToPosition( 0 );
    }

    /**
     * Move to the last position, on to the last row that passes the filter.
     *
     * @return True if the cursor moved, false otherwise.
     */
    @Override
    public final boolean moveToLast() {

        return moveToPosition( getCount() - 1 );
    }

    /** Move to the next position, on to the next row that passes the filter. */
    @Override
    public final boolean moveToNext() {

        return moveToPosition( mPosition + 1 );
    }

    /** Move to the previous position, on to the previous row that passes the filter. */
    @Override
    public final boolean moveToPrevious() {

        return moveToPosition( mPosition - 1 );
    }

    /** The cursor is pointing at the first row that passes the filter. */
    @Override
    public final boolean isFirst() {

        return mPosition == 0 && getCount() != 0;
    }

    /** The cursor is pointing at the last row that passes the filter. */
    @Override
    public final boolean isLast() {

        int count = getCount();
        return mPosition == count - 1 && count != 0;
    }

    /** The cursor is before the first row that passes the filter. */
    @Override
    public final boolean isBeforeFirst() {

        return getCount() == 0 || mPosition == -1;
    }

    /** The cursor is after the last row that passes the filter. */
    @Override
    public final boolean isAfterLast() {

        return getCount() == 0 || mPosition == getCount();
    }

    /** Current position of the filtered cursor. */
    @Override
    public int getPosition() {

        return mPosition;
    }

    /**
     * Decides per row of the underlying cursor whether that row is kept.
     */
    interface ICursorFilter {

        /**
         * Should the record currently pointed to by the Cursor be exposed externally?
         *
         * @param aCursor The cursor, positioned on the record to be tested
         * @return True if the item should be kept in the filtered cursor, otherwise false
         */
        public boolean acceptPosition( final Cursor aCursor );
    }
}
