/*
 * Robolectric tests that open the app's launcher activity and check what it does. The start
 * event's HTTP request runs on a real background thread while Robolectric's main-looper clock
 * stands still, so launch() polls until Settings.Instance.isJsonRead() turns true or
 * ExceptionHandler logs a saveStartEvent failure. Then next() moves the clock two seconds and
 * takes the activity that was started after the splash. The checks read the shared
 * Settings.Instance state, the events received by AnalyticsServer, the log entries collected by
 * ShadowLog and the "talrator_settings" SharedPreferences.
 */
package com.talrator.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import analytics.AnalyticsServer;
import com.Rentatro.CrashingSeason.R;
import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MySplashScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens the activity that the manifest marks MAIN/LAUNCHER, as a launcher would, and waits for the start
     * event's answer or failure: they come on a real thread while Robolectric's clock stands
     */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // The wait lasts at most 100 × 50 ms = 5 s. It ends early once JSON settings are stored or
        // one failure has been logged.
        for (int i = 0; i < 100 && !Settings.Instance.isJsonRead() && startEventFailures() == 0; i++)
            Thread.sleep(50);
        return splash;
    }

    private static long startEventFailures() {
        // ExceptionHandler logs "<className:methodName> e", so each failed start event adds
        // exactly one entry whose message contains "saveStartEvent".
        return ShadowLog.getLogs().stream().filter(log -> log.msg.contains("saveStartEvent")).count();
    }

    /** Lets the splash's 2 seconds pass and gives the activity that it started next */
    private Intent next(Activity splash) {
        // Moving the clock two seconds runs the main-looper tasks that were delayed up to that
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a second call gives null unless
        // a further activity was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private Map<String, ?> savedSettings() {
        return app.getSharedPreferences("talrator_settings", 0).getAll();
    }

    @Test
    public void splashReportsStartKeepsSettingsAndOpensGameActivity() throws Exception {
        AnalyticsServer server = new AnalyticsServer(8765, "stubs/settings.json");
        // The finally block stops the server on loopback port 8765 even when an assertion fails,
        // so the port is released.
        try {
            Activity splash = launch();
            assertTrue(splash.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
            ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
            assertEquals(R.drawable.my_transparent, shadowOf(((ImageView) layout.getChildAt(0)).getDrawable()).getCreatedFromResId());

            assertTrue(Settings.Instance.isJsonRead());
            assertEquals(1, server.events.size());
            assertTrue(server.events.get(0).contains("\"package\":\"" + app.getPackageName() + "\""));

            Intent next = next(splash);
            System.out.println("next activity: " + next.getComponent().getClassName());
            assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
            System.out.println("settings saved on the phone: " + savedSettings());
            // saveToPhone stores optString values, so the coins and the flag are read back as the
            // strings "100" and "false".
            assertEquals("100", savedSettings().get("reward_coins"));
            assertEquals("false", savedSettings().get("ads_enabled"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableServerSavesNothingAndStillOpensGameActivity() throws Exception {
        // No server is listening here, so opening the connection fails and one failure is logged.
        Activity splash = launch();
        assertEquals(1, startEventFailures());
        assertFalse(Settings.Instance.isJsonRead());
        assertEquals(UnityPlayerActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(savedSettings().isEmpty());
    }

    @Test
    public void recreatedSplashOpensGameActivityOnce() throws Exception {
        // Recreating creates a second splash that sends its own start event. The loop below waits
        // until both failures have been logged.
        launch().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && startEventFailures() < 2; i++)
            Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one started activity must be queued: the first call gets an intent and the
        // second gets null.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownGameActivityGoesToExceptionHandlerAndSplashFinishes() throws Exception {
        // The package's meta-data is changed before launch so that readMetaData returns a class
        // name that does not exist.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com_talrator_game_activity", "com.example.NoSuchActivity");
        assertNull(next(launch()));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("MySplashScreen:onCreate") && log.throwable instanceof ClassNotFoundException));
    }

    @Test
    public void resourceTableHoldsEachIdOfBothRClasses() throws Exception {
        // For each int field in each inner class of both R classes, the field's value must equal
        // the id that getIdentifier finds by the field's name and the class's simple name. The
        // field name serves as the failure message.
        for (Class<?> r : new Class<?>[] {R.class, universal.tools.notifications.R.class})
            for (Class<?> type : r.getClasses())
                for (java.lang.reflect.Field field : type.getFields())
                    assertEquals(field.getName(), field.getInt(null), app.getResources().getIdentifier(field.getName(), type.getSimpleName(), app.getPackageName()));
    }
}
