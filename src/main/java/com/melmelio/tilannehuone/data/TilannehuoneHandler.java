/*
 * Collects TilannehuoneMessage objects from a SAX parse. startDocument must run first because it
 * creates the list and text buffer. Opening an item element starts a new message, and text is
 * gathered only while a message is open. Each known child end tag stores the trimmed text in the
 * matching field. The item end tag sets the precision flag, appends the message and closes it. Tag
 * names are matched case-insensitively on the qualified name.
 */
package com.melmelio.tilannehuone.data;

import android.text.TextUtils;

import com.melmelio.tilannehuone.Enums;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TilannehuoneHandler extends DefaultHandler {

    private StringBuilder mBuilder;
    private TilannehuoneMessage mCurrentMessage;
    private List<TilannehuoneMessage> mMessages;

    /**
     * Returns null until startDocument has run. Afterwards it returns the live list, which grows
     * as items close.
     */
    public List<TilannehuoneMessage> getMessages() {

        return mMessages;
    }

    @Override
    public void characters( char[] aCh, int aStart, int aLength ) throws SAXException {

        super.characters( aCh, aStart, aLength );

        // Text outside an item element is ignored.
        if ( mCurrentMessage != null ) {

            mBuilder.append( aCh, aStart, aLength );
        }
    }

    @Override
    public void endElement( String aUri, String aLocalName, String aQName ) throws SAXException {

        super.endElement( aUri, aLocalName, aQName );

        if ( mCurrentMessage != null ) {

            if ( TilannehuoneParser.GUID.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setGuid( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.TIMESTAMP.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setTimestamp( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.LOCATION.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setLocation( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.TASK.equalsIgnoreCase( aQName ) ) {

                // The task text also determines the event size through EventSize.getSize.
                final String task = mBuilder.toString().trim();

                mCurrentMessage.setTask( task );
                mCurrentMessage.setSize( Enums.EventSize.getSize( task ) );
            } else if ( TilannehuoneParser.DETAILS.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setDetails( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.LATITUDE.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setLatitude( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.LONGITUDE.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setLongitude( mBuilder.toString().trim() );
            } else if ( TilannehuoneParser.TYPE.equalsIgnoreCase( aQName ) ) {

                mCurrentMessage.setType( Enums.EventType.enumByValue( mBuilder.toString().trim() ) );
            } else if ( TilannehuoneParser.ITEM.equalsIgnoreCase( aQName ) ) {

                // An event is precise only when both latitude and longitude were non-empty.
                mCurrentMessage.setIsPrecise( !TextUtils.isEmpty( mCurrentMessage.getLatitude() ) && !TextUtils.isEmpty( mCurrentMessage.getLongitude() ) );

                mMessages.add( mCurrentMessage );

                mCurrentMessage = null;
            }

            // The buffer is cleared after every end tag inside an item, so each field starts
            // empty. Whitespace between elements still accumulates, which is why every stored
            // value is trimmed.
            mBuilder.setLength( 0 );
        }
    }

    @Override
    public void startDocument() throws SAXException {

        super.startDocument();

        mMessages = new ArrayList<TilannehuoneMessage>();
        mBuilder = new StringBuilder();
    }

    @Override
    public void startElement( String aUri, String aLocalName, String aQName, Attributes aAttributes ) throws SAXException {

        super.startElement( aUri, aLocalName, aQName, aAttributes );

        // A new item replaces any message still open. An item that never closes is never added to
        // the list.
        if ( TilannehuoneParser.ITEM.equalsIgnoreCase( aQName ) ) {

            mCurrentMessage = new TilannehuoneMessage();
        }
    }
}
