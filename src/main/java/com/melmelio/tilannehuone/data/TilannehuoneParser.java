/*
 * Downloads the XML feed at the URL given to the constructor and parses it with SAX, passing
 * events to a TilannehuoneHandler and returning that handler's message list. The reader is set to
 * work without namespace processing, and the element constants include their prefixes, such as
 * geo:lat. parse returns null when any step fails, so callers must check for null.
 */
package com.melmelio.tilannehuone.data;

import com.melmelio.tilannehuone.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class TilannehuoneParser {
	private static final String TAG = "TilannehuoneParser";
	
	public static final String ITEM = "item";
	public static final String GUID = "guid";
	public static final String LATITUDE = "geo:lat";
	public static final String LONGITUDE = "geo:long";
	public static final String TIMESTAMP = "th:timestamp";
	public static final String TYPE = "th:selite";
	public static final String LOCATION = "th:kunta";
	public static final String TASK = "th:tehtava";
	public static final String DETAILS = "th:lisatieto";
	
	
	/**
	 * Stays null if the constructor's text was not a valid URL. The later openConnection call then
	 * throws a NullPointerException, which parse catches, so parse returns null.
	 */
	private URL mFeedUrl;

	public TilannehuoneParser(final String aFeedUrl){
		try {
			mFeedUrl = new URL(aFeedUrl);
		} catch (MalformedURLException e) {
			Log.w(TAG, e);
		}
	}

	public List<TilannehuoneMessage> parse() {
		Log.d(TAG, "parse()");
		// Stays null unless the whole parse finishes without throwing.
		List<TilannehuoneMessage> result = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			xmlreader.setFeature("http://xml.org/sax/features/namespaces", false);
			xmlreader.setFeature("http://xml.org/sax/features/namespace-prefixes", false);
			// Do not resolve external entities from the remote feed
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				Log.w(TAG, e);
			}
			TilannehuoneHandler theXmlHandler = new TilannehuoneHandler();
			xmlreader.setContentHandler(theXmlHandler);
	        // getInputStream returns null when the connection fails. Parsing a source with no
	        // stream then throws, and the outer catch handles it.
	        InputSource is = new InputSource(getInputStream());
	        // The bytes are decoded as UTF-8.
	        is.setEncoding("UTF-8");
			xmlreader.parse(is);
			result = theXmlHandler.getMessages();
			Log.v(TAG, "parse(), result.size()=" + result.size());
		} catch (Exception e) {
			Log.w(TAG, e);
		}

		return result;
	}

	/**
	 * Returns null instead of throwing when opening the connection raises an IOException.
	 */
	private InputStream getInputStream() {
		InputStream stream = null;
		try {
			stream = mFeedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			Log.w(TAG, e);
		}
		return stream;
	}

}
