package com.up72.startv;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.up72.startv.manager.UserManager;
import com.up72.startv.model.UserModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric against the server stand-in (stubs/server with its sample data),
 * pointed at it by the "startv.server" setting that the request queue reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0, new File("stubs/server/data.json"));
        System.setProperty("startv.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app's singletons outlive a test in Robolectric: each test starts logged out, on a new bus. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        server.reset();
        if (UserManager.getInstance().isLogin()) {
            UserManager.getInstance().logout();
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field helper = Class.forName("com.up72.startv.utils.TXSDKHelper").getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Logs in as the data file's first user, built the way LoginEngine builds it from the login answer. */
    protected static void login(double balance) {
        UserModel user = new UserModel();
        user.setUsrId("1001");
        user.setPhone("8613800000000");
        user.setAccount("8613800000000");
        user.setName("小星");
        user.setBalance(balance);
        user.setGiftNum(3);
        user.setLogin(true);
        UserManager.getInstance().save(user);
    }

    /** The data file's answer for a path key, to change and answer with. */
    protected static JsonElement dataOf(String key) {
        try (FileReader r = new FileReader("stubs/server/data.json")) {
            return new JsonParser().parse(r).getAsJsonObject().getAsJsonObject("paths").get(key).deepCopy();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts an activity as the system would, for the given intent, and lets it settle. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        c.setup();
        pump(300);
        return c.get();
    }

    /** The system re-creates a started activity, as after a rotation: its saved state goes to a new one. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.recreate();
                pump(300);
                return (T) c.get();
            }
        }
        throw new AssertionError("not started here: " + a);
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return start(expected, next);
    }

    /**
     * Runs the main looper for ms of its own clock, in steps of 50 ms, giving the network
     * threads 10 ms of wall time each step, so server answers and delayed tasks run.
     */
    protected static void pump(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pull-to-refresh: the layout's refresh listener, which SwipeRefreshLayout calls at the end of
     * its drag animation (Robolectric draws no frames, so the drag itself can't get there).
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pumps until the condition holds, or fails after about 15 s of the looper's clock. */
    protected static void waitUntil(String what, java.util.concurrent.Callable<Boolean> condition) {
        for (int i = 0; i < 300; i++) {
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError(what, e);
            }
            pump(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Pumps until a shown text contains the given one, or fails. */
    protected static void waitForText(final Activity a, final String text) {
        try {
            waitUntil(text, () -> hasText(a, text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a.getWindow().getDecorView()));
        }
    }

    protected static boolean hasText(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the shown TextViews under a view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // a word laid out 0 px wide (the word of an icon that the code hides) isn't seen either
        if (v.getVisibility() != View.VISIBLE || v.isLaidOut() && v.getWidth() == 0) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
