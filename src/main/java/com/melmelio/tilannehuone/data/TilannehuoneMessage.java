/*
 * Holds one event read from the feed. Its fields are coordinates kept as text, a timestamp in
 * milliseconds, type, size, place, task, details and a precision flag. Two setters change their
 * input before storing it: the timestamp is scaled from seconds, and size suffixes are cut from
 * the task. compareTo orders messages by timestamp.
 */
package com.melmelio.tilannehuone.data;

import com.melmelio.tilannehuone.Enums;

public class TilannehuoneMessage implements Comparable<TilannehuoneMessage> {
	private static final String TAG = "TilannehuoneMessage";

	private String mGuid;
	private String mLatitude;
	private String mLongitude;
	/**
	 * Milliseconds since the epoch, filled only through setTimestamp.
	 */
	private long mTimestamp;
	private Enums.EventType mType;
	private Enums.EventSize mSize;
	private String mLocation;
	private String mTask;
	private String mDetails;
	private boolean mIsPrecise;

	public String getGuid() {
		return mGuid;
	}
	
	public void setGuid(final String aGuid) {
		mGuid = aGuid;
	}

	public String getLatitude() {
		return mLatitude;
	}

	public void setLatitude(final String aLatitude) {
		mLatitude = aLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public void setLongitude(final String aLongitude) {
		mLongitude = aLongitude;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	/**
	 * Long.parseLong throws NumberFormatException on null or non-numeric text. For example,
	 * "1500000000" is stored as 1500000000000.
	 */
	public void setTimestamp(final String aTimestamp) {
		mTimestamp = Long.parseLong(aTimestamp) * 1000; // Convert from seconds to millis
	}

	public Enums.EventType getType() {
		return mType;
	}

	public void setType(final Enums.EventType aType) {
		mType = aType;
	}
	
	public void setSize(final Enums.EventSize aSize) {
		mSize = aSize;
	}

	public Enums.EventSize getSize() {
		return mSize;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(final String aLocation) {
		mLocation = aLocation;
	}
	
	public String getTask() {
		return mTask;
	}

	/**
	 * Every occurrence is removed, not only one at the end, and both the one-space and two-space
	 * forms are handled. For example, "X: suuri" and "X:  suuri" both become "X". A null argument
	 * throws NullPointerException.
	 */
	public void setTask(final String aTask) {
		// Strip the size suffix from the task text
		mTask = aTask.replace(": pieni", "")
			.replace(": keskisuuri", "")
			.replace(": suuri", "")
			.replace(":  pieni", "")
			.replace(":  keskisuuri", "")
			.replace(":  suuri", "");
	}

	public String getDetails() {
		return mDetails;
	}

	public void setDetails(final String aDetails) {
		mDetails = aDetails;
	}

	public boolean isPrecise() {
		return mIsPrecise;
	}

	public void setIsPrecise(final boolean aIsPrecise) {
		mIsPrecise = aIsPrecise;
	}

	@Override
	public int compareTo(TilannehuoneMessage another) {
		// A null argument sorts before any message. Equal timestamps compare as 0.
		if (another == null) return 1;
		return Long.compare(mTimestamp, another.mTimestamp);
	}

}
