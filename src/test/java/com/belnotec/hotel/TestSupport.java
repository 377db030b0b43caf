package com.belnotec.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.bean.LoginBean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a stored session, waiting for the server's answers, following screens. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Keeps a seeded user's session the way the app does after a login. */
    public static void login(int userId, String token, int role, int certification, int profileComplete) {
        LoginBean bean = new LoginBean();
        bean.setUser_id(userId);
        bean.setToken(token);
        bean.setRole(role);
        bean.setCertification(certification);
        bean.setProfile_complete(profileComplete);
        bean.setPhoneCode("1380000000" + userId);
        DApplication.getInstance().initLoginUser(bean);
    }

    public static void manager() {
        login(1, "token-manager-1", 16, 1, 1);
    }

    public static void security() {
        login(2, "token-security-2", 8, 1, 1);
    }

    /**
     * Runs the main looper task by task with a moving clock until the condition holds; requests run
     * on background threads, and a pull-to-refresh scroll re-posts itself until the clock moves.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            shadowOf(Looper.getMainLooper()).runOneTask();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until a toast with this text shows. */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The TextView under v with exactly this text, or null. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The next activity that `from` started, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
