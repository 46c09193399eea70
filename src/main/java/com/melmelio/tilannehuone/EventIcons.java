/*
 * Gives each event type a drawable and turns drawables into 40dp map marker bitmaps, keeping the
 * results in static caches for the life of the process. The type-based getBitmapDescriptor looks
 * up the drawable id in the static table and hands it to the id-based overload. That overload
 * draws each drawable id into a bitmap only once. The per-type map then holds the same descriptor
 * object that the per-id array returns.
 */
package com.melmelio.tilannehuone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public class EventIcons {

    /**
     * Filled once by the static block below. A type with no entry here has no icon.
     */
    private static final Map<Enums.EventType, Integer> sMap = new HashMap<>();
    private static final Map<Enums.EventType, BitmapDescriptor> sBitmaps = new HashMap<>();
    /**
     * Keyed by drawable resource id, so two event types that share a drawable would share one
     * rendered bitmap.
     */
    private static final SparseArray<BitmapDescriptor> sBitmapsById = new SparseArray<>();

    static {
        sMap.put(Enums.EventType.UNKNOWN, R.drawable.icon_question);
        sMap.put(Enums.EventType.ENSIVASTE, R.drawable.icon_ensi);
        sMap.put(Enums.EventType.POLIISITEHTAVA, R.drawable.icon_poliisi);
        sMap.put(Enums.EventType.SMPS, R.drawable.icon_smps);
        sMap.put(Enums.EventType.MAASTOPALO, R.drawable.icon_maasto);
        sMap.put(Enums.EventType.RAJAHDYS, R.drawable.icon_rajahdys);
        sMap.put(Enums.EventType.VESILIIKENNEONNETTOMUUS, R.drawable.icon_vesi);
        sMap.put(Enums.EventType.RAIDEONNETTOMUUS, R.drawable.icon_raide);
        sMap.put(Enums.EventType.ILMAILUONNETTOMUUS, R.drawable.icon_ilma);
        sMap.put(Enums.EventType.LIIKENNEVALINEPALO, R.drawable.icon_liikenne);
        sMap.put(Enums.EventType.TIELIIKENNEONNETTOMUUS, R.drawable.icon_tie);
        sMap.put(Enums.EventType.VAHINGONTORJUNTA, R.drawable.icon_vahinko);
        sMap.put(Enums.EventType.OLJYVAHINKO, R.drawable.icon_oil);
        sMap.put(Enums.EventType.PALOHALYTYS, R.drawable.icon_alarm);
        sMap.put(Enums.EventType.RAKENNUSPALO, R.drawable.icon_flame);
        sMap.put(Enums.EventType.ELAINTEHTAVA, R.drawable.icon_elain);
        sMap.put(Enums.EventType.VAARALLINEN_AINE, R.drawable.icon_aine);
        sMap.put(Enums.EventType.MUU, R.drawable.icon_other);
    }

    public static int getDrawableId(Enums.EventType aType) {
        // The containsKey guard matters because sMap.get returns a boxed Integer, and unboxing a
        // null would throw. Any type without an entry, null included, yields 0.
        return sMap.containsKey(aType) ? sMap.get(aType) : 0;
    }

    public static BitmapDescriptor getBitmapDescriptor(Context aContext, Enums.EventType aType) {
        if (!sBitmaps.containsKey(aType)) {
            // Fills the per-type cache on first request. If aType has no entry in sMap, sMap.get
            // returns null and unboxing it for the int overload throws NullPointerException.
            sBitmaps.put(aType, getBitmapDescriptor(aContext, sMap.get(aType)));
        }

        return sBitmaps.get(aType);
    }

    public static BitmapDescriptor getBitmapDescriptor(Context aContext, int aDrawableId) {
        // get with a null default returns null for an id not drawn yet, so this check triggers
        // rendering only on the first request for each id.
        if (sBitmapsById.get(aDrawableId, null) == null) {
            Drawable aDrawable = ContextCompat.getDrawable(aContext, aDrawableId);
            // The same pixel size is used for the drawable bounds and the bitmap, so the drawable
            // fills the bitmap exactly.
            int size = Utils.dpToPx(aContext, 40);
            aDrawable.setBounds(0, 0, size, size);
            // ARGB_8888 keeps an alpha channel, so transparent areas around the icon stay
            // transparent on the map.
            Bitmap aBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas aCanvas = new Canvas(aBitmap);
            aDrawable.draw(aCanvas);
            sBitmapsById.put(aDrawableId, BitmapDescriptorFactory.fromBitmap(aBitmap));
        }

        return sBitmapsById.get(aDrawableId);
    }
}
