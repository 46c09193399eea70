/*
 * Hosts the app's screens as fragments in one content frame, switched from a navigation drawer or
 * by the fragments themselves through IFragmentCallback. A static map ties each drawer item id to
 * a fragment class. displayView clears the back stack and puts one fragment in place, and
 * initFragment, called by the shown fragment, sets the title, the checked drawer item and whether
 * the refresh action shows. DataUpdater's started and stopped callbacks toggle a loading flag and
 * a toolbar spinner and rebuild the options menu, which hides its items while loading or when
 * refresh is off. The activity listens to DataUpdater from onCreate to onDestroy, binds to
 * TilannehuoneService from onStart to onStop, and raises UI_SHOWN from onResume to onPause.
 */
package com.melmelio.tilannehuone.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.melmelio.tilannehuone.Constants;
import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.NotificationService;
import com.melmelio.tilannehuone.R;
import com.melmelio.tilannehuone.TilannehuoneService;
import com.melmelio.tilannehuone.Utils;
import com.melmelio.tilannehuone.data.DataUpdater;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements four callback roles: drawer item selection, DataUpdater loading events, fragment
 * requests, and the service callback that onServiceConnected registers.
 */
public class MainActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener,
        DataUpdater.ICallback,
        IFragmentCallback,
        IServiceCallback {
    // This should be set to true when activity is visible.
    public static boolean UI_SHOWN = false;

    private static final String TAG = "MainActivity";
    /**
     * Maps each drawer menu item id to the fragment class it opens, and is filled once in the
     * static block at the end of the class. It is read both ways: by id in
     * onNavigationItemSelected and by class in initFragment, to find which drawer item to check.
     */
    private static Map<Integer, Class<? extends Fragment>> sFragments = new HashMap<>();

    /**
     * Set to the fragment that addFragment last put in the content frame, or to the one the
     * fragment manager restored; onActivityResult uses it to forward a newly picked sound.
     */
    private Fragment mCurrentFragment;
    private NotificationService mNotificationService;
    private FloatingActionButton mFloatingActionButton;
    /**
     * Records whether the close hint was shown since the last displayView. It is static, so it is
     * shared by all instances and kept across recreation.
     */
    private static boolean sHintShown = false;

    private TilannehuoneService mTilannehuoneService;
    /**
     * True from a successful bindService request until onStop unbinds or the service disconnects.
     */
    private boolean mServiceBound;
    /**
     * mServiceBound is set when the bind is asked for, so onStop also unbinds a bind whose
     * connection has not arrived yet; a connection is not delivered after the unbind.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d(TAG, "mServiceConnection#onServiceConnected()");
            // The cast assumes the binder is TilannehuoneService's LocalBinder; any other binder
            // type throws ClassCastException here.
            TilannehuoneService.LocalBinder localBinder = (TilannehuoneService.LocalBinder)binder;
            mTilannehuoneService = localBinder.getService();
            mServiceBound = true;
            // Registers this activity for service callbacks; onStop sets the callback back to null
            // before unbinding.
            mTilannehuoneService.setServiceCallback(MainActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "mServiceConnection#onServiceDisconnected()");
            // Only the flag is cleared and mTilannehuoneService keeps its last reference, so a
            // later onStop skips both the callback reset and the unbind.
            mServiceBound = false;
        }
    };

    /**
     * Set by started() and cleared by stopped(), both on the UI thread. While it is true,
     * onCreateOptionsMenu hides every menu item.
     */
    private boolean mIsLoading;
    /**
     * Set by initFragment from the shown fragment's request. Because it starts false, no menu
     * items show until a fragment calls initFragment with true.
     */
    private boolean mShowRefresh;
    private ProgressBar mToolbarLoadIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFloatingActionButton = findViewById(R.id.fab);
        mToolbarLoadIndicator = findViewById(R.id.toolbar_progress_bar);

        // Obtain notification service instance
        mNotificationService = NotificationService.getInstance(this);

        // Register as callback for loading/locations updates
        DataUpdater.getInstance().addListener(this);

        // Runs before the toolbar and drawer are set up, so the first fragment's initFragment call
        // may find no support action bar yet; that case is null-checked there. A recreated
        // activity keeps the screens that the fragment manager restored.
        if (savedInstanceState == null) {
            displayView(EventsFragment.class);
        } else {
            // Picks up the restored fragment, so onActivityResult can still reach a notifications
            // screen after recreation.
            mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Makes the toggle's toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Starts with the events item checked, which matches the first screen on a fresh start;
        // initFragment changes it later.
        navigationView.setCheckedItem(R.id.nav_list);
    }

    @Override
    public void updateLocationInfo() {
        Log.d(TAG, "updateLocationInfo()");
        // Delegates to Utils with this activity. onResume makes the same call each time the
        // activity returns to the foreground.
        Utils.updateLocationInfo(this);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

        // Bind to service in order to receive its callbacks
        Intent intent = new Intent(MainActivity.this, TilannehuoneService.class);
        // bindService returns false when the service can't be bound, which leaves the flag false
        // so that onStop does nothing.
        mServiceBound = bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        if (mServiceBound) {
            Log.v(TAG, "onStop(), unbinding service");
            if (mTilannehuoneService != null) {
                // Cleared before unbinding so the service holds no reference to a stopped
                // activity.
                mTilannehuoneService.setServiceCallback(null);
            }
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        Log.d(TAG, "onActivityResult(), aRequestCode=" + aRequestCode + ", aResultCode=" + aResultCode);

        // The ringtone picker answers under its own request code; a null picked uri is stored as null, which clears
        // the chosen sound.
        if (aResultCode == RESULT_OK && aRequestCode == NotificationsFragment.REQUEST_ID_NOTIFICATION_SOUND_PICKER) {
            Uri uri = aData.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                mNotificationService.setNotificationSound(uri);
            } else {
                mNotificationService.setNotificationSound(null);
            }
            // Let the notifications fragment know about the new sound
            if (mCurrentFragment instanceof NotificationsFragment) {
                ((NotificationsFragment)mCurrentFragment).notificationSoundChanged(uri);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, @NonNull String[] aPermissions, @NonNull int[] aGrantResults) {
        Log.d(TAG, "onRequestPermissionsResult(), aRequestCode=" + aRequestCode +
                ", aPermissions=" + Utils.arrayToString(aPermissions) +
                ", aGrantResults=" + Utils.arrayToString(aGrantResults));
        // Only the request code and grant results are passed on; the permission names are used
        // only in the log line.
        Utils.handlePermissionRequestResults(this, aRequestCode, aGrantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu) {
        Log.d(TAG, "onCreateOptionsMenu(), mIsLoading=" + mIsLoading + ", mShowRefresh=" + mShowRefresh);
        getMenuInflater().inflate(R.menu.menu_main, aMenu);

        // If we are loading or refresh is not wanted, hide everything
        if (mIsLoading || !mShowRefresh) {
            for (int i = 0; i < aMenu.size(); i++) {
                aMenu.getItem(i).setVisible(false);
            }
        }

        // Returning true shows the menu. invalidateOptionsMenu in initFragment, started and
        // stopped runs this method again, and the visibility rule is applied anew each time.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        Log.d(TAG, "onOptionsItemSelected(), item.getItemId()=" + aItem.getItemId());
        boolean handled = false;
        int id = aItem.getItemId();

        if (id == R.id.action_refresh) {
            // Reload data
            Intent intent = new Intent(this, TilannehuoneService.class);
            // The reload goes to TilannehuoneService as a start command carrying
            // EXTRA_RECONFIGURE_TIMER=true, not through the bound connection, so it works even
            // before onServiceConnected has run.
            intent.putExtra(Constants.EXTRA_RECONFIGURE_TIMER, true);
            startService(intent);
            handled = true;
        }

        // Items not handled here fall back to the superclass.
        return handled || super.onOptionsItemSelected(aItem);
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();

        // Mark UI displayed
        UI_SHOWN = true;

        // Remove any event notifications
        mNotificationService.cancelEventNotifications(this);

        // Update info views
        Utils.updateLocationInfo(this);

        // Request permissions
        Intent intent = getIntent();
        boolean showPermissionDialog = intent.getBooleanExtra(Constants.EXTRA_SHOW_PERMISSION_DIALOG, false);
        Log.v(TAG, "onResume(), requesting permissions (showDialog=" + showPermissionDialog + ")");
        Utils.requestPermissions(this, showPermissionDialog);
        // The extra is removed after use, so a later onResume on the same intent does not request
        // the dialog again.
        intent.removeExtra(Constants.EXTRA_SHOW_PERMISSION_DIALOG);
    }

    @Override
    protected void onNewIntent(Intent aIntent) {
        Log.d(TAG, "onNewIntent()");
        super.onNewIntent(aIntent);
        // Request permissions
        boolean showPermissionDialog = aIntent.getBooleanExtra(Constants.EXTRA_SHOW_PERMISSION_DIALOG, false);
        Log.v(TAG, "onNewIntent(), requesting permissions (showDialog=" + showPermissionDialog + ")");
        // aIntent is not stored with setIntent, so the next onResume still reads the activity's
        // first intent, whose extra was already removed there.
        Utils.requestPermissions(this, showPermissionDialog);
        aIntent.removeExtra(Constants.EXTRA_SHOW_PERMISSION_DIALOG);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();

        // Mark UI not shown
        UI_SHOWN = false;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        // Don't need updates anymore
        DataUpdater.getInstance().removeListener(this);
    }

    @Override
    public void showFloatingButton(int aDrawableId, View.OnClickListener aClickListener) {
        Log.d(TAG, "showFloatingButton(), aDrawableId=" + aDrawableId);
        // Each call replaces the icon and the click listener, so only the latest caller's action
        // is active.
        mFloatingActionButton.setVisibility(View.VISIBLE);
        mFloatingActionButton.setImageResource(aDrawableId);
        mFloatingActionButton.setOnClickListener(aClickListener);
    }

    @Override
    public void hideFloatingButton() {
        Log.d(TAG, "hideFloatingButton()");
        mFloatingActionButton.setVisibility(View.GONE);
        // Resource 0 clears the image, and dropping the listener releases the fragment's handler.
        mFloatingActionButton.setImageResource(0);
        mFloatingActionButton.setOnClickListener(null);
    }

    @Override
    public void initFragment(String aTitle, Class<? extends Fragment> aFragmentClass, boolean aShowRefresh) {
        Log.d(TAG, "initFragment(), aTitle=" + aTitle + ", aFragmentClass=" +
                aFragmentClass.getSimpleName() + ", aShowRefresh=" + aShowRefresh);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(aTitle);
        }
        // R.id.menu_none is the fallback for a class with no drawer entry. The loop compares
        // classes by identity, so only the exact class matches, not a subclass.
        int fragmentId = R.id.menu_none;
        for (Map.Entry<Integer, Class<? extends Fragment>> entry : sFragments.entrySet()) {
            if (entry.getValue() == aFragmentClass) {
                fragmentId = entry.getKey();
                break;
            }
        }
        NavigationView navigationView = findViewById(R.id.nav_view);
        mShowRefresh = aShowRefresh;
        // Rebuilds the options menu so the new mShowRefresh takes effect in onCreateOptionsMenu
        // before the checked item is updated.
        invalidateOptionsMenu();
        navigationView.setCheckedItem(fragmentId);
    }

    @Override
    public void showFragment(Class<? extends Fragment> aFragmentClass) {
        Log.d(TAG, "showFragment(), aFragmentClass=" + aFragmentClass.getSimpleName());
        displayView(aFragmentClass);
    }

    public void showInfoToast(View aView) {
        Log.d(TAG, "showInfoToast()");
        // The tapped view's tag must be a String, or the cast throws.
        Toast.makeText(this, (String)aView.getTag(), Toast.LENGTH_LONG).show();
    }

    public boolean displayView(Class<? extends Fragment> aFragmentClass) {
        Log.d(TAG, "displayView(), aFragmentClass=" + aFragmentClass.getSimpleName());
        boolean result = false;
        // Reset on every screen change, so the close hint is shown again on the next back press
        // with an empty stack.
        sHintShown = false;

        try {
            // Events and map are not stacked, so back from them reaches the hint and then exits;
            // other screens are stacked, so back pops them and restores the fragment their
            // transaction replaced. For example, from events, opening settings leaves one stack
            // entry; back returns to events, and the next back shows the hint.
            boolean addToBackStack = aFragmentClass != EventsFragment.class &&
                    aFragmentClass != MapFragment.class;
            FragmentManager fragmentManager = getSupportFragmentManager();
            Log.d(TAG, "displayView(), clearing back stack and adding fragment");
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            // Pops synchronously, once per entry counted beforehand, so the new transaction starts
            // from an empty stack.
            for (int i = 0; i < backStackEntryCount; i++) {
                fragmentManager.popBackStackImmediate();
            }
            addFragment(fragmentManager, aFragmentClass, addToBackStack);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
            result = true;
        } catch (InstantiationException | IllegalAccessException aException) {
            Log.e(TAG, "Failed to instantiate fragment");
        }

        return result;
    }

    private void addFragment(FragmentManager aFragmentManager, Class<? extends Fragment> aFragmentClass, boolean aAddToStack)
            throws InstantiationException, IllegalAccessException {
        Log.d(TAG, "addFragment(), aFragmentClass=" + aFragmentClass.getSimpleName() + ", aAddToStack=" + aAddToStack);
        FragmentTransaction fragmentTransaction = aFragmentManager.beginTransaction();

        // Add and ready transaction
        if (aAddToStack) {
            // The entry is named with the fragment's class name.
            fragmentTransaction.addToBackStack(aFragmentClass.getName());
        }
        // The first pair animates entering and leaving; the second pair is used when the entry is
        // popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
        Fragment fragment = aFragmentClass.newInstance();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        // commit runs later, but mCurrentFragment is set now, before the fragment is attached.
        fragmentTransaction.commit();
        mCurrentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            Log.d(TAG, "onBackPressed(), drawer is open");
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Log.d(TAG, "onBackPressed(), drawer is not open");
            // No fragments in the back stack, show toast giving user a hint
            if (getSupportFragmentManager().getBackStackEntryCount() <= 0 && !sHintShown) {
                sHintShown = true;
                Toast.makeText(this, R.string.close_hint, Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem aItem) {
        Log.d(TAG, "onNavigationItemSelected(), item.getItemId()=" + aItem.getItemId());
        boolean result = false;

        // Display the fragment mapped to the selected item id, if any
        Class fragmentClass = sFragments.get(aItem.getItemId());
        if (fragmentClass != null) {
            result = displayView(fragmentClass);
        }

        return result;
    }

    @Override
    public void started() {
        Log.v(TAG, "started()");
        // runOnUiThread runs the block at once when the caller is already on the UI thread;
        // otherwise it posts the block there, because the menu and the spinner must be touched on
        // that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // invalidateOptionsMenu only schedules the rebuild, so the flag set on the next
                // line is already in place when onCreateOptionsMenu runs.
                MainActivity.this.invalidateOptionsMenu();
                mIsLoading = true;
                if (mToolbarLoadIndicator != null) {
                    mToolbarLoadIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void stopped() {
        Log.d(TAG, "stopped()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.invalidateOptionsMenu();
                mIsLoading = false;
                if (mToolbarLoadIndicator != null) {
                    mToolbarLoadIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    static {
        // Drawer ids with no entry here open nothing, and initFragment checks R.id.menu_none for
        // any class that is not listed.
        sFragments.put(R.id.nav_list, EventsFragment.class);
        sFragments.put(R.id.nav_map, MapFragment.class);
        sFragments.put(R.id.nav_settings, SettingsFragment.class);
        sFragments.put(R.id.nav_notifications, NotificationsFragment.class);
        sFragments.put(R.id.nav_filters, FiltersFragment.class);
        sFragments.put(R.id.nav_about, AboutFragment.class);
    }
}
