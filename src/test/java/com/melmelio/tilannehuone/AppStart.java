/*
 * Drives the startup run through AppTest's helpers. It waits for update work both before and after
 * MainActivity starts, so the screen it reads reflects the stored events. It reads every list row
 * through the adapter, which builds a fresh row view for each position.
 */
package com.melmelio.tilannehuone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelio.tilannehuone.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, not a test: TilannehuoneApplication, then MainActivity, with
 * the feed stand-in serving stubs/feed/events.txt. Waits for the first update, prints what the
 * screen shows and writes it to target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // The first wait lets update work queued at application start finish, and the second
        // catches any work the activity's start queued.
        awaitUpdate();
        MainActivity activity = launchMain();
        awaitUpdate();

        System.out.println("== " + activity.getSupportActionBar().getTitle());
        System.out.println(text(activity.findViewById(R.id.location_setting)) + " "
                + text(activity.findViewById(R.id.location_value)));
        ListView list = activity.findViewById(R.id.alarm_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row, so rows off screen are read
            // too.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("- " + text(row.findViewById(R.id.title_event)) + " | "
                    + text(row.findViewById(R.id.subtitle_event)));
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, set by the 400dp by 720dp qualifier on
        // the class.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }

    private static String text(View aView) {
        // Throws ClassCastException when the view is not a TextView, and NullPointerException when
        // the id found no view.
        return ((TextView) aView).getText().toString();
    }
}
