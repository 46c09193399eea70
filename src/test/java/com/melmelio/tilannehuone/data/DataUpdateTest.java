/*
 * Checks how updates fill the events provider: the fields stored from the sample feed, where
 * coordinates come from, how feed lines are parsed, how a repeat update updates rows in place and
 * prunes old ones, and what a failed fetch leaves behind. Tests force updates with
 * UpdateWorker.updateNowAndReschedule and wait through awaitUpdate. They point the app at other
 * data through serve or the feed URL system property, which AppTest resets after each test. The
 * helpers read rows by GUID and count all rows through the content resolver.
 */
package com.melmelio.tilannehuone.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Address;
import android.net.Uri;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melmelio.tilannehuone.AppTest;
import com.melmelio.tilannehuone.Enums;
import com.melmelio.tilannehuone.GeocoderShadow;
import com.melmelio.tilannehuone.Locations;
import com.melmelio.tilannehuone.SettingsService;
import com.melmelio.tilannehuone.UpdateWorker;

import org.junit.Test;

import feed.FeedServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class DataUpdateTest extends AppTest {

    private static Cursor event(String aGuid) {
        // The caller owns the returned cursor, which the tests close with try-with-resources.
        Cursor cursor = context().getContentResolver().query(EventSchema.CONTENT_URI, null, "GUID = ?", new String[] { aGuid }, null);
        // The GUID is the assertion message, so a missing row names the event.
        assertTrue(aGuid, cursor.moveToFirst());
        return cursor;
    }

    private static String text(Cursor aCursor, String aColumn) {
        // getColumnIndex returns -1 for an unknown column, and getString then fails, so a renamed
        // column shows up as an error.
        return aCursor.getString(aCursor.getColumnIndex(aColumn));
    }

    private static int count() {
        // The cursor is closed even when getCount throws.
        try (Cursor cursor = context().getContentResolver().query(EventSchema.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void appStartStoresTheFreshFeedEvents() throws Exception {
        awaitUpdate();

        // The sample feed gives seven stored rows.
        assertEquals(7, count());
        try (Cursor row = event("sample-1")) {
            assertEquals("Lappeenranta", text(row, "LOCATION"));
            assertEquals("Rakennuspalo", text(row, "TASK"));
            assertEquals("Savua näkyy kaukaa", text(row, "DETAILS"));
            assertEquals(Enums.EventType.RAKENNUSPALO.getTypeCode(), row.getInt(row.getColumnIndex("TYPE")));
            assertEquals(Enums.EventSize.MEDIUM.getSizeCode(), row.getInt(row.getColumnIndex("SIZE")));
            // PRECISE is 1 because the feed line carries its own coordinates.
            assertEquals(1, row.getInt(row.getColumnIndex("PRECISE")));
            assertEquals("61.0587", text(row, "LATITUDE"));
            assertEquals("28.1887", text(row, "LONGITUDE"));
            long age = System.currentTimeMillis() - row.getLong(row.getColumnIndex("TIMESTAMP"));
            // The stored timestamp must lie 11 to 13 minutes, that is 660000 to 780000 ms, before
            // the moment of the check.
            assertTrue("age " + age, age >= 11 * 60000L && age <= 13 * 60000L);
        }
        // A successful update records when it ran.
        assertTrue(SettingsService.getInstance(context()).getLastUpdateTimestamp() > 0);
    }

    @Test
    public void coordinatesComeFromTheFeedThenLocationsThenGeocoder() throws Exception {
        awaitUpdate();
        // A geocoder may answer a name that it can't find with null.
        GeocoderShadow.sAddresses = null;
        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();
        try (Cursor nuuksio = event("sample-5")) {
            // With a null geocoder answer and no other source, sample-5 is stored without
            // coordinates.
            assertNull(text(nuuksio, "LATITUDE"));
        }
        GeocoderShadow.sAddresses = new ArrayList<>();
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Kauppakatu 1, 53100 Lappeenranta");
        address.setLatitude(60.3);
        address.setLongitude(24.6);
        // The geocoder now answers this single address for every lookup, by point or by name.
        GeocoderShadow.sAddresses.add(address);

        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();

        // Three coordinate sources are checked in turn: sample-1 keeps the feed's coordinates and
        // gets the address up to its first comma, sample-3 gets the Locations entry for Tampere
        // and no address, and sample-5, which has neither, gets the geocoder's point.
        try (Cursor precise = event("sample-1"); Cursor listed = event("sample-3"); Cursor geocoded = event("sample-5")) {
            assertEquals("61.0587", text(precise, "LATITUDE"));
            assertEquals("Kauppakatu 1", text(precise, "ADDRESS"));
            assertEquals(String.valueOf(Locations.sLocations.get("Tampere")[0]), text(listed, "LATITUDE"));
            assertNull(text(listed, "ADDRESS"));
            assertEquals("60.3", text(geocoded, "LATITUDE"));
            assertEquals("24.6", text(geocoded, "LONGITUDE"));
        }
    }

    @Test
    public void feedItemsGiveTypeSizeAndTaskWithoutItsSize() throws Exception {
        // The lines test the parsing rules: a task may have a size after a colon, with extra
        // spaces allowed, and the type field is matched regardless of case and of ö against O. A
        // line without a colon and with an unknown type gives UNKNOWN for both type and size.
        serve("1|a|Espoo|Tulipalo:  pieni|RAKENNUSPALO|||",
                "2|b|Espoo|Muu tehtävä: suuri|muu suuri|||",
                "3|c|Espoo|Öljyvahinko: keskisuuri|öljyvahinko|||",
                "4|d|Espoo|Outo tehtävä|jotain muuta|||",
                "5|e|Espoo|Muu tehtävä: keskisuuri|muu keskisuuri|||");

        // The parser is used directly against the URL that serve set, with no update and no
        // database.
        List<TilannehuoneMessage> messages = new TilannehuoneParser(System.getProperty(FeedServer.URL_PROPERTY)).parse();
        assertEquals(5, messages.size());
        assertMessage(messages.get(0), "Tulipalo", Enums.EventType.RAKENNUSPALO, Enums.EventSize.SMALL);
        assertMessage(messages.get(1), "Muu tehtävä", Enums.EventType.MUU, Enums.EventSize.LARGE);
        assertMessage(messages.get(2), "Öljyvahinko", Enums.EventType.OLJYVAHINKO, Enums.EventSize.MEDIUM);
        assertMessage(messages.get(3), "Outo tehtävä", Enums.EventType.UNKNOWN, Enums.EventSize.UNKNOWN);
        assertMessage(messages.get(4), "Muu tehtävä", Enums.EventType.MUU, Enums.EventSize.MEDIUM);
    }

    /**
     * The task is compared without its size part, so "Tulipalo:  pieni" must give "Tulipalo".
     */
    private static void assertMessage(TilannehuoneMessage aMessage, String aTask, Enums.EventType aType, Enums.EventSize aSize) {
        assertEquals(aTask, aMessage.getTask());
        assertEquals(aType, aMessage.getType());
        assertEquals(aSize, aMessage.getSize());
    }

    @Test
    public void aSecondUpdateUpdatesRowsAndPrunesEventsOlderThanADay() throws Exception {
        awaitUpdate();
        long id;
        try (Cursor row = event("sample-2")) {
            id = row.getLong(row.getColumnIndex("_id"));
        }
        ContentValues changed = new ContentValues();
        changed.put("TASK", "muutettu");
        // The task is changed by hand so the next update can be seen to overwrite it from the
        // feed.
        context().getContentResolver().update(EventSchema.CONTENT_URI, changed, "GUID = ?", new String[] { "sample-2" });
        ContentValues old = new ContentValues();
        old.put("GUID", "old");
        // 25 × 3600000 = 90000000 ms, one hour past a day, so this row is due to be pruned.
        old.put("TIMESTAMP", System.currentTimeMillis() - 25 * 3600000L);
        context().getContentResolver().insert(EventSchema.CONTENT_URI, old);

        UpdateWorker.updateNowAndReschedule(context());
        awaitUpdate();

        // Eight rows before the update become seven: the old row is deleted and no sample row is
        // duplicated.
        assertEquals(7, count());
        try (Cursor row = event("sample-2")) {
            // The same _id shows the row was updated in place, not deleted and inserted again.
            assertEquals(id, row.getLong(row.getColumnIndex("_id")));
            assertEquals("Tieliikenneonnettomuus", text(row, "TASK"));
        }
    }

    @Test
    public void aFeedThatCannotBeFetchedOrParsedLeavesTheEvents() throws Exception {
        awaitUpdate();
        List<String> calls = new ArrayList<>();
        // The listener records the order of the callbacks so each failed update can be seen to
        // start and stop once.
        DataUpdater.getInstance().addListener(new DataUpdater.ICallback() {
            @Override
            public void started() {
                calls.add("started");
            }

            @Override
            public void stopped() {
                calls.add("stopped");
            }
        });
        FeedServer closed = new FeedServer(Paths.get("stubs/feed/events.txt"));
        // A server that has been stopped leaves a URL that nothing answers.
        closed.stop();

        // The first URL cannot be fetched; the second is a local file that can be read but is not
        // in the feed format.
        for (String url : new String[] { closed.getUrl(), Paths.get("README.md").toUri().toString() }) {
            System.setProperty(FeedServer.URL_PROPERTY, url);
            UpdateWorker.updateNowAndReschedule(context());
            awaitUpdate();
            // Neither failure removes or changes the count of stored events.
            assertEquals(7, count());
        }
        // Each failed update still reports started and then stopped, in that order.
        assertEquals(Arrays.asList("started", "stopped", "started", "stopped"), calls);
    }

    @Test
    public void theWorkerReturnsOnlyOnceTheUpdateHasStopped() throws Exception {
        awaitUpdate();
        // The latch holds the update's background part, so the worker cannot finish before the
        // test releases it.
        CountDownLatch release = holdBackgroundTasks();
        UpdateWorker.updateNowAndReschedule(context());
        WorkManager workManager = WorkManager.getInstance(context());
        // The loop polls for up to 500 × 20 ms = 10 s until the immediate work is RUNNING.
        for (int i = 0; i < 500 && workManager.getWorkInfosForUniqueWork("ImmediateUpdate").get().get(0).getState() != WorkInfo.State.RUNNING; i++) {
            idle();
            Thread.sleep(20);
        }
        // A further 50 × 20 ms = 1 s passes, during which the worker must stay RUNNING while the
        // update is held.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(WorkInfo.State.RUNNING, workManager.getWorkInfosForUniqueWork("ImmediateUpdate").get().get(0).getState());

        release.countDown();
        awaitUpdate();
        // Once released, the same work item ends as SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfosForUniqueWork("ImmediateUpdate").get().get(0).getState());
    }

    @Test
    public void theProviderRefusesAnUnknownUri() {
        // The path "other" is not one the events provider matches, so both query and insert must
        // throw IllegalArgumentException.
        Uri unknown = Uri.parse("content://com.melmelio.tilannehuone.TilanneHuone/other");
        assertThrows(IllegalArgumentException.class, () -> context().getContentResolver().query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> context().getContentResolver().insert(unknown, new ContentValues()));
    }
}
