package com.obbetia.lafite;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbetia.lafite.service.SkyLafiteMobileService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the app under Robolectric: the main looper runs while real time passes, the app's clock
 * moving with it (the app's network threads are real), services are created and bound when the app asks for them, and
 * started activities are brought to the front on request.
 */
public final class AndroidHost {
    private static final long STEP_MS = 10;
    private static int sounds;

    private AndroidHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Creates SkyLafiteMobileService and hands its binder to whoever binds it, as Android does. */
    public static SkyLafiteMobileService provideService() {
        device();
        SkyLafiteMobileService service = Robolectric.buildService(SkyLafiteMobileService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), SkyLafiteMobileService.class), service.onBind(new Intent()));
        return service;
    }

    /** Lets ms of real time pass, running the main looper's tasks as they fall due. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }

    /**
     * Runs the main looper until the condition holds or timeoutMs passes; returns whether it held. The app's clock
     * moves on by the real time that each step took.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long synced = System.currentTimeMillis();
        long end = synced + timeoutMs;
        try {
            while (true) {
                // A task that posts itself again at once (a scroll animation) is run a bounded number of times per step.
                for (int i = 0; i < 100 && !main.isIdle()
                        && main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
                    main.runOneTask();
                }
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() >= end) {
                    return false;
                }
                Thread.sleep(STEP_MS);
                long now = System.currentTimeMillis();
                ShadowSystemClock.advanceBy(Duration.ofMillis(now - synced));
                synced = now;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        device();
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the app to start an activity of the given class and brings it to the front. */
    public static <T extends Activity> ActivityController<T> front(final Class<T> type, long timeoutMs) {
        final Intent[] started = new Intent[1];
        boolean found = waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        if (!found) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return show(type, started[0]);
    }

    /**
     * The device's behaviour: frames are drawn only as the clock moves on (in run and waitFor), as on a device (a
     * frame that runs at once would let the clock jump while tasks that post themselves again wait); the media player
     * plays whatever sound it is given (counted).
     */
    private static void device() {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** How many sounds the app has given the media player. */
    public static int sounds() {
        return sounds;
    }

    /** Creates, resumes and shows an activity. */
    public static <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        device();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** A quick horizontal swipe of dx pixels across view, as a finger makes it. */
    public static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f - dx / 2, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The texts of the visible TextViews (buttons included) under view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        visibleTexts(view, out);
        return out;
    }

    private static void visibleTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the visible TextView under view whose text is text (a row bound with android:onClick, say). */
    public static void clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
