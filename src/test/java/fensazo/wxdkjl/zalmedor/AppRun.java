package fensazo.wxdkjl.zalmedor;

import static android.Manifest.permission.*;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.fensazo.adsdklib.activity.AdSplashActivity;

import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.*;

import fensazo.wxdkjl.*;
import fensazo.wxdkjl.zalmedor.utils.*;
import server.BackendServer;

/** Test helper: the app run as users run it (launcher, splash, ad stand-in, main screen), and its grid. */
class AppRun {
    static ActivityController<MainActivity> main;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh start: stand-ins emptied, singletons dropped, permissions granted, `saved` on the grid; VApp starts anew. */
    static void start(String... saved) throws Exception {
        BackendServer.start(Integer.parseInt(System.getProperty("http.proxyPort", "8731")));
        BackendServer.resetState();
        Space.reset();
        for (Field f : new Field[]{HttpUtil.class.getDeclaredField("httpUtil"), Config.class.getDeclaredField("config")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Config.downloadPath = Environment.getExternalStorageDirectory() + "/";
        app().getSharedPreferences("Appinfos", 0).edit().putStringSet(Config.SAVEAPPINFO, new HashSet<>(Arrays.asList(saved))).commit();
        shadowOf(app()).grantPermissions(INTERNET, READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_CONTACTS);
        app().onCreate();
    }

    /** The manifest's launcher activity. */
    static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** After the splash: the ad stand-in that it started, then the main screen that this opens. */
    static MainActivity toMain() throws Exception {
        Intent ad = started(i -> is(i, AdSplashActivity.class));
        await(() -> pos("活动专区") > 0);
        Robolectric.buildActivity(AdSplashActivity.class, ad).create();
        main = Robolectric.buildActivity(MainActivity.class, started(i -> is(i, MainActivity.class))).setup();
        return main.get();
    }

    /** Stops the main screen's timer (never destroy it: onDestroy exits). */
    static void stop() {
        if (main != null) main.pause();
        main = null;
    }

    static boolean is(Intent i, Class<?> cls) {
        return i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
        }
    }

    /** The next activity started (by any screen or service) that matches. */
    static Intent started(Predicate<Intent> match) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null && match.test(found[0]));
        return found[0];
    }

    /** Position of the tile of that app name or recommended title, -1 when absent. */
    static int pos(String name) {
        for (int i = 0; i < VApp.appInfoBeanList.size(); i++) {
            AppInfoBean b = VApp.appInfoBeanList.get(i);
            if (name.equals(b.getAppType() == 0 ? b.getName() : b.getTitle())) return i;
        }
        return -1;
    }

    static View tile(int position) {
        RecyclerView rv = main.get().findViewById(R.id.zalmedor_main_rv);
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tiles' names ("" for none: the Add tile). */
    static List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < VApp.appInfoBeanList.size(); i++) {
            TextView name = tile(i).findViewById(R.id.zalmedor_gv_name);
            names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : "");
        }
        return names;
    }

    /** A tap on the tile, or held for a second; apart from the last one (no double tap). */
    static void press(String name, boolean hold) {
        View v = tile(pos(name)), rv = (View) v.getParent();
        float x = v.getX() + v.getWidth() / 2f, y = v.getY() + v.getHeight() / 2f;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static AlertDialog dialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }
}
