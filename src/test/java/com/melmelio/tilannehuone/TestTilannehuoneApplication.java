package com.melmelio.tilannehuone;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

/**
 * The app under Robolectric. Android installs WorkManager's start-up provider before
 * Application.onCreate, Robolectric does not: this does that host step, with a fresh WorkManager,
 * and nothing else.
 */
public class TestTilannehuoneApplication extends TilannehuoneApplication {

    @Override
    public void onCreate() {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        super.onCreate();
    }
}
