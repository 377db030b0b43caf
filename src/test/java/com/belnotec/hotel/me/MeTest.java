/*
 * Tests the MeFragment tab inside ManagerMainActivity and SecurityMainActivity against
 * TestApp.server. open logs in the matching role, builds the activity, taps the tab and waits
 * until the fragment's view shows a user name, after which act and me serve every helper. srv runs
 * a read or write on the server State under its monitor, and the other helpers read text, tap
 * rows, type and fetch the latest popup. Tests cover the profile and reload, avatar and region
 * upload, the QR screen, phone change, feedback, notices, calling service, leaving and joining a
 * company, logout and update checks.
 */
package com.belnotec.hotel.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.login.LoginOrRegisterActivity;
import com.belnotec.hotel.business.main.login.SelectIdentityActivity;
import com.belnotec.hotel.business.main.me.ChangePhoneNumberActivity;
import com.belnotec.hotel.business.main.me.FeedBackActivity;
import com.belnotec.hotel.business.main.me.MeFragment;
import com.belnotec.hotel.business.main.me.NoticeActivity;
import com.belnotec.hotel.business.main.me.QrCodeImageActivity;
import com.belnotec.hotel.stubserver.State;
import com.belnotec.hotel.utils.PreferencesUtils;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;
import com.facebook.drawee.view.SimpleDraweeView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Function;

import static com.belnotec.hotel.TestSupport.find;
import static com.belnotec.hotel.TestSupport.waitFor;
import static com.belnotec.hotel.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "我的" tab of both main screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * Both are set by open. me stays null until a MeFragment with a view is found.
     */
    private Activity act;
    private View me;

    private void open(Class<? extends FragmentActivity> main) {
        // Only ManagerMainActivity logs in as manager. Any other class logs in as security.
        if (main == ManagerMainActivity.class) TestSupport.manager(); else TestSupport.security();
        FragmentActivity a = Robolectric.buildActivity(main).setup().get();
        act = a;
        a.findViewById(R.id.rb_me).performClick();
        waitFor("me tab", () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof MeFragment) me = f.getView();
            // The view exists before the profile answer arrives, so the wait also requires a
            // non-empty name.
            return me != null && !text(R.id.user_name).isEmpty();
        });
    }

    /**
     * Holding the State monitor keeps a test's change, such as a renamed user, from interleaving
     * with code that synchronizes on the same State.
     */
    private <T> T srv(Function<State, T> f) {
        State s = TestApp.server.state();
        synchronized (s) {
            return f.apply(s);
        }
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        me.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Tests search this string form of the Fresco controller for an image URL or file name.
     */
    private static String image(View v) {
        return String.valueOf(((SimpleDraweeView) v).getController());
    }

    /**
     * Throws if no popup window has been shown yet, so callers use it only after a tap that opens
     * one.
     */
    private View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void waitText(int id, String want) {
        waitFor(want, () -> want.equals(text(id)));
    }

    // Shows name, role, company, age, sex, region, service phone, avatar; a pull reloads it.
    @Test
    public void profile() {
        open(SecurityMainActivity.class);
        assertEquals("李安保", text(R.id.user_name));
        assertEquals("安保", text(R.id.user_role));
        assertEquals("金陵大酒店", text(R.id.user_gongsi));
        assertEquals("30", text(R.id.tv_user_age));
        assertEquals("男", text(R.id.tv_user_gender));
        assertEquals("江苏省,南京市,秦淮区", text(R.id.tv_company_location));
        assertEquals("400-800-1234", text(R.id.tv_phone));
        assertEquals("脱离公司", text(R.id.tv_sta_company));
        assertTrue(image(me.findViewById(R.id.user_image)).contains("user-2.png"));
        // Renames user 2 on the server, then pulls to refresh. The new name shows only if the tab
        // reloads the profile.
        srv(st -> st.user(2).name = "李安保二");
        ((PtrFrameLayout) me.findViewById(R.id.ptr_layout)).autoRefresh();
        waitText(R.id.user_name, "李安保二");
    }

    // Gallery avatar (picker result 1004) and region picker both upload and reload.
    @Test
    public void avatarAndRegion() throws Exception {
        open(ManagerMainActivity.class);
        tap(R.id.user_image);
        find(popup(), "从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        // The gallery item starts the picker for a result with request code 99.
        assertEquals(99, pick.requestCode);
        // Writes a few bytes to a cache file and adds it to the picker's selection. A copy of that
        // selection is what the picker result carries.
        File png = new File(act.getCacheDir(), "face.png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ImagePicker.getInstance().addSelectedImageItem(0, item, true);
        ArrayList<ImageItem> items = new ArrayList<>(ImagePicker.getInstance().getSelectedImages());
        // A gateway's error page in place of the answer: nothing is saved, and the image stays.
        OkHttpClient client = DApplication.getInstance().okHttpClient;
        boolean[] answered = {false};
        // Every request through DApplication.okHttpClient now gets a 502 with an HTML body, and
        // answered records that one was sent.
        DApplication.getInstance().okHttpClient = client.newBuilder().addInterceptor(chain -> {
            answered[0] = true;
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(502)
                    .message("Bad Gateway").body(ResponseBody.create(MediaType.parse("text/html"), "<html>502</html>")).build();
        }).build();
        shadowOf(act).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        waitFor("error page", () -> answered[0]);
        // The short sleep plus a main looper idle let the failed answer be handled before checking
        // that the selection still holds the one image.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ImagePicker.getInstance().getSelectedImages().size());
        // Restores the original client and delivers the same result again, which should now
        // upload.
        DApplication.getInstance().okHttpClient = client;
        shadowOf(act).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        // The server stores an avatar URL containing avatar-1, and the tab must then show that
        // same URL.
        waitFor("avatar stored", () -> srv(s -> s.user(1).avatar).contains("avatar-1"));
        String url = srv(s -> s.user(1).avatar);
        waitFor("avatar shown", () -> image(me.findViewById(R.id.user_image)).contains(url));
        waitFor("picker", () -> {
            // Taps the region row on every poll until the region dialog appears.
            tap(R.id.rl_location);
            return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请选择区域") != null;
        });
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        waitText(R.id.tv_company_location, "广东省,广州市,天河区");
        assertEquals("广东省,广州市,天河区", srv(s -> s.user(1).address));
    }

    // The QR screen shows the server's QR image, the company logo and name.
    @Test
    public void qrCode() {
        open(ManagerMainActivity.class);
        tap(R.id.rl_code);
        QrCodeImageActivity q = TestSupport.follow(act, QrCodeImageActivity.class);
        waitFor("qr", () -> "金陵大酒店".equals(((TextView) q.findViewById(R.id.tv_company_name)).getText().toString()));
        assertTrue(image(q.findViewById(R.id.qr_image)).contains("qrcode-1.png"));
        assertTrue(image(q.findViewById(R.id.gongsi_image)).contains("hotel-1-logo.png"));
    }

    private ChangePhoneNumberActivity phoneScreen() {
        open(ManagerMainActivity.class);
        tap(R.id.rl_chagephone);
        return TestSupport.follow(act, ChangePhoneNumberActivity.class);
    }

    // Code for the new number with countdown, then changeMobile; the server keeps the new number.
    @Test
    public void changePhone() {
        ChangePhoneNumberActivity c = phoneScreen();
        // The current number is shown masked as three digits, four stars and four digits.
        assertEquals("138****0001", ((TextView) c.findViewById(R.id.tv_older_number)).getText().toString());
        type(c, R.id.et_phonenum, "13912345678");
        c.findViewById(R.id.tv_send_code).performClick();
        waitFor("countdown", () -> ((TextView) c.findViewById(R.id.tv_send_code)).getText().toString().startsWith("重新发送("));
        String code = TestApp.server.lastSmsCode("13912345678");
        // Three digits of the code keep the change button disabled. The full code enables it.
        type(c, R.id.et_code, code.substring(0, 3));
        assertFalse(c.findViewById(R.id.bt_change_number).isEnabled());
        type(c, R.id.et_code, code);
        assertTrue(c.findViewById(R.id.bt_change_number).isEnabled());
        c.findViewById(R.id.bt_change_number).performClick();
        waitForToast("手机号修改成功");
        assertTrue(c.isFinishing());
        assertEquals("13912345678", srv(s -> s.user(1).mobile));
    }

    // No new number: a toast, and no code is sent.
    @Test
    public void changePhoneEmpty() {
        ChangePhoneNumberActivity c = phoneScreen();
        c.findViewById(R.id.tv_send_code).performClick();
        waitForToast("请输入电话号码");
        // An empty number sends no request, so the server holds no SMS codes.
        assertTrue(srv(s -> s.smsCodes.isEmpty()));
    }

    private FeedBackActivity feedback(String content) {
        open(ManagerMainActivity.class);
        tap(R.id.rl_fankui);
        FeedBackActivity f = TestSupport.follow(act, FeedBackActivity.class);
        // The feedback screen reuses the bt_change_number id for its submit button.
        type(f, R.id.id_editor_detail, content);
        f.findViewById(R.id.bt_change_number).performClick();
        return f;
    }

    // The suggestion is stored and the screen closes with the server's message.
    @Test
    public void feedBack() {
        FeedBackActivity f = feedback("签到太慢");
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(f.isFinishing());
        assertEquals("签到太慢", srv(s -> s.suggestions.get(0).content));
    }

    // Blank text: a toast, nothing sent, the screen stays.
    @Test
    public void feedBackEmpty() {
        // Whitespace-only text counts as empty.
        FeedBackActivity f = feedback("  ");
        waitForToast("内容不能为空");
        assertFalse(f.isFinishing());
        assertTrue(srv(s -> s.suggestions.isEmpty()));
    }

    // The title icon opens the notices, ten a page, the rest on scrolling down.
    @Test
    public void notices() {
        open(ManagerMainActivity.class);
        tap(R.id.title_rigth_iv);
        NoticeActivity n = TestSupport.follow(act, NoticeActivity.class);
        RecyclerView rv = n.findViewById(R.id.rv_notice);
        // Page one holds at least ten notices, yet fewer than the server has, so more must load on
        // scrolling.
        waitFor("page 1", () -> rv.getAdapter().getItemCount() >= 10);
        int total = srv(s -> s.notices.size());
        assertTrue(rv.getAdapter().getItemCount() < total);
        // Scrolls to the last loaded row on each poll until all server notices are in the adapter.
        waitFor("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() >= total;
        });
        rv.scrollToPosition(total - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The last row's content must match the server's last notice.
        TextView last = rv.getLayoutManager().findViewByPosition(total - 1).findViewById(R.id.tv_content);
        assertEquals(srv(s -> s.notices.get(total - 1).content), last.getText().toString());
    }

    // After the phone permission and the dialog, the service phone is called.
    @Test
    public void callService() {
        // The CALL_PHONE grant comes before open. The dialog's positive button then starts
        // ACTION_CALL with a tel: Uri of the shown number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        open(SecurityMainActivity.class);
        tap(R.id.rl_phone);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("400-800-1234", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    // Before the profile has loaded, the join/leave row does nothing.
    @Test
    public void leaveBeforeProfileLoads() {
        TestSupport.manager();
        act = Robolectric.buildActivity(ManagerMainActivity.class).setup().get();
        // Taps the row while holding the State monitor, which blocks server code that synchronizes
        // on it. The row is thus pressed before the profile can arrive, and no screen may start.
        synchronized (TestApp.server.state()) {
            act.findViewById(R.id.rb_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            act.findViewById(R.id.rl_tuoli).performClick();
        }
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    // Leaving asks, is stored, and the tab shows "加入公司", which opens the identity choice with Back.
    @Test
    public void leaveAndJoin() {
        open(ManagerMainActivity.class);
        tap(R.id.rl_tuoli);
        // The leave popup names the current company. Confirming clears company_id on the server
        // and changes the row label.
        assertNotNull(find(popup(), "是否脱离"));
        assertNotNull(find(popup(), "金陵大酒店"));
        popup().findViewById(R.id.bt_ok).performClick();
        waitForToast("已脱离公司");
        waitText(R.id.tv_sta_company, "加入公司");
        assertEquals("", text(R.id.user_gongsi));
        assertEquals(0, (int) srv(s -> s.user(1).company_id));
        // With no company, the same row opens SelectIdentityActivity with the back button shown,
        // and Back finishes it.
        tap(R.id.rl_tuoli);
        SelectIdentityActivity sel = TestSupport.follow(act, SelectIdentityActivity.class);
        assertEquals(View.VISIBLE, sel.findViewById(R.id.title_left_layout).getVisibility());
        sel.onBackPressed();
        assertTrue(sel.isFinishing());
    }

    // Confirmed log out ends the server session and the stored one, then opens the login screen.
    @Test
    public void logOut() {
        open(SecurityMainActivity.class);
        // Confirming logout removes the token from the server, clears the local login, finishes
        // the main screen and starts the login screen.
        tap(R.id.tv_loginout);
        assertNotNull(find(popup(), "您确定要退出登录么？"));
        popup().findViewById(R.id.bt_ok).performClick();
        waitFor("login screen", () -> act.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginOrRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(PreferencesUtils.getInstance().isLogin());
        assertFalse(srv(s -> s.tokens.containsKey("token-security-2")));
    }

    // Up to date: a toast; with a newer server version: the update dialog, whose 立即更新 downloads
    // the APK and opens the installer on it through the app's FileProvider.
    @Test
    public void checkUpdate() {
        // With server version_code 1 the app reports it is up to date. With 2 it shows the update
        // dialog.
        srv(s -> s.version.version_code = 1);
        open(ManagerMainActivity.class);
        tap(R.id.rl_update);
        waitForToast("已是最新版本");
        srv(s -> s.version.version_code = 2);
        tap(R.id.rl_update);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本 1.1.0".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitFor("installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer receives a content Uri whose authority equals the package name, so the APK
        // is served through that provider.
        assertEquals("content", install[0].getData().getScheme());
        assertEquals(act.getPackageName(), install[0].getData().getAuthority());
    }
}
