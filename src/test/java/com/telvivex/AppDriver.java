package com.telvivex;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.util.Utility;
import com.telvivex.stubs.server.Servers;
import com.telvivex.stubs.server.World;

/**
 * Test side: runs the app from its launcher activity under Robolectric the way a user does. It starts the
 * stand-in servers, launches the manifest's launcher, lets the main looper, the app's network callbacks and
 * its timers run (the clock moves with real time), follows every activity the app starts (lifecycle,
 * results, finish), and tells what the screen shows.
 */
public class AppDriver {
    /**
     * Each step advances the main looper's clock by this much and also sleeps as long, so the
     * app's threads and its timers keep pace with each other.
     */
    private static final long STEP_MS = 20;
    /**
     * stack and requestCodes are pushed and popped together, and their heads belong to the same
     * activity. -1 marks an activity not started for a result.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    private AppDriver() {
    }

    /** The first run of a new install (nothing stored): the guide shows. */
    public static AppDriver start() throws Exception {
        // launch(null) passes a null array, not an array holding null, so nothing is stored.
        return launch(null);
    }

    /**
     * A later run: the app has been opened before and keeps the given account ("51": account and
     * password), or none (a guest) when username is null.
     */
    public static AppDriver startAs(String username, String password) throws Exception {
        return launch(username == null ? "" : username, password);
    }

    private static AppDriver launch(String... stored) throws Exception {
        Context app = boot();
        if (stored != null) {
            // Marks the app as opened before; a guest run needs this too.
            AppInfoKeeper.setAppLoginNum(app, 1);
            // An empty name means a guest: the run counts as a later one, but no account is kept.
            if (!stored[0].isEmpty()) {
                // as the app keeps an account after logging it in
                User user = new User(0);
                user.setUserKind("51");
                user.setUsername(stored[0]);
                user.setPassword(stored[1]);
                TelvivexUserKeeper.keepUserInfo(app, user);
            }
        }
        AppDriver d = new AppDriver();
        d.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return d;
    }

    /** Starts the app with this intent, e.g. a link that HomeNewActivity opens (nothing stored). */
    public static AppDriver startWith(Intent intent) throws Exception {
        boot();
        AppDriver d = new AppDriver();
        d.open(intent, -1);
        return d;
    }

    private static Context boot() throws Exception {
        Servers.start();
        World.reset();
        resetStatics();
        contextPerThread();
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A host difference: loopj 1.4.4 runs every request of its client in one HttpContext, where the host's
     * HttpClient 4.5 keeps each request's connection and checks it, so requests running at once took each
     * other's ("Connection has been shut down"). Each thread of the app's client gets a context of its own.
     */
    private static void contextPerThread() throws Exception {
        // The client is a static field that resetStatics leaves in place, so it keeps the wrapper
        // across runs and the check below skips a second wrap.
        AsyncHttpClient client = ReflectionHelpers.getStaticField(ApiClient.class, "client");
        Field field = AsyncHttpClient.class.getDeclaredField("httpContext");
        field.setAccessible(true);
        HttpContext shared = (HttpContext) field.get(client);
        if (shared instanceof PerThreadContext) return;
        field.set(client, new PerThreadContext(shared));
    }

    private static class PerThreadContext implements HttpContext {
        private final ThreadLocal<HttpContext> own;

        PerThreadContext(HttpContext shared) {
            // Each thread's context has the shared one as parent, so attributes set there before
            // the wrap are still read, while writes stay with the thread.
            own = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
        }

        public Object getAttribute(String id) {
            return own.get().getAttribute(id);
        }

        public void setAttribute(String id, Object obj) {
            own.get().setAttribute(id, obj);
        }

        public Object removeAttribute(String id) {
            return own.get().removeAttribute(id);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        String name = intent.getComponent().getClassName();
        // The intent must name its component; step resolves implicit intents before calling this.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> top = stack.peek();
        if (reuse(cls, intent)) return;
        // This follows device order: the old top pauses, the new one is created, started and
        // resumed, and only then does the old one stop. A finishing top is left for closeFinished.
        if (top != null && !top.get().isFinishing()) top.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (top != null && !top.get().isFinishing()) top.stop();
        stack.push(c);
        requestCodes.push(requestCode);
    }

    /**
     * A singleTask activity already in the stack (or a singleTop one on top) takes the intent in
     * onNewIntent, as on a device: the activities above it finish first.
     */
    private boolean reuse(Class<? extends Activity> cls, Intent intent) throws Exception {
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        ActivityController<? extends Activity> found = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get().getClass() == cls && !c.get().isFinishing()) {
                found = c;
                break;
            }
        }
        // && binds tighter than ||, so singleTask matches anywhere in the stack and singleTop only
        // on top. Other modes always get a new instance.
        if (found == null || !(mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP && found == stack.peek())) {
            return false;
        }
        boolean onTop = found == stack.peek();
        while (stack.peek() != found) {
            // Activities above are destroyed and their request codes dropped, so their callers get
            // no result.
            stack.pop().pause().stop().destroy();
            requestCodes.pop();
        }
        // An activity on top was resumed, so it only pauses before the new intent. One further
        // down was stopped and must restart first.
        if (onTop) found.pause();
        else found.restart().start();
        found.newIntent(intent).resume();
        return true;
    }

    /** The newest popup window (PopupWindow) shown over the screen, or null. */
    public View popup() {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            // A PopupWindow's root view is a nested class whose name starts with PopupWindow's.
            // The list runs oldest to newest, hence the backward walk.
            if (v.getClass().getName().startsWith(PopupWindow.class.getName()) && v.isShown()) return v;
        }
        return null;
    }

    /** The back key on the popup window shown: it closes, as on a device. */
    public void closePopup() throws Exception {
        View p = popup();
        if (p == null) throw new AssertionError("no popup; " + describe());
        // PopupWindow closes on the back key's release after it has seen the press, so both are
        // sent.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        step();
    }

    /**
     * The device turns to the orientation that the screen on top asked for (setRequestedOrientation);
     * a screen that takes orientation changes itself hears of it in onConfigurationChanged.
     */
    public void rotate() throws Exception {
        boolean land = current().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Any requested orientation other than landscape turns the device upright.
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        stack.peek().configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        step();
    }

    /**
     * Plays the part of the page scripts of the screen's web views, which don't run here: each page
     * that the app gave an "android" interface with onReady(int) tells it that it has loaded.
     */
    public void pagesReady() throws Exception {
        List<View> all = new ArrayList<>();
        views(current().getWindow().getDecorView(), all);
        for (View v : all) {
            if (!(v instanceof WebView)) continue;
            Object js = shadowOf((WebView) v).getJavascriptInterface("android");
            if (js == null) continue;
            try {
                java.lang.reflect.Method ready = js.getClass().getMethod("onReady", int.class);
                // The interface's class may not be public, and then invoke throws
                // IllegalAccessException even for a public method unless access is opened.
                ready.setAccessible(true);
                ready.invoke(js, 0);
            } catch (NoSuchMethodException e) {
                // a page without the ready call
            }
        }
        step();
    }

    private static void views(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /** The activity on top. */
    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** One step: runs what is due on the main looper, then follows started and finished activities. */
    public void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        // The looper clock moves only in idleFor. The sleep gives the network threads real time,
        // so replies land between steps.
        Thread.sleep(STEP_MS);
        ShadowActivity.IntentForResult next;
        // every start is recorded once for the whole process, whichever context made it
        while (current() != null && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() == null) {
                // An implicit intent is resolved against the app's manifest; one that nothing
                // resolves to is dropped.
                next.intent.setComponent(next.intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            }
            if (next.intent.getComponent() != null) open(next.intent, next.requestCode);
        }
        closeFinished();
    }

    private void closeFinished() {
        // Works on copies because stack and requestCodes change inside the loop. In the copies,
        // index i+1 is the activity just below, which started activity i.
        List<ActivityController<? extends Activity>> all = new ArrayList<>(stack);
        List<Integer> codes = new ArrayList<>(requestCodes);
        for (int i = 0; i < all.size(); i++) {
            ActivityController<? extends Activity> c = all.get(i);
            if (!c.get().isFinishing()) continue;
            boolean wasTop = c == stack.peek();
            stack.remove(c);
            requestCodes.removeFirstOccurrence(codes.get(i));
            c.pause().stop().destroy();
            ActivityController<? extends Activity> caller = i + 1 < all.size() ? all.get(i + 1) : null;
            // Only a start for a result (code 0 or above) reports back. onActivityResult is
            // protected, hence the reflection.
            if (caller != null && codes.get(i) >= 0) {
                ShadowActivity s = shadowOf(c.get());
                ReflectionHelpers.callInstanceMethod(Activity.class, caller.get(), "onActivityResult",
                        ClassParameter.from(int.class, codes.get(i)), ClassParameter.from(int.class, s.getResultCode()),
                        ClassParameter.from(Intent.class, s.getResultIntent()));
            }
            // The new top comes back only if the finished activity was on top and the new top is
            // not finishing too; otherwise a later pass of this loop removes it.
            if (wasTop && !stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().restart().start().resume();
            }
        }
    }

    /** Steps until the condition holds; fails after timeoutMs, or 30 s when that is longer (replies come late under load). */
    public void waitUntil(String what, BooleanSupplier condition, long timeoutMs) throws Exception {
        // The timeout is never below 30 s. The condition is checked before each step, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 30000);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + describe());
            }
            step();
        }
    }

    /** Steps until the activity on top is of the given class, and returns it. */
    public <T extends Activity> T waitFor(Class<T> cls) throws Exception {
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(current()), 30000);
        return cls.cast(current());
    }

    /** Steps until the screen shows the text. */
    public void waitForText(String text) throws Exception {
        waitUntil("text \"" + text + "\"", () -> screenText().contains(text), 30000);
    }

    /** Lets the app run for a while (timers, replies). */
    public void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) step();
    }

    public View find(int id) {
        View v = current().findViewById(id);
        if (v == null) throw new AssertionError("no view " + id + " on " + describe());
        return v;
    }

    /** Taps a view of the screen on top (or of the dialog shown over it). */
    public void click(int id) throws Exception {
        View v = onDialogOrScreen(id);
        if (!v.performClick()) throw new AssertionError("view " + id + " took no click on " + describe());
        step();
    }

    /** Taps the view that shows this text (or the nearest clickable view around it). */
    public void clickText(String text) throws Exception {
        View v = withText(dialogOrScreen(), text);
        if (v == null) throw new AssertionError("no text \"" + text + "\" on " + describe());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!v.performClick()) throw new AssertionError("\"" + text + "\" took no click on " + describe());
        step();
    }

    /** Taps the row at position of a list or grid (AdapterView) of the screen. */
    public void clickItem(int listId, int position) throws Exception {
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) find(listId);
        if (position >= list.getCount()) throw new AssertionError("list has " + list.getCount() + " rows; " + describe());
        // Children count from the first visible row: position 5 with row 3 first is child 2. A row
        // off the screen gives a null view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        step();
    }

    /** Types into a text field of the screen (or of the dialog over it). */
    public void type(int id, String text) throws Exception {
        ((TextView) onDialogOrScreen(id)).setText(text);
    }

    /** Taps a button of the alert dialog shown (DialogInterface.BUTTON_POSITIVE …). */
    public void dialogButton(int which) throws Exception {
        Dialog dialog = shownDialog();
        // Only android.app.AlertDialog has getButton. MyAlertDialog and its subclasses extend
        // Dialog, so use click on their button ids.
        if (!(dialog instanceof android.app.AlertDialog)) throw new AssertionError("no alert dialog; " + describe());
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        step();
    }

    /** The view shown with this text, on the dialog over the screen or on the screen; null if none. */
    public View viewWithText(String text) {
        return withText(dialogOrScreen(), text);
    }

    private View dialogOrScreen() {
        Dialog dialog = shownDialog();
        return (dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView();
    }

    /** The view with the id on the dialog shown over the screen, else on the screen. */
    private View onDialogOrScreen(int id) {
        Dialog dialog = shownDialog();
        // If the dialog shown has no view with the id, the screen below it is searched.
        View v = dialog != null ? dialog.findViewById(id) : null;
        return v != null ? v : find(id);
    }

    /** The latest dialog while it is shown, else null. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog : null;
    }

    /** The first view under v that is shown with exactly this text; null if none. */
    public static View withText(View v, String text) {
        // A hidden view hides its whole subtree, so nothing under it is searched.
        if (!v.isShown()) return null;
        // contentEquals compares the characters only, so styled text matches its plain string, but
        // the whole text must match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = withText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void back() throws Exception {
        // Calls onBackPressed directly, so a dialog or popup over the screen does not get it; use
        // closePopup for a popup.
        current().onBackPressed();
        step();
    }

    /** Every text shown: the screen on top, a dialog over it, and the last toast. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        if (current() != null) texts(current().getWindow().getDecorView(), sb);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            sb.append("[dialog] ");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        // Robolectric keeps a record of shown toasts, so this text stays after the toast would
        // have gone, until another toast replaces it.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append("[toast] ").append(toast);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) sb.append(t).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    public String describe() {
        Activity a = current();
        return (a == null ? "no activity" : a.getClass().getSimpleName()) + ": " + screenText();
    }

    /** Draws the screen on top into target/NAME.png and returns the file. */
    public File screenshot(String name) throws Exception {
        View root = current().getWindow().getDecorView();
        // createBitmap rejects a size of 0, which a screen not yet laid out has.
        int w = Math.max(1, root.getWidth()), h = Math.max(1, root.getHeight());
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // Painted white first, so transparent parts of the window come out white in the file.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File(System.getProperty("build.dir", "target"));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Clears what an earlier run of the app left in static fields of its own classes (the app never runs
     * twice in one process on a device): the session in Utility, and every singleton, open database or
     * context held statically; the room and IM sockets of an earlier run are stopped first.
     */
    private static void resetStatics() throws Exception {
        // Resets Utility's session fields first, which also closes the earlier run's progress
        // dialog.
        Utility.initBeforeClose();
        // the image loader is a library singleton: give it this run's application, as a new process would
        ImageLoader.getInstance().destroy();
        // init on a loader that is already set up only warns and keeps the old one, which is why
        // destroy comes first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        String me = "com/telvivex/sdk/util/Utility.class";
        // Utility.class sits in com/telvivex/sdk/util, so five getParent calls reach the classes
        // root.
        Path classes = Paths.get(ClassLoader.getSystemResource(me).toURI()).getParent().getParent().getParent().getParent().getParent();
        List<String> names = new ArrayList<>();
        try (Stream<Path> s = Files.walk(classes)) {
            s.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                String n = classes.relativize(p).toString();
                if (n.startsWith("com/telvivex/") || n.startsWith("com/NordaTra/")) {
                    // Drops ".class" (6 characters) and turns the path into a class name.
                    names.add(n.substring(0, n.length() - 6).replace(File.separatorChar, '.'));
                }
            });
        }
        for (String n : names) {
            Class<?> c;
            try {
                // With initialize false, loading runs no static initializer. Classes that cannot
                // load at all are skipped.
                c = Class.forName(n, false, AppDriver.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final object fields whose type is the class itself (a
                // singleton), a database or a Context are cleared. Other statics keep their
                // values.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.getType().isPrimitive()) continue;
                Class<?> t = f.getType();
                if (t != c && !SQLiteDatabase.class.isAssignableFrom(t) && !Context.class.isAssignableFrom(t)) continue;
                f.setAccessible(true);
                Object v;
                try {
                    // Reading a static field initializes its class, which can fail; such fields
                    // are skipped.
                    v = f.get(null);
                } catch (Throwable e) {
                    continue;
                }
                if (v == null) continue;
                try {
                    // A public safeStop on the value's runtime class is called first. An exception
                    // thrown inside it is not caught and stops the reset.
                    v.getClass().getMethod("safeStop").invoke(v);
                } catch (NoSuchMethodException e) {
                    // not a socket client
                }
                // Set to null, so nothing of the earlier run stays reachable through this field.
                f.set(null, null);
            }
        }
    }
}
