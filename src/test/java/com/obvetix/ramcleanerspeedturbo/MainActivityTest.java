/*
 * Runs MainActivity and ForgroundService under Robolectric against faked memory figures, installed
 * packages and service starts. Each test sets the memory reported by the shadow ActivityManager,
 * starts the activity, and may press clean after changing the figures. The labels and dial must
 * then show free, total and used memory in matching units, killing must spare packages flagged as
 * system, and the foreground service must start only once.
 */
package com.obvetix.ramcleanerspeedturbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String START_ACTION = "com.marothiatechs.foregroundservice.action.startforeground";
    private Application app;

    @Before
    public void setUp() {
        // The flag is static and outlives a single test, so it is reset here to stop one test's
        // service start from suppressing the next.
        ForgroundService.IS_SERVICE_RUNNING = false;
        app = RuntimeEnvironment.getApplication();
        setMemory(3000, 1500);
    }

    private ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    }

    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // MemoryInfo holds bytes, so the megabyte figures are scaled up by 1024 twice.
        info.totalMem = totalMb * 1024 * 1024;
        info.availMem = availMb * 1024 * 1024;
        activityManager().setMemoryInfo(info);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int dial(MainActivity activity) {
        return ((CircleProgressView) activity.findViewById(R.id.circleView)).getProgress();
    }

    @Test
    public void startShowsMemoryFigures() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // With 1500 MB free of 3000 MB, free and used are each 1500/1024 = 1.46 GB, total is
        // 3000/1024 = 2.93 GB, and the dial shows 1500/3000 = 50 percent.
        assertEquals("Free RAM \t1.46\tGB", text(activity, R.id.tv_freeRamSize));
        assertEquals("Used RAM \t2.93/1.46\tGB", text(activity, R.id.tv_usedRam));
        assertEquals(50, dial(activity));
    }

    @Test
    public void cleanKillsUserAppsOnlyAndRefreshes() {
        install("zz.user", 0);
        install("zzz.system", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The figures change only after setup, so the assertions below pass only if clean reads
        // memory again.
        setMemory(3000, 2000);

        activity.findViewById(R.id.btn_clean).performClick();

        // The shadow records the last package passed for killing, and it must be the user package
        // rather than the one with FLAG_SYSTEM.
        assertEquals("zz.user", activityManager().getBackgroundPackage());
        assertEquals("Free RAM \t1.95\tGB", text(activity, R.id.tv_freeRamSize));
        // Used is now 1000 MB, below 1024, so both total and used switch to MB; the dial shows
        // 1000/3000 truncated to 33.
        assertEquals("Used RAM \t3000.00/1000.00\tMB", text(activity, R.id.tv_usedRam));
        assertEquals(33, dial(activity));
    }

    @Test
    public void usedLabelKeepsTotalAndUsedInOneUnit() {
        setMemory(3000, 2500);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Used 500 MB stays in MB, and the dial shows 16.67 truncated to 16.
        assertEquals("Used RAM \t3000.00/500.00\tMB", text(activity, R.id.tv_usedRam));
        assertEquals(16, dial(activity));

        setMemory(3000, 1000);
        activity.findViewById(R.id.btn_clean).performClick();
        // Used 2000 MB reaches a full gigabyte, so both values switch to GB (2.93 and 1.95), and
        // the dial reads 66.
        assertEquals("Used RAM \t2.93/1.95\tGB", text(activity, R.id.tv_usedRam));
        assertEquals(66, dial(activity));
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void adsFollowTheActivityLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        // No assertions here: the test passes if pausing, resuming, stopping and destroying the
        // activity throw nothing.
        controller.pause().resume().pause().stop().destroy();
    }

    @Test
    public void startRunsForegroundServiceOnce() {
        Robolectric.setupActivity(MainActivity.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(START_ACTION, started.getAction());
        Robolectric.setupActivity(MainActivity.class);
        // The second activity start must not start the service again.
        assertNull(shadowOf(app).getNextStartedService());

        // The captured intent carries the start action, so onStartCommand takes the branch that
        // calls startForeground.
        ForgroundService service = Robolectric.buildService(ForgroundService.class, started).create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("RAM Cleaner", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
