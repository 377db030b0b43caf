/*
 * Checks the security staff's task list and one task's detail. After TestSupport.security(), the
 * main activity is built and its first row checked. That row is then tapped into
 * TaskDetailActivity. Both lists fill asynchronously, so every read of them goes through waitFor
 * conditions built on MainScreensTest.has.
 */
package com.belnotec.hotel.task;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.business.main.home.SecurityMainActivity;
import com.belnotec.hotel.business.main.task.TaskDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.belnotec.hotel.main.MainScreensTest.has;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Security staff: the task list and a task's detail with its sign records. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void taskListOpensDetail() {
        TestSupport.security();
        SecurityMainActivity a = Robolectric.buildActivity(SecurityMainActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_order);
        // The adapter can bind before the row's text arrives. Checking both the child count and
        // the date keeps the test from reading an empty row.
        TestSupport.waitFor("task row", () -> rv.getChildCount() > 0 && has(rv.getChildAt(0), "2025-06-01至2025-06-30"));
        View row = rv.getChildAt(0);
        TextView type = row.findViewById(R.id.tv_order_type);
        assertEquals("客房", type.getText().toString());
        // Index 0 of getCompoundDrawables is the left drawable, the icon beside the task type.
        assertNotNull(type.getCompoundDrawables()[0]);
        assertEquals("08:00-17:00", ((TextView) row.findViewById(R.id.tv_order_time)).getText().toString());
        row.performClick();
        TaskDetailActivity d = TestSupport.follow(a, TaskDetailActivity.class);
        RecyclerView list = d.findViewById(R.id.rv_task_detail);
        // Header and sign records share one RecyclerView, so every expected value is searched in
        // the whole list in a single condition.
        TestSupport.waitFor("header and sign rows", () -> has(list, "客房") && has(list, "2025-06-01至2025-06-30")
                && has(list, "08:00-17:00") && has(list, "2") && has(list, "张阿姨") && has(list, "2025-06-02 16:30")
                && has(list, "刘芳") && has(list, "未签退"));
    }
}
