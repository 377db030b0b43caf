/*
 * Checks the manager home screen against the stub server: banner paging and clicks, the company
 * and worker lists opening their detail screens, and load-more ending on an empty page. The static
 * helpers find shown text in a window, wait for it through TestSupport.waitFor, climb to the list
 * row holding it, and send a raw pull gesture to a list.
 */
package com.belnotec.hotel.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnotec.bblibrary.base.BrowserActivity;
import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.business.main.details.CompanyDetailsActivity;
import com.belnotec.hotel.business.main.details.PersionDetailActivity;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.stubserver.State;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Manager home: banners, service companies, workers and the lists' paging. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The shown TextView under v with exactly this text, or null. */
    public static TextView find(View v, String text) {
        // A hidden view hides its whole subtree, so text on off-screen tabs is not matched.
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Waits until the text shows in a's window. */
    public static TextView see(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        // Waits until the text appears, then searches again to return the view.
        TestSupport.waitFor(text, () -> find(root, text) != null);
        return find(root, text);
    }

    /** The list row that shows the text. */
    public static View row(Activity a, String text) {
        View v = see(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    public static void tap(Activity a, String text) {
        row(a, text).performClick();
    }

    /** Pulls the list down past its header, which starts a refresh; its answer is not awaited. */
    static void pull(Activity a, int list) {
        View v = a.findViewById(list);
        long t = SystemClock.uptimeMillis();
        // All four events share downTime t; the first move is 90 px below the down, the second
        // another 500 px further, and the up ends at the same spot.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    public static ManagerMainActivity main() {
        TestSupport.manager();
        return Robolectric.buildActivity(ManagerMainActivity.class).setup().get();
    }

    @Test
    public void bannerOpensBrowserAndAdvances() {
        TestSupport.manager();
        ActivityController<ManagerMainActivity> c = Robolectric.buildActivity(ManagerMainActivity.class).setup();
        Activity a = c.get();
        ViewPager vp = a.findViewById(R.id.vp_shuffling);
        // The adapter is set only after the banner answer arrives from the stub server.
        TestSupport.waitFor("banners", () -> vp.getAdapter() != null);
        assertEquals(3000, vp.getCurrentItem());
        for (int i = 0; i < vp.getChildCount(); i++) {
            // The page whose left edge matches the scroll position is the one on screen, so that
            // is the one clicked.
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) vp.getChildAt(i).performClick();
        }
        WebView web = TestSupport.follow(a, BrowserActivity.class).findViewById(R.id.bb_webview);
        // The server state is read under its own lock, as in companyPagesStopAtTheEnd, since other
        // threads use it too.
        synchronized (TestApp.server.state()) {
            assertEquals(TestApp.server.state().banners.get(0).url, shadowOf(web).getLastLoadedUrl());
        }
        // Two 3-second steps of virtual time advance the pager two pages, from 3000 to 3002, and
        // the indicator to 2.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3002, vp.getCurrentItem());
        assertEquals(2, ((ViewPagerIndicator) a.findViewById(R.id.indicator_line)).getCurrent());
        // After the activity is destroyed a further 3 seconds must leave the page where it was.
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(3002, vp.getCurrentItem());
    }

    @Test
    public void companyOpensDetails() {
        Activity a = main();
        View company = row(a, "优佳保洁服务有限公司");
        // The row found before the pull is clicked after it, so opening details is checked while a
        // refresh has been started and not yet answered.
        pull(a, R.id.gongsi_recyclerview);
        company.performClick();
        Activity d = TestSupport.follow(a, CompanyDetailsActivity.class);
        see(d, "专注酒店客房与公共区域保洁十年。");
        see(d, "江苏省南京市玄武区北京东路20号");
        see(d, "公共区域");
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.rv_zhaop)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.rv_huojiang)).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void workerOpensDetailsAndCalls() {
        Activity a = main();
        ((View) see(a, "服务人员").getParent()).performClick();
        View worker = row(a, "陈强");
        pull(a, R.id.persion_recyclerview);
        worker.performClick();
        Activity d = TestSupport.follow(a, PersionDetailActivity.class);
        see(d, "退伍军人，持保安员证。");
        // The call row is hidden for the first worker and must be shown for the second.
        assertFalse(d.findViewById(R.id.rl_touch_phone).isShown());
        tap(a, "张阿姨");
        d = TestSupport.follow(a, PersionDetailActivity.class);
        see(d, "做事细致，熟悉五星级客房标准。");
        // With CALL_PHONE granted, the click is expected to start an ACTION_CALL intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.rl_touch_phone).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000011", call.getDataString());
    }

    @Test
    public void companyPagesStopAtTheEnd() throws InterruptedException {
        State s = TestApp.server.state();
        synchronized (s) {
            // Twelve extra companies with ids 201 to 212; the test expects the pages to hold 10
            // and then 5 rows.
            for (int i = 1; i <= 12; i++) {
                State.Company c = new State.Company();
                c.id = 200 + i;
                c.type = "service";
                c.name = "公司" + i;
                c.logo = c.address = c.size = "";
                s.companies.add(c);
            }
        }
        RecyclerView rv = main().findViewById(R.id.gongsi_recyclerview);
        TestSupport.waitFor("page 1", () -> rv.getAdapter().getItemCount() == 10);
        // A one-element array so the observer can count changes; each page answer is expected to
        // notify once.
        int[] changes = {0};
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Scrolling far down makes the last row visible, which should request the next page.
        rv.scrollBy(0, 100000);
        TestSupport.waitFor("page 2", () -> changes[0] == 1);
        assertEquals(15, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 100000);
        // The empty third page still notifies a change, and the count stays at 15.
        TestSupport.waitFor("empty page 3", () -> changes[0] == 2);
        // Scrolling away and back checks that no further page is requested once the end was
        // reached.
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000);
        // A real sleep gives any background request time to answer, and idling then runs what it
        // posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(changes[0] == 2 && rv.getAdapter().getItemCount() == 15);
    }
}
