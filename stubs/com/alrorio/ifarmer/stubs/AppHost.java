/*
 * A stand-in for the Android device that hosts the app: Robolectric runs the app's launcher activity
 * beside the stub backend, and this class takes commands from standard input, one a line:
 *   type <id> <text>     set the text of a view
 *   click <id>           click a view
 *   pull <id>            pull a SwipeRefreshLayout down, as a finger does
 *   back                 press the back key
 *   network wifi|mobile|none   switch the connection and send the system's connectivity broadcast
 *   wait <ms>            let time pass (the backend answers, timers and delayed work run)
 *   show                 print the screen: the visible views' ids and texts, the rows of each list,
 *                        a showing dialog's views, and the latest toast
 *   quit
 * It does the host's part only (starting, stopping and finishing activities, input, connectivity)
 * and holds no app logic.
 */
package com.alrorio.ifarmer.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        // Retrofit calls back on the main thread only on Dalvik, as on a device.
        System.setProperty("java.vm.name", "Dalvik");
        Result result = JUnitCore.runClasses(AppHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The started activities, the top one resumed and the others stopped. */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();

    /**
     * Frames are drawn as on a device, so that view animations (such as a pull's spinner) run to
     * their end and tell their listeners. Needs native graphics.
     */
    public static void drawFrames() {
        ShadowView.setUseRealViewAnimations(true);
        ShadowView.setUseRealDrawTraversals(true);
    }

    @Test
    public void run() throws Exception {
        drawFrames();
        System.setProperty("backend.url", new StubBackend(0).url());
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        start(launcher);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; !activities.isEmpty() && (line = input.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "type":
                        ((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
                        break;
                    case "click":
                        find(words[1]).performClick();
                        break;
                    case "pull":
                        pull(find(words[1]));
                        break;
                    case "back":
                        back(activities.peek().get());
                        break;
                    case "network":
                        setNetwork(words[1]);
                        break;
                    case "wait":
                        waitFor(Long.parseLong(words[1]));
                        break;
                    case "show":
                        show();
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("? " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("! " + line + ": " + e);
            }
            settle();
        }
        System.out.println("the app has closed");
    }

    /**
     * Lets the given real time pass, with the main looper's clock kept beside it.
     */
    public static void waitFor(long millis) {
        for (long waited = 0; waited < millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's pull: down at the top of the view, a long move down, and up.
     */
    public static void pull(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A press of the back key, down and up, as the window hands it to the activity.
     */
    public static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the active network (wifi, mobile or none) and tells the registered receivers.
     */
    public static void setNetwork(String network) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = network.equals("none") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                network.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        activities.push(Robolectric.buildActivity(activity, intent).setup());
        settle();
    }

    /**
     * Does what the system does after the app's work: starts the activities it asked for, and
     * takes away the ones that finished, bringing back the one below.
     */
    private void settle() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            activities.peek().pause().stop();
            start(next);
            return;
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller != activities.peek() && controller.get().isFinishing()) {
                activities.remove(controller);
                controller.destroy();
            }
        }
        if (activities.peek().get().isFinishing()) {
            activities.pop().pause().stop().destroy();
            if (!activities.isEmpty()) {
                activities.peek().restart().resume();
                settle();
            }
        }
    }

    private View find(String id) {
        Activity activity = activities.peek().get();
        int resId = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View view = null;
        for (Dialog dialog : dialogs()) {
            view = view != null ? view : dialog.findViewById(resId);
        }
        view = view != null ? view : activity.findViewById(resId);
        if (view == null) {
            throw new IllegalArgumentException("no view " + id + " on the screen");
        }
        return view;
    }

    /**
     * The dialogs on the screen; those of a destroyed activity are gone with its windows.
     */
    private static List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isDestroyed())) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private void show() {
        Activity activity = activities.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        for (Dialog dialog : dialogs()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("==");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
        if (view instanceof TextView) {
            System.out.println(indent + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() > 0 && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println(indent + id + ": [" + (image > 0 ? view.getResources().getResourceEntryName(image) : "image") + "]");
        } else if (view instanceof RecyclerView) {
            System.out.println(indent + id + ":");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                System.out.println(indent + "  - " + String.join(" | ", texts(((ViewGroup) view).getChildAt(i), new ArrayList<>())));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * The texts of a list row's visible views.
     */
    public static List<String> texts(View view, List<String> texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
