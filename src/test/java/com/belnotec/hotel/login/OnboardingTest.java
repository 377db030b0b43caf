/*
 * Walks the login and onboarding screens under Robolectric against TestApp.server, whose State
 * each test reads back after the flow. Helpers build a screen, type into fields, poll with
 * TestSupport.waitFor while idling the main looper, and follow the next started activity.
 * codeScreen and profileScreen set up the two shared starting points. Each test checks both what
 * the UI did and what the server or PreferencesUtils stored.
 */
package com.belnotec.hotel.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.bean.HotelBean;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.login.JoinHotelActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterVerificationCodeActivity;
import com.belnotec.hotel.business.main.login.PerfectInformationActivity;
import com.belnotec.hotel.business.main.login.RealNameConfirmationActivity;
import com.belnotec.hotel.business.main.login.SelectIdentityActivity;
import com.belnotec.hotel.stubserver.State;
import com.belnotec.hotel.utils.PreferencesUtils;
import com.belnotec.hotel.utils.imagepicker.ui.ImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Onboarding: SMS login, real-name check, identity and company, profile, session end on 401. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * The number used for login. lastSmsCode looks up the server's code by this exact string.
     */
    private static final String PHONE = "13912345678";

    /**
     * Reads the user while holding the State monitor, so the read does not interleave with code
     * that synchronizes on the same object.
     */
    private static State.User user(int id) {
        synchronized (TestApp.server.state()) {
            return TestApp.server.state().user(id);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Each poll idles the main looper for 20 ms so posted UI work runs before searching for the
     * text. The one-element array carries the found view out of the lambda, which cannot assign a
     * local.
     */
    private static View await(Supplier<View> root, String text) {
        View[] v = new View[1];
        TestSupport.waitFor(text, () -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return (v[0] = TestSupport.find(root.get(), text)) != null;
        });
        return v[0];
    }

    /**
     * Waits only until some activity has been started, then lets TestSupport.follow check that it
     * has the expected class.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        TestSupport.waitFor("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return TestSupport.follow(from, expected);
    }

    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The code screen for PHONE after "send code" was answered. */
    private static LoginOrRegisterVerificationCodeActivity codeScreen() {
        LoginOrRegisterActivity a = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        type(a, R.id.et_phone, PHONE);
        a.findViewById(R.id.bt_next).performClick();
        LoginOrRegisterVerificationCodeActivity c = TestSupport.follow(a, LoginOrRegisterVerificationCodeActivity.class);
        // The code must be sent before the server has an SMS code for PHONE. The disabled button
        // shows the countdown began, so later lookups find the code.
        c.findViewById(R.id.tv_send_code).performClick();
        TestSupport.waitForToast("已发送验证码,请注意接收");
        TestSupport.waitFor("countdown", () -> !c.findViewById(R.id.tv_send_code).isEnabled());
        return c;
    }

    private static PerfectInformationActivity profileScreen() {
        // Logs in user 5 with a token the server knows. The profile screen then fetches the user's
        // name, and await waits for it to appear.
        TestSupport.login(5, "token-certified-5", 16, 1, 0);
        PerfectInformationActivity p = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        await(() -> p.findViewById(R.id.tv_user_name), "钱晓");
        return p;
    }

    @Test
    public void newNumberLogsIn() {
        LoginOrRegisterVerificationCodeActivity c = codeScreen();
        // Types the code the server last recorded for PHONE, so this login is expected to succeed.
        type(c, R.id.et_code, TestApp.server.lastSmsCode(PHONE));
        c.findViewById(R.id.bt_login).performClick();
        next(c, RealNameConfirmationActivity.class);
        // The stored token must be the one the server issued to the user it created or found for
        // PHONE.
        State.User u = TestApp.server.state().userByMobile(PHONE);
        assertEquals(u.token, PreferencesUtils.getInstance().getToken());
        assertEquals(PHONE, PreferencesUtils.getInstance().getBean(LoginBean.class).getPhoneCode());
    }

    @Test
    public void wrongCodeStays() {
        LoginOrRegisterVerificationCodeActivity c = codeScreen();
        // Picks a code that cannot match. If the server sent 1234 it types 4321, otherwise it
        // types 1234.
        type(c, R.id.et_code, "1234".equals(TestApp.server.lastSmsCode(PHONE)) ? "4321" : "1234");
        c.findViewById(R.id.bt_login).performClick();
        TestSupport.waitForToast("验证码错误");
        // A rejected code starts no screen and leaves the code screen open.
        assertNull(shadowOf(c).getNextStartedActivity());
        assertFalse(c.isFinishing());
    }

    @Test
    public void realNameCheckCertifies() {
        TestSupport.login(3, "token-new-3", 0, 0, 0);
        RealNameConfirmationActivity r = Robolectric.buildActivity(RealNameConfirmationActivity.class).setup().get();
        r.findViewById(R.id.bt_next).performClick();
        next(r, SelectIdentityActivity.class);
        // The server flips certification to 1 for user 3 when the check is confirmed.
        assertEquals(1, user(3).certification);
    }

    @Test
    public void managerJoinsCompany() {
        TestSupport.login(5, "token-certified-5", 0, 1, 0);
        grantCamera();
        SelectIdentityActivity s = Robolectric.buildActivity(SelectIdentityActivity.class).setup().get();
        s.findViewById(R.id.ll_manager).performClick();
        JoinHotelActivity j = next(s, JoinHotelActivity.class);
        // Tapping the hotel entry joins that company. The chosen HotelBean travels to the profile
        // screen in the params1 extra.
        await(() -> j.getWindow().getDecorView(), "金陵大酒店").performClick();
        PerfectInformationActivity p = next(j, PerfectInformationActivity.class);
        assertEquals("金陵大酒店", ((HotelBean) p.getIntent().getSerializableExtra("params1")).getName());
        assertEquals(1, user(5).company_id);
        // Joining as manager gives user 5 company 1 and role 16 on the server.
        assertEquals(16, user(5).role);
    }

    @Test
    public void fullProfileEntersApp() throws Exception {
        grantCamera();
        PerfectInformationActivity p = profileScreen();
        p.findViewById(R.id.iv_user_icon).performClick();
        // The avatar tap opens a popup window, and its take-photo item launches the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo).performClick();
        TestSupport.waitFor("camera", () -> shadowOf(p).peekNextStartedActivity() != null);
        Intent cam = shadowOf(p).getNextStartedActivity();
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the last path segment of the EXTRA_OUTPUT Uri and placed in the
        // app's external pictures directory. The 300x300 PNG must exist there before RESULT_OK is
        // delivered so the crop screen has an image to load.
        File photo = new File(p.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (FileOutputStream o = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        ImageCropActivity crop = TestSupport.follow(p, ImageCropActivity.class);
        await(() -> crop.getWindow().getDecorView(), "完成").performClick();
        // Robolectric does not pass results between activities, so the crop's result code and
        // intent are handed back to the profile screen by hand.
        shadowOf(p).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Taps the region row on every poll until a dialog exists. d is null until the first
        // dialog has been shown.
        await(() -> {
            p.findViewById(R.id.ll_location).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null ? null : d.getWindow().getDecorView();
        }, "确认").performClick();
        p.findViewById(R.id.bt_enter_app).performClick();
        next(p, ManagerMainActivity.class);
        // Entering the app saves the confirmed region and the uploaded avatar URL to user 5.
        assertEquals("广东省,广州市,天河区", user(5).address);
        assertTrue(user(5).avatar.contains("avatar-5"));
    }

    @Test
    public void noRegionSendsNothing() {
        PerfectInformationActivity p = profileScreen();
        // Without a region the button only shows a toast. No screen starts and profile_complete
        // stays 0 on the server.
        p.findViewById(R.id.bt_enter_app).performClick();
        TestSupport.waitForToast("请选择公司所在区域");
        assertNull(shadowOf(p).getNextStartedActivity());
        assertEquals(0, user(5).profile_complete);
    }

    @Test
    public void unknownTokenEndsSession() {
        // The server does not know this token, so the profile request fails on load. The app
        // toasts, starts the login screen from the application context, finishes the screen and
        // clears the login.
        TestSupport.login(5, "token-unknown", 0, 1, 0);
        PerfectInformationActivity p = Robolectric.buildActivity(PerfectInformationActivity.class).setup().get();
        TestSupport.waitForToast("登录已失效，请重新登录");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(p.isFinishing());
        assertFalse(PreferencesUtils.getInstance().isLogin());
    }
}
