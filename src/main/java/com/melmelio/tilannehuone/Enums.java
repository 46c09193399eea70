/*
 * Defines the enumerations for the app's settings and event properties, each mapping its constants
 * to integer codes, and for event types and sizes also to text labels. Each enum builds a static
 * lookup table from values() when it is loaded, and its enumByValue method reads that table,
 * returning UNKNOWN rather than null for a code or label it does not hold. The same event label
 * can feed both EventType and EventSize: "muu keskisuuri" resolves to MUU and to MEDIUM.
 */
package com.melmelio.tilannehuone;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class Enums {

	public enum SizeSetting {
		UNKNOWN(0), ICON(1), TEXT(2), BOTH(3);

		private int mCode;
		private static SparseArray<SizeSetting> sCodes = new SparseArray<SizeSetting>();

		static {
			for (SizeSetting value : SizeSetting.values()) {
				sCodes.put(value.mCode, value);
			}
		}

		private SizeSetting(int aCode) {
			this.mCode = aCode;
		}

		public int getSettingCode() {
			return mCode;
		}

		public static SizeSetting enumByValue(int value) {
			// SparseArray.get with a default returns UNKNOWN for any unregistered code, so 7 gives
			// UNKNOWN.
			return sCodes.get(value, UNKNOWN);
		}
	}

	public enum LocationPrioritySetting {
		UNKNOWN(0), GPS(1), NETWORK(2);

		private int mCode;
		private static SparseArray<LocationPrioritySetting> sCodes = new SparseArray<LocationPrioritySetting>();

		static {
			for (LocationPrioritySetting value : LocationPrioritySetting.values()) {
				sCodes.put(value.mCode, value);
			}
		}

		private LocationPrioritySetting(int aCode) {
			this.mCode = aCode;
		}

		public int getSettingCode() {
			return mCode;
		}

		public static LocationPrioritySetting enumByValue(int value) {
			return sCodes.get(value, UNKNOWN);
		}
	}

	public enum EventType {

		UNKNOWN(0, ""),
		VAARALLINEN_AINE(1, "vaarallisen aineen onnettomuus"), PALOHALYTYS(2,
				"automaatti"), ELAINTEHTAVA(3, "eläinonnettomuus"), ENSIVASTE(
				4, "ensivastetehtävä"), RAKENNUSPALO(5, "rakennuspalo"), ILMAILUONNETTOMUUS(
				6, "ilmailuonnettomuus"), LIIKENNEVALINEPALO(7,
				"liikevälinepalo"), MAASTOPALO(8, "maastopalo", "turvetuotantoalue palo"), OLJYVAHINKO(
				9, "öljyvahinko"), MUU(10, "muu", "muu keskisuuri", "muu suuri"), POLIISITEHTAVA(
				11, "poliisi"), RAIDEONNETTOMUUS(12, "raideliikenneonnettomuus"), RAJAHDYS(
				13, "räjähdysonnettomuus"), SMPS(14, "smps"), TIELIIKENNEONNETTOMUUS(
				15, "tieliikenneonnettomuus"), VAHINGONTORJUNTA(16,
				"vahingontorjunta"), VESILIIKENNEONNETTOMUUS(17,
				"vesiliikenneonnettomuus");

		private int mTypeCode;
		private String[] mTypes;
		/**
		 * Label-to-type map; a label listed under two constants would keep only the later one,
		 * since put overwrites.
		 */
		private static Map<String, EventType> sTypes = new HashMap<String, EventType>();
		private static SparseArray<EventType> sTypeCodes = new SparseArray<EventType>();

		static {
			for (EventType type : EventType.values()) {
				// Add types
				for (String typeString : type.mTypes) {
					// UNKNOWN registers the empty label, so an empty string resolves to UNKNOWN
					// through the map itself.
					sTypes.put(typeString, type);
				}
				// Add index
				sTypeCodes.put(type.mTypeCode, type);
			}
		}

		private EventType(int aTypeCode, String... aTypes) {
			this.mTypeCode = aTypeCode;
			this.mTypes = aTypes;
		}

		public String[] getTypes() {
			return mTypes;
		}

		public int getTypeCode() {
			return mTypeCode;
		}

		public static int getEventTypeCount() {
			// 18 constants minus UNKNOWN gives 17.
			return EventType.values().length - 1; // Exclude UNKNOWN type
		}

		public static EventType enumByValue(String aEventTypeString) {
			// The argument is lowercased before lookup and every label here is lowercase, so
			// matching ignores the input's case; a null argument throws NullPointerException from
			// toLowerCase.
			return sTypes.containsKey(aEventTypeString.toLowerCase()) ? sTypes
					.get(aEventTypeString.toLowerCase()) : UNKNOWN;
		}

		public static EventType enumByValue(int aEventTypeCode) {
			return sTypeCodes.get(aEventTypeCode, UNKNOWN);
		}
	}

	public enum LocationSetting {
		UNKNOWN(0), AUTOMATIC(1), LIST(2), MAP(3);

		private int mCode;
		private static SparseArray<LocationSetting> sCodes = new SparseArray<LocationSetting>();

		static {
			for (LocationSetting value : LocationSetting.values()) {
				sCodes.put(value.mCode, value);
			}
		}

		private LocationSetting(int aCode) {
			this.mCode = aCode;
		}

		public int getSettingCode() {
			return mCode;
		}

		public static LocationSetting enumByValue(int value) {
			return sCodes.get(value, UNKNOWN);
		}
	}

	public enum UpdateInterval {
		/**
		 * Millisecond values are int products; the largest, 24 × 60 × 60 × 1000 = 86,400,000,
		 * stays well inside int range. MANUAL has 0 ms and UNKNOWN uses -1 for both code and time.
		 */
		UNKNOWN(-1, -1), MANUAL(0, 0), EVERY_5_MINS(1, 5 * 60 * 1000), EVERY_15_MINS(
				2, 15 * 60 * 1000), EVERY_30_MINS(3, 30 * 60 * 1000), EVERY_1_HOUR(
				4, 60 * 60 * 1000), EVERY_2_HOURS(5, 2 * 60 * 60 * 1000), EVERY_6_HOURS(
				6, 6 * 60 * 60 * 1000), EVERY_12_HOURS(7, 12 * 60 * 60 * 1000), EVERY_24_HOURS(
						8, 24 * 60 * 60 * 1000);

		private int mIntervalCode;
		private int mMilliSeconds;
		private static SparseArray<UpdateInterval> sIntervalCodes = new SparseArray<UpdateInterval>();

		static {
			for (UpdateInterval value : UpdateInterval.values()) {
				sIntervalCodes.put(value.mIntervalCode, value);
			}
		}

		private UpdateInterval(int aIntervalCode, int aMilliSeconds) {
			this.mIntervalCode = aIntervalCode;
			this.mMilliSeconds = aMilliSeconds;
		}

		public int getIntervalCode() {
			return mIntervalCode;
		}

		public int getMilliSeconds() {
			return mMilliSeconds;
		}

		public static UpdateInterval enumByValue(int value) {
			return sIntervalCodes.get(value, UNKNOWN);
		}
	}

	public enum NotificationEffect {
		UNKNOWN(0), LIGHT(1), SOUND(2), VIBRATION(3);

		private int mEffectCode;
		private static SparseArray<NotificationEffect> sEffectCodes = new SparseArray<NotificationEffect>();

		static {
			for (NotificationEffect value : NotificationEffect.values()) {
				sEffectCodes.put(value.mEffectCode, value);
			}
		}

		private NotificationEffect(int aEffectCode) {
			this.mEffectCode = aEffectCode;
		}

		public int getEffectCode() {
			return mEffectCode;
		}

		public static NotificationEffect enumByValue(int value) {
			return sEffectCodes.get(value, UNKNOWN);
		}
	}

	public enum EventSize {
		/**
		 * Labels start with a space so a suffix match needs a separate word: "muu keskisuuri" ends
		 * with "keskisuuri" but not with " suuri", so it is not taken as LARGE.
		 */
		UNKNOWN(0, null), SMALL(1, " pieni"), MEDIUM(2, " keskisuuri"), LARGE(
				3, " suuri");

		private int mSizeCode;
		private String mSize;
		private static SparseArray<EventSize> sSizeCodes = new SparseArray<EventSize>();

		static {
			for (EventSize size : EventSize.values()) {
				sSizeCodes.put(size.mSizeCode, size);
			}
		}

		EventSize(int sizeCode, String aSize) {
			this.mSizeCode = sizeCode;
			this.mSize = aSize;
		}

		public String getSize() {
			return mSize;
		}

		public int getSizeCode() {
			return mSizeCode;
		}

		public static int getEventSizeCount() {
			// Unlike getEventTypeCount this count includes UNKNOWN, giving 4.
			return EventSize.values().length;
		}

		/**
		 * Returns the first constant, in declaration order, whose label ends the lowercased input;
		 * UNKNOWN is skipped because its label is null, and is returned when nothing matches.
		 * Example: "Muu suuri" becomes "muu suuri", which fails " pieni" and " keskisuuri" and
		 * matches " suuri", giving LARGE.
		 */
		public static EventSize getSize(String aEvent) {

			EventSize tEventSize = EventSize.UNKNOWN;

			for (EventSize size : EventSize.values()) {
				if (size.getSize() != null
						&& aEvent.toLowerCase().endsWith(size.getSize())) {
					tEventSize = size;
					break;
				}
			}

			return tEventSize;
		}

		public static EventSize enumByValue(int aSizeCode) {
			return sSizeCodes.get(aSizeCode, UNKNOWN);
		}

	}
}
