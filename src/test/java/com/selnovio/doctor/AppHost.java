package com.selnovio.doctor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.library.utils.NotificationUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests and the start command: starts the launcher activity from the
 * manifest's launcher intent, starts each activity the front one asks for, and lets the main looper
 * and the background work settle in between.
 */
public class AppHost {
    /** The activities of earlier starts in this JVM: a new start is a new process, where they hear no events. */
    private static final List<ActivityController<? extends Activity>> earlier = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public Activity launch() throws Exception {
        // Earlier screens stay subscribed unless removed here, and would then react to this
        // start's events.
        for (ActivityController<? extends Activity> c : earlier) {
            if (EventBus.getDefault().isRegistered(c.get())) EventBus.getDefault().unregister(c.get());
        }
        earlier.clear();
        Context context = RuntimeEnvironment.getApplication();
        // As on a device, starting an activity the manifest doesn't declare throws ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The user allows what the guide asks for at its first prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE");
        // NotificationUtil keeps the first application of this JVM for good; this process is the
        // foreground one for it too, as it is for each fresh start of the app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Goes through NotificationUtil's own context, whose Application may be an earlier one
        // than RuntimeEnvironment's.
        shadowOf((ActivityManager) NotificationUtil.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Starting from the launcher intent follows whatever the manifest makes the launcher
        // activity.
        return start(intent);
    }

    /** First start through the guide and the login screen with the stand-in's login answer; returns the main screen. */
    public Activity launchLoggedIn() throws Exception {
        Activity guide = launch();
        // Guide to login. settle returns whichever screen is then in front.
        tap(guide.findViewById(R.id.btn_experience));
        Activity login = settle();
        ((android.widget.EditText) login.findViewById(R.id.edit_phone)).setText("13800000000");
        ((android.widget.EditText) login.findViewById(R.id.edt_pwd)).setText("secret1");
        tap(login.findViewById(R.id.tv_login));
        return settle();
    }

    /** A user's tap: the screens ignore taps that come within 1.5 s of the last one (real time). */
    public Activity tap(View view) throws Exception {
        // 1.6 s leaves 100 ms over the 1.5 s window. It is real time because the screens measure
        // wall time.
        Thread.sleep(1600);
        view.performClick();
        return settle();
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, as a real start
        // would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Kept in earlier too, so the next launch can unsubscribe it.
        earlier.add(controller);
        return settle();
    }

    /**
     * Runs the main looper, letting its clock move on as time would, until it and the background
     * work stay quiet; follows started activities.
     */
    public Activity settle() throws Exception {
        int quiet = 0;
        // Ends after 15 idle rounds in a row (1.5 s of looper time) or after 400 rounds (40 s of
        // looper time) at most.
        for (int i = 0; i < 400 && quiet < 15; i++) {
            // idleFor moves the looper clock, so delayed posts fall due. idle() alone would run
            // only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Any screen may have started the next one, and finished itself in the same step.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // An intent that names its screen by action: the system resolves it from the manifest.
                android.content.pm.ResolveInfo match = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                // If nothing in the manifest matches, the intent stays without a component and is
                // passed over.
                if (match != null) next.setComponent(match.getComponentInfo().getComponentName());
            }
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                controllers.add(controller);
                earlier.add(controller);
                // A new screen restarts the quiet count and skips the destroy pass, so its own
                // start-up work settles first.
                quiet = 0;
                continue;
            }
            // The system destroys the screens that have finished.
            for (ActivityController<? extends Activity> c : controllers) {
                // Screens already destroyed are skipped, so each goes through destroy once.
                if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
            }
            // Any pending task on the looper starts the count over.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            // Background threads don't follow the looper clock, so real time is given for their
            // work.
            Thread.sleep(20);
        }
        // Returns the front screen even if 400 rounds ran out before things went quiet.
        return front();
    }

    /** The newest activity that is not finishing. */
    public Activity front() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity a = controllers.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        // null when every screen has finished.
        return null;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so the subtree is skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Texts are trimmed, and blank ones are left out.
            if (t != null && t.toString().trim().length() > 0) texts.add(t.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a width or height of 0, which a view that was never laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
