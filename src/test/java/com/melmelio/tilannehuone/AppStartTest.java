/*
 * Checks that after the startup update the list holds seven events, that the first row's subtitle
 * gives its task with its size in parentheses, and that the action bar title reads "Tapahtumat".
 */
package com.melmelio.tilannehuone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.melmelio.tilannehuone.ui.MainActivity;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void appStartsAndMainActivityShowsTheFreshEvents() throws Exception {
        awaitUpdate();
        MainActivity activity = launchMain();

        ListView list = activity.findViewById(R.id.alarm_list);
        // The awaitUpdate before launch makes sure the rows exist when the adapter is first
        // filled.
        assertEquals(7, list.getAdapter().getCount());
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.subtitle_event);
        assertEquals("Rakennuspalo (keskisuuri)", first.getText().toString());
        assertTrue(activity.getSupportActionBar().getTitle().toString().equals("Tapahtumat"));
    }
}
