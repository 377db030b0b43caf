/*
 * Shares work tab helpers with PublishTest and checks a refused order's detail. tab builds the
 * manager's main activity and switches to the work tab until five rows show. row scrolls a list
 * until the position is bound, and text and find read views from it. The test borrows order 1001's
 * pictures for 1002, then follows row 2 into WorkDetailActivity to check the reason, the header,
 * the picture grid and the image viewer.
 */
package com.belnotec.hotel.work;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.ninegrid.ImageWatcher;
import com.belnotec.bblibrary.commontview.ninegrid.MessagePicturesLayout;
import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.work.WorkDetailActivity;
import com.belnotec.hotel.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Published orders in the manager's work tab and their details. */
@RunWith(RobolectricTestRunner.class)
public class WorkTest {

    /** The manager's work tab, once its first page shows. */
    static ManagerMainActivity tab() {
        // TestSupport.manager() runs before the activity is built, as it does in PublishTest.
        TestSupport.manager();
        ManagerMainActivity main = Robolectric.buildActivity(ManagerMainActivity.class).setup().get();
        main.findViewById(R.id.rb_work).performClick();
        // rows(main) can still be null before the work tab's views are in place, so it is checked
        // before its adapter is read.
        TestSupport.waitFor("work list", () -> rows(main) != null && rows(main).getAdapter().getItemCount() == 5);
        return main;
    }

    static RecyclerView rows(ManagerMainActivity main) {
        return main.findViewById(R.id.rv_order);
    }

    /** The list's row at this position, scrolled into view. */
    static View row(RecyclerView rv, int pos) {
        // A row off screen has no view holder. The wait covers the layout pass after scrolling.
        rv.scrollToPosition(pos);
        TestSupport.waitFor("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(RecyclerView rv, int pos, int id) {
        return ((TextView) row(rv, pos).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that checks v itself before its children. It returns the first view of
     * class c, or null when none matches.
     */
    static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        // The instanceof test makes a leaf view skip the loop and fall through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void refusedOrderShowsReasonAndPicture() {
        State s = TestApp.server.state();
        synchronized (s) { // the seed gives 1002 no picture; it borrows 1001's
            s.order(1002).pictures.addAll(s.order(1001).pictures);
        }
        ManagerMainActivity main = tab();
        RecyclerView rv = rows(main);
        // Row 2 is the refused order. Its type and status are joined so both show in one failure.
        assertEquals("其他 审核未通过", text(rv, 2, R.id.tv_order_type) + " " + text(rv, 2, R.id.tv_order_status));
        row(rv, 2).performClick();
        WorkDetailActivity d = TestSupport.follow(main, WorkDetailActivity.class);
        TextView reason = d.findViewById(R.id.tv_jujue);
        // The reason text is filled only after the detail loads, so it marks when the screen can
        // be read.
        TestSupport.waitFor("detail", () -> reason.getText().length() > 0);
        assertEquals("工作内容描述不清楚，请补充后重新发布", reason.getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_jujue).getVisibility());
        assertEquals("其他 审核未通过 帮忙", ((TextView) d.findViewById(R.id.tv_order_type)).getText() + " "
                + ((TextView) d.findViewById(R.id.tv_order_status)).getText() + " "
                + text(d.findViewById(R.id.rv_workdetail), 0, R.id.tv_header_value));
        MessagePicturesLayout grid = find(d.findViewById(R.id.rv_workdetail), MessagePicturesLayout.class);
        TestSupport.waitFor("pictures", () -> grid.getChildCount() > 0);
        // Tapping a thumbnail must open the image viewer somewhere in the window's decor view.
        grid.getChildAt(0).performClick();
        ImageWatcher w = find(d.getWindow().getDecorView(), ImageWatcher.class);
        assertTrue(w != null && w.getVisibility() == View.VISIBLE);
    }
}
