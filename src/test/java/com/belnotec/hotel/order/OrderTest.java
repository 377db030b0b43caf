/*
 * Drives the manager's order screens against the shared server state. orderTab opens the order
 * tab, and open filters it through the title's popup before tapping one order into
 * OrderDetailActivity. Tests then check the list, the detail, approving or rejecting workers,
 * confirming the order, costs, sign records and the calendar, and read the server's State back
 * under its lock. The field m is set only by orderTab, so every helper that reads m must run after
 * it. FrameScroller is registered through @Config, so pull-to-refresh scrolling advances the
 * virtual clock frame by frame.
 */
package com.belnotec.hotel.order;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Scroller;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.business.main.details.CompanyDetailsActivity;
import com.belnotec.hotel.business.main.details.PersionDetailActivity;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.order.CalendarOrderActivity;
import com.belnotec.hotel.business.main.order.OrderDetailActivity;
import com.belnotec.hotel.business.main.order.OrderDetailCostActivity;
import com.belnotec.hotel.business.main.order.OrderDetailSignListActivity;
import com.belnotec.hotel.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import static com.belnotec.hotel.home.HomeTest.find;
import static com.belnotec.hotel.home.HomeTest.main;
import static com.belnotec.hotel.home.HomeTest.row;
import static com.belnotec.hotel.home.HomeTest.see;
import static com.belnotec.hotel.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Manager orders: list by status, detail, verify, confirm, costs, sign records, orders of a day. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = OrderTest.FrameScroller.class)
public class OrderTest {
    /**
     * Date range on order 1003's row. Tests open it with this text, and confirmOrderMovesOn then
     * reads s.order(1003).
     */
    private static final String O1003 = "2025-06-10至2025-06-12";
    /**
     * The server's shared state. Every read or write below holds synchronized(s), so the test
     * never sees the server half-way through a change.
     */
    private final State s = TestApp.server.state();
    /**
     * Main activity built by orderTab. It stays null until orderTab runs.
     */
    private ManagerMainActivity m;

    /** ultra-ptr's ScrollChecker re-posts itself until its Scroller ends, so each step takes a frame. */
    @Implements(Scroller.class)
    public static class FrameScroller {
        /**
         * The Scroller this shadow stands over, injected by Robolectric.
         */
        @RealObject
        private Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            // The virtual clock does not move by itself, so the Scroller's duration would never
            // pass and the re-posted check would loop forever. Each call adds one 16 ms frame
            // instead.
            ShadowSystemClock.advanceBy(16, TimeUnit.MILLISECONDS);
            // The @Direct method on Real runs Scroller's own computeScrollOffset, bypassing this
            // shadow; calling real.computeScrollOffset() would recurse back into it.
            return reflector(Real.class, real).computeScrollOffset();
        }
    }

    /**
     * Reflector accessor for Scroller. It is used only to reach the unshadowed method from
     * FrameScroller.
     */
    @ForType(Scroller.class)
    interface Real {
        @Direct
        boolean computeScrollOffset();
    }

    /** The order tab with its first page shown, a second later (the refresh's minimum time). */
    private TextView orderTab() {
        // Rebuilds the main activity each time, so a test that calls orderTab twice works on a
        // fresh one.
        m = main();
        m.findViewById(R.id.rb_order).performClick();
        see(m, "已完成");
        // Lets the refresh's one-second minimum elapse so the list is settled before the test taps
        // it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The returned view is the title. Clicking it opens the status filter popup, and
        // calendarShowsOrdersOfADay climbs from it to the title bar.
        return see(m, "全部订单");
    }

    /**
     * Returns the most recent popup. Earlier ones stay reachable only until a newer one is shown.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** From the order tab filtered by the popup's item, opens the order showing date. */
    private OrderDetailActivity open(int item, String date) {
        orderTab().performClick();
        popup().getContentView().findViewById(item).performClick();
        View list = m.findViewById(R.id.rv_order);
        // The 2025-05-10 row is present before filtering and absent from each status used here.
        // Its disappearance marks the filter as applied, before the tap can hit a stale row.
        TestSupport.waitFor("filtered", () -> find(list, "2025-05-10至2025-05-11") == null);
        tap(m, date);
        // Each open starts a new detail activity; see then waits for its body before the test
        // reads it.
        OrderDetailActivity d = TestSupport.follow(m, OrderDetailActivity.class);
        see(d, "工作内容");
        return d;
    }

    private int enrollment(int id) {
        synchronized (s) {
            return s.enrollment(id).status;
        }
    }

    @Test
    public void ordersByStatus() {
        OrderDetailActivity d = open(R.id.tv_notreceived, "2025-06-15至2025-06-16");
        // The params1 extra carries the tapped row's order id to the detail screen.
        assertEquals("1004", d.getIntent().getStringExtra("params1"));
        see(m, O1003);
        assertNull(find(m.findViewById(R.id.rv_order), "已接单"));
        // findViewById returns the first match in the list, so only the first row's status is
        // checked.
        assertEquals("未接单", text(m.findViewById(R.id.rv_order).findViewById(R.id.tv_order_status)));
    }

    @Test
    public void detailOpensCompanyAndWorker() {
        OrderDetailActivity d = open(R.id.tv_notreceived, O1003);
        see(d, "客房清扫，每人每天标准12间");
        assertEquals("客房", text(d.findViewById(R.id.tv_order_type)));
        assertEquals("未接单", text(d.findViewById(R.id.tv_order_status)));
        assertEquals("确定订单", text(d.findViewById(R.id.title_right_tv)));
        assertFalse(d.findViewById(R.id.rl_costdetail).isShown());
        ((View) see(d, "安心安保服务有限公司").getParent()).performClick();
        see(TestSupport.follow(d, CompanyDetailsActivity.class), "持证安保人员，提供活动与夜间安保。");
        d.findViewById(R.id.button).performClick();
        tap(d, "张阿姨/45");
        see(TestSupport.follow(d, PersionDetailActivity.class), "做事细致，熟悉五星级客房标准。");
    }

    /** Taps a button of worker's row and waits for the reloaded row's label. */
    private void verify(Activity d, String worker, int button, String label) {
        row(d, worker).findViewById(button).performClick();
        // The row is looked up again inside the condition because the reload can replace the row's
        // views.
        TestSupport.waitFor(label, () -> label.equals(text(row(d, worker).findViewById(R.id.tv_status))));
    }

    @Test
    public void approveAndReject() {
        OrderDetailActivity d = open(R.id.tv_notreceived, O1003);
        // In this row tv_status is the approve button and tv_time the reject button. Each ends
        // with its own label.
        verify(d, "张阿姨/45", R.id.tv_status, "已通过");
        verify(d, "陈强/28", R.id.tv_time, "已拒绝");
        // The server records 1 for the approved enrollment and -1 for the rejected one.
        assertEquals(1, enrollment(1));
        assertEquals(-1, enrollment(5));
    }

    @Test
    public void refusedVerifyLeavesWorker() {
        OrderDetailActivity d = open(R.id.tv_notreceived, O1003);
        synchronized (s) {
            // Lowering the order's user_count to 1 makes the server refuse the next approval with
            // the full-enrolment toast.
            s.order(1003).user_count = 1;
        }
        row(d, "张阿姨/45").findViewById(R.id.tv_status).performClick();
        TestSupport.waitForToast("录用人数已满");
        // After the refusal the row keeps its button label and enrollment 1 stays at 0.
        assertEquals("通过", text(row(d, "张阿姨/45").findViewById(R.id.tv_status)));
        assertEquals(0, enrollment(1));
    }

    @Test
    public void confirmMovesOrderOn() {
        OrderDetailActivity d = open(R.id.tv_notreceived, O1003);
        d.findViewById(R.id.title_right_tv).performClick();
        // popup() still returns the filter popup until the confirm one is shown. Waiting for bt_ok
        // makes sure p is the confirm dialog.
        TestSupport.waitFor("confirm popup", () -> popup().getContentView().findViewById(R.id.bt_ok) != null);
        View p = popup().getContentView();
        assertEquals("是否提前确定订单", text(p.findViewById(R.id.tv_middle)));
        assertEquals("1/3", text(p.findViewById(R.id.tv_order_count)));
        p.findViewById(R.id.bt_ok).performClick();
        TestSupport.waitForToast("订单已确定");
        see(d, "已接单");
        assertEquals("签到列表", text(d.findViewById(R.id.title_right_tv)));
        synchronized (s) {
            // Confirming changes both the order's status and the approved enrollment, checked on
            // the server side.
            assertEquals(60000, s.order(1003).status);
        }
        assertEquals(-3, enrollment(1));
    }

    @Test
    public void costsOfASettlingOrder() {
        OrderDetailActivity d = open(R.id.tv_forthe, "2025-05-20");
        d.findViewById(R.id.rl_costdetail).performClick();
        Activity c = TestSupport.follow(d, OrderDetailCostActivity.class);
        see(c, "美味宴会服务有限公司");
        // Worker rows are found by name; the totals are read from the screen's footer views.
        assertEquals("129.17", text(row(c, "周丽").findViewById(R.id.tv_price)));
        assertEquals("9.7小时", text(c.findViewById(R.id.tv_totaltime)));
        assertEquals("241.67", text(c.findViewById(R.id.tv_totalprice)));
    }

    @Test
    public void signRecordsOfOneOrder() {
        OrderDetailActivity d = open(R.id.tv_haveorder, "2025-06-01至2025-06-30");
        d.findViewById(R.id.title_right_tv).performClick();
        Activity l = TestSupport.follow(d, OrderDetailSignListActivity.class);
        assertEquals("1005", l.getIntent().getStringExtra("params1"));
        see(l, "2025年06月02日(周一)");
        assertEquals("未签退", text(row(l, "刘芳").findViewById(R.id.tv_xiaban)));
        // Rows here are found by their date label, so the check-in time belongs to that day's
        // record.
        assertEquals("2025-06-03 08:05:00", text(row(l, "2025年06月03日(周二)").findViewById(R.id.tv_shangban)));
    }

    @Test
    public void calendarShowsOrdersOfADay() {
        synchronized (s) {
            // Moves every order to today, so today's cell in the calendar lists them and another
            // day lists none.
            for (State.Order o : s.orders) o.start_date = o.end_date = LocalDate.now().toString();
        }
        ((View) orderTab().getParent()).findViewById(R.id.title_rigth_iv).performClick();
        CalendarOrderActivity c = TestSupport.follow(m, CalendarOrderActivity.class);
        see(c, "09:00-12:00");
        // Always a day from 1 to 28 that differs from today, and it exists in every month. For
        // example, the 28th maps to 1 and the 31st maps to 4.
        int day = LocalDate.now().getDayOfMonth() % 28 + 1;
        find(c.findViewById(R.id.calendarView), "" + day).performClick();
        see(c, "暂无数据");
        assertNull(find(c.findViewById(R.id.list), "09:00-12:00"));
        c.findViewById(R.id.next_month).performClick();
        // plusMonths also wraps December to 1, so the expected label stays right at the year's
        // end.
        assertEquals(LocalDate.now().plusMonths(1).getMonthValue() + "月", text(c.findViewById(R.id.show_month_view)));
        c.findViewById(R.id.last_month).performClick();
        assertEquals(LocalDate.now().getMonthValue() + "月", text(c.findViewById(R.id.show_month_view)));
    }
}
