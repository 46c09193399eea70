package com.melmelio.tilannehuone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melmelio.tilannehuone.data.DataUpdater;
import com.melmelio.tilannehuone.ui.MainActivity;

import dalvik.system.CloseGuard;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import feed.FeedServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * Runs each test as a start of the app, with the feed stand-in serving the sample events file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static final Path SAMPLE = Paths.get("stubs/feed/events.txt");
    private static FeedServer sFeed;
    private static FeedServer sOtherFeed;
    private static ServiceController<TilannehuoneService> sService;
    private static ActivityController<MainActivity> sMain;

    @BeforeClass
    public static void startFeed() throws Exception {
        sFeed = new FeedServer(SAMPLE);
        System.setProperty(FeedServer.URL_PROPERTY, sFeed.getUrl());
    }

    @AfterClass
    public static void stopFeed() {
        sFeed.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a feed of these lines, in the format of the sample events file. */
    protected static void serve(String... aLines) throws IOException {
        Path events = Files.createTempFile("events", ".txt");
        Files.write(events, Arrays.asList(aLines));
        sOtherFeed = new FeedServer(events);
        System.setProperty(FeedServer.URL_PROPERTY, sOtherFeed.getUrl());
    }

    protected static MainActivity launchMain() {
        return launchMain(null);
    }

    /**
     * Starts MainActivity. Robolectric runs no services: like Android, one TilannehuoneService
     * instance serves the activity's binding and every startService.
     */
    protected static MainActivity launchMain(Intent aIntent) {
        sService = Robolectric.buildService(TilannehuoneService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), TilannehuoneService.class), sService.get().onBind(null));
        sMain = Robolectric.buildActivity(MainActivity.class, aIntent).setup();
        idle();
        return sMain.get();
    }

    /**
     * Sends MainActivity away and back as Android does when it drops the activity: its saved state
     * goes through a Parcel, and a new MainActivity starts from what comes out.
     */
    protected static MainActivity restartMain() {
        Bundle state = new Bundle();
        sMain.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        sMain.destroy();
        sMain = Robolectric.buildActivity(MainActivity.class, sMain.getIntent()).setup(restored);
        idle();
        return sMain.get();
    }

    /** Delivers the intents given to startService, as Android would. */
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (sService == null) {
                sService = Robolectric.buildService(TilannehuoneService.class).create();
            }
            sService.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Holds every update's background part until the returned latch is counted down. */
    protected static CountDownLatch holdBackgroundTasks() {
        CountDownLatch release = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /** Waits, running the main looper, until no update work is queued or running. */
    protected static void awaitUpdate() throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            WorkManager workManager = WorkManager.getInstance(context());
            boolean busy = false;
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork("ImmediateUpdate").get()) {
                busy |= !info.getState().isFinished();
            }
            for (WorkInfo info : workManager.getWorkInfosForUniqueWork("PeriodicUpdate").get()) {
                busy |= info.getState() == WorkInfo.State.RUNNING;
            }
            if (!busy) {
                idle();
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("update did not finish");
            }
            Thread.sleep(10);
        }
    }

    /** Robolectric reports every database the app and WorkManager leave open at the end of a test. */
    @Before
    public void quiet() {
        CloseGuard.setEnabled(false);
    }

    /** Android starts each run in a new process; Robolectric keeps the app's statics. */
    @After
    public void endProcess() throws Exception {
        awaitUpdate();
        WorkManager.getInstance(context()).cancelAllWork().getResult().get();
        System.setProperty(FeedServer.URL_PROPERTY, sFeed.getUrl());
        if (sOtherFeed != null) {
            sOtherFeed.stop();
            sOtherFeed = null;
        }
        clear(SettingsService.class, "sSettingsService");
        clear(FilteringService.class, "sFilteringService");
        clear(NotificationService.class, "sNotificationService");
        clear(DataUpdater.class, "sInstance");
        clear(Utils.class, "sShownDialog");
        Field hint = MainActivity.class.getDeclaredField("sHintShown");
        hint.setAccessible(true);
        hint.set(null, false);
        MainActivity.UI_SHOWN = false;
        sService = null;
        sMain = null;
    }

    private static void clear(Class<?> aClass, String aField) throws Exception {
        Field field = aClass.getDeclaredField(aField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
