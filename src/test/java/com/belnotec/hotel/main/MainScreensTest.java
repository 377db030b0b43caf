/*
 * Exercises the two main activities under Robolectric: tab switching, the capture layout that
 * turns a scanned worker code into sign-in or sign-out popups, the update dialog, push id binding
 * and sign record lists. open builds an activity with camera permission, taps each tab pair and
 * checks the visible fragment, then opens the capture layout. scan feeds a decoded string straight
 * into the activity's private CaptureHelper and waits for the popup that follows. Reads and writes
 * of the server State happen under its monitor.
 */
package com.belnotec.hotel.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.base.RootMainActivity;
import com.belnotec.hotel.business.main.home.HomeFragment;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.me.MeFragment;
import com.belnotec.hotel.business.main.order.OrderDetailSignListActivity;
import com.belnotec.hotel.business.main.order.OrderFragment;
import com.belnotec.hotel.business.main.sign.SignListActivity;
import com.belnotec.hotel.business.main.task.TaskFragment;
import com.belnotec.hotel.business.main.work.WorkFragment;
import com.belnotec.hotel.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import zxing.CaptureHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screens: tabs, scanning a worker to sign in or out, update check, device binding, sign records. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Shared server state. Every test locks it around its own reads and writes.
     */
    private final State s = TestApp.server.state();

    /**
     * tabs holds pairs of a tab view id and the fragment class expected after tapping it, for
     * example R.id.rb_me then MeFragment.class. An odd count would index past the end.
     */
    private RootMainActivity open(Class<? extends RootMainActivity> c, Object... tabs) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RootMainActivity a = Robolectric.buildActivity(c).setup().get();
        for (int i = 0; i < tabs.length; i += 2) {
            a.findViewById((Integer) tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> shown = null;
            // The last visible fragment in the list wins. If none is visible, shown stays null and
            // the assertion fails.
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown = f.getClass();
            assertEquals(tabs[i + 1], shown);
        }
        a.findViewById(R.id.capture_click_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the capture tap, no fragment in add_layout may stay shown, the capture layout must
        // be visible, and add_layout must be gone.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) assertFalse(f.getId() == R.id.add_layout && !f.isHidden());
        assertEquals(View.VISIBLE, a.capture_layout.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.add_layout).getVisibility());
        return a;
    }

    private View scan(RootMainActivity a, String text, int id, String shows) throws Exception {
        // mCaptureHelper is private, so reflection reaches it. decode must return true for the
        // scanned text before the popup is awaited.
        Field f = RootMainActivity.class.getDeclaredField("mCaptureHelper");
        f.setAccessible(true);
        assertTrue(((CaptureHelper) f.get(a)).decode(text));
        return popup(id, shows);
    }

    /**
     * Polls the latest popup window. It counts only if the window is showing and the view id shows
     * exactly the expected text, and then returns its content view.
     */
    private View popup(int id, String shows) {
        View[] v = new View[1];
        TestSupport.waitFor(shows, () -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            v[0] = p == null || !p.isShowing() ? null : p.getContentView();
            return v[0] != null && v[0].findViewById(id) != null
                    && shows.equals(((TextView) v[0].findViewById(id)).getText().toString());
        });
        return v[0];
    }

    public static boolean has(View v, String text) {
        return TestSupport.find(v, text) != null;
    }

    @Test
    public void managerTabs() {
        TestSupport.manager();
        open(ManagerMainActivity.class, R.id.rb_order, OrderFragment.class, R.id.rb_work, WorkFragment.class,
                R.id.rb_me, MeFragment.class, R.id.rb_home, HomeFragment.class);
    }

    @Test
    public void securityTabs() {
        TestSupport.security();
        open(SecurityMainActivity.class, R.id.rb_me, MeFragment.class, R.id.rb_home, TaskFragment.class);
    }

    @Test
    public void recreatedMainAddsNoSecondFragment() {
        TestSupport.security();
        ActivityController<SecurityMainActivity> c = Robolectric.buildActivity(SecurityMainActivity.class).setup();
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TaskFragment).count());
    }

    @Test
    public void signInIsStoredAndListed() throws Exception {
        TestSupport.manager();
        RootMainActivity a = open(ManagerMainActivity.class);
        // Scanning user 11 shows a confirmation popup with the worker's name. Its OK button
        // records the sign-in.
        scan(a, "{\"user_id\":11}", R.id.tv_user_name, "张阿姨").findViewById(R.id.bt_ok).performClick();
        popup(R.id.tv_message, "签到成功");
        String in = null;
        synchronized (s) {
            // An empty job_out marks a sign-in with no sign-out yet. If several match, the last
            // one's job_in is kept.
            for (State.Sign g : s.signs) if (g.user_id == 11 && g.work_id == 1005 && g.job_out.isEmpty()) in = g.job_in;
        }
        assertTrue(in != null);
        a.capture_layout.findViewById(R.id.title_rigth_iv).performClick();
        OrderDetailSignListActivity l = TestSupport.follow(a, OrderDetailSignListActivity.class);
        RecyclerView rv = l.findViewById(R.id.rv_root);
        // in is assigned twice, so it is not effectively final. The copy lets the lambda use it.
        String jobIn = in;
        // The list's first row must show the stored sign-in time and the not-signed-out label.
        TestSupport.waitFor("today's sign-in", () -> rv.getChildCount() > 0 && has(rv.getChildAt(0), jobIn)
                && has(rv.getChildAt(0), "未签退"));
    }

    @Test
    public void unreadableOrRefusedScanFails() throws Exception {
        TestSupport.manager();
        RootMainActivity a = open(ManagerMainActivity.class);
        // Text that is not JSON gives the error popup. A valid id for user 3, who has no running
        // work, gives the no-work message in the same field.
        View p = scan(a, "hello", R.id.tv_company_name, "扫码异常");
        assertEquals("扫码失败", ((TextView) p.findViewById(R.id.tv_top)).getText().toString());
        p.findViewById(R.id.bt_ok).performClick();
        scan(a, "{\"user_id\":3}", R.id.tv_company_name, "该人员当前没有进行中的工作");
    }

    @Test
    public void roomCountRules() throws Exception {
        TestSupport.manager();
        RootMainActivity a = open(ManagerMainActivity.class);
        a.findViewById(R.id.button22).performClick();
        // After button22, scanning user 12 opens a popup whose standard count field reads 12.
        // Later room counts are compared against that 12.
        View p = scan(a, "{\"user_id\":12}", R.id.tv_biaozhun_count, "12");
        EditText e = p.findViewById(R.id.et_house_count);
        TextView over = p.findViewById(R.id.tv_chaochu_count);
        // A leading zero is stripped at once, 05 becomes 5, and a toast explains why.
        e.setText("05");
        assertEquals("5", e.getText().toString());
        assertEquals("不能输入以0开头的数字", ShadowToast.getTextOfLatestToast());
        // Input above 10000 is clamped to 10000 with a toast. The excess field then shows 10000 -
        // 12 = 9988.
        e.setText("20000");
        assertEquals("10000", e.getText().toString());
        assertEquals("房间总数不能大于10000", ShadowToast.getTextOfLatestToast());
        assertEquals("9988", over.getText().toString());
        // With 10 rooms the excess shows 0, not -2. An empty count leaves the excess empty, and 15
        // rooms gives 15 - 12 = 3.
        e.setText("10");
        assertEquals("0", over.getText().toString());
        e.setText("");
        assertEquals("", over.getText().toString());
        e.setText("15");
        assertEquals("3", over.getText().toString());
        p.findViewById(R.id.bt_ok).performClick();
        popup(R.id.tv_message, "签退成功");
        synchronized (s) {
            // The confirmed sign-out stores room_number 15 and fills job_out on user 12's record
            // for work 1005.
            State.Sign g = s.signsOf(1005, 12).get(0);
            assertEquals(15, g.room_number);
            assertFalse(g.job_out.isEmpty());
        }
    }

    @Test
    public void updateDialog() {
        synchronized (s) {
            // force_below is set under the lock before the activity starts, so the version check
            // on launch sees it. With 2, the dialog must not be cancelable.
            s.version.force_below = 2;
        }
        TestSupport.security();
        Robolectric.buildActivity(SecurityMainActivity.class).setup();
        AlertDialog[] d = new AlertDialog[1];
        TestSupport.waitFor("update dialog", () -> {
            // Scans every shown dialog and keeps the last AlertDialog that is still showing.
            for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof AlertDialog && x.isShowing()) d[0] = (AlertDialog) x;
            return d[0] != null;
        });
        assertEquals("发现新版本 1.1.0", shadowOf(d[0]).getTitle().toString());
        assertTrue(shadowOf(d[0]).getMessage().toString().contains("优化扫码签到流程"));
        assertFalse(shadowOf(d[0]).isCancelable());
    }

    @Test
    public void deviceBind() {
        TestSupport.security();
        // The push client id must exist before the activity starts, because the activity sends it
        // for binding.
        TestSupport.waitFor("push client id", () -> DApplication.getInstance().cid != null);
        Robolectric.buildActivity(SecurityMainActivity.class).setup();
        TestSupport.waitFor("cid stored", () -> {
            synchronized (s) {
                // Binding is done once the server's user 2 holds the same cid as the application.
                return DApplication.getInstance().cid.equals(s.user(2).cid);
            }
        });
    }

    @Test
    public void signRecordsPage() {
        synchronized (s) {
            // Seeds five open sign records, ids 100 to 104, for user 15 on work 1005 under the
            // lock before the screen loads. The test expects them only after the first page.
            for (int i = 0; i < 5; i++) {
                State.Sign g = new State.Sign();
                g.id = 100 + i;
                g.work_id = 1005;
                g.user_id = 15;
                g.job_in = "2025-05-0" + (i + 1) + " 08:00:00";
                g.job_out = "";
                s.signs.add(g);
            }
        }
        TestSupport.security();
        RootMainActivity a = open(SecurityMainActivity.class);
        a.capture_layout.findViewById(R.id.title_rigth_iv).performClick();
        SignListActivity l = TestSupport.follow(a, SignListActivity.class);
        RecyclerView rv = l.findViewById(R.id.rv_sign_list);
        TestSupport.waitFor("first page", () -> has(rv, "2025-06-03 08:10") && has(rv, "未签退"));
        TestSupport.waitFor("second page", () -> {
            // Each poll scrolls to the last loaded row so the list asks for the next page, until
            // the first seeded record shows.
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return has(rv, "2025-05-01 08:00");
        });
    }
}
