/*
 * Drives the publish form from the work tab through to the stored order. pick turns a picker wheel
 * with synthetic touches, and fill completes the dates, times, count, content and one picture. The
 * address and the note come from their own screens, whose results are handed back to the form by
 * hand. orderIsStoredAndListed checks the server's newest order and the refreshed list.
 * incompleteOrderIsRefused checks the form's refusal toasts in order and that no order is stored.
 * Every helper reads the field form, so each test must set it first.
 */
package com.belnotec.hotel.work;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.hotel.R;
import com.belnotec.hotel.TestApp;
import com.belnotec.hotel.TestSupport;
import com.belnotec.hotel.business.main.home.ManagerMainActivity;
import com.belnotec.hotel.business.main.submitorder.PoiSearchActivity;
import com.belnotec.hotel.business.main.submitorder.PublishRequirementActivity;
import com.belnotec.hotel.business.main.work.WorkNoteActivity;
import com.belnotec.hotel.stubserver.State;
import com.belnotec.hotel.utils.imagepicker.ImagePicker;
import com.belnotec.hotel.utils.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a work order from the work tab. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * The form under test, set in each test before v, type, pick or submit runs.
     */
    private PublishRequirementActivity form;

    private View v(int id) {
        return form.findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) v(id)).setText(text);
    }

    /** Opens a picker row, moves its first wheel by dy (finger up = later) and confirms. */
    private void pick(int id, int dy) {
        // The click opens a picker dialog, which ShadowDialog then reports as the latest one.
        v(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) d.findViewById(R.id.timepicker)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP, 500 ms apart, form a single drag of dy pixels. A dy of 0 keeps the
        // wheel's current value.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 10, dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, dy, 0));
        // Gives the wheel two seconds of virtual time to settle before the choice is confirmed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        d.findViewById(R.id.tv_finish).performClick();
    }

    /** Fills the form up to the prices: today, 00 to 23 o'clock, count, content, a picture. */
    private void fill(String count) throws Exception {
        pick(R.id.rl_start_date, 0);
        pick(R.id.rl_end_date, 0);
        // A drag of 100000 overshoots to the first hour and -100000 to the last. The stored
        // order's times therefore start with 00 and 23.
        pick(R.id.rl_start_time, 100000);
        pick(R.id.rl_end_time, -100000);
        type(R.id.et_worker_count, count);
        type(R.id.et_work_content, "宴会布场");
        RecyclerView grid = (RecyclerView) v(R.id.recyclerView);
        // Tapping the first grid cell starts the image picker. Its intent is taken from the shadow
        // further down.
        WorkTest.row(grid, 0).performClick();
        File f = File.createTempFile("work", ".png");
        // The picture must be a real file, so a small temporary one is written.
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        ImagePicker.getInstance().addSelectedImageItem(0, item, true);
        Intent started = shadowOf(form).getNextStartedActivity();
        // Delivers the picker's result the way the real picker would, with the selected items
        // under EXTRA_RESULT_ITEMS.
        shadowOf(form).receiveResult(started, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS,
                new ArrayList<>(ImagePicker.getInstance().getSelectedImages())));
    }

    private void submit(String toast) {
        v(R.id.bt_submit).performClick();
        TestSupport.waitForToast(toast);
    }

    @Test
    public void orderIsStoredAndListed() throws Exception {
        ManagerMainActivity main = WorkTest.tab();
        View tab = WorkTest.rows(main);
        // The publish button sits in the tab's title bar, an ancestor of the list. The loop walks
        // up until a parent holds title_right_tv.
        while (tab.findViewById(R.id.title_right_tv) == null) {
            tab = (View) tab.getParent();
        }
        tab.findViewById(R.id.title_right_tv).performClick();
        form = TestSupport.follow(main, PublishRequirementActivity.class);
        ((ViewGroup) v(R.id.mult)).getChildAt(1).performClick();
        fill("3");
        type(R.id.et_worker_price, "80");
        // Location permissions are granted before the address row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        v(R.id.tv_worker_address).performClick();
        PoiSearchActivity search = TestSupport.follow(form, PoiSearchActivity.class);
        TextView keyword = search.findViewById(R.id.et_keyword);
        keyword.setText("不存在的地方");
        search.findViewById(R.id.bt_search).performClick();
        // A keyword with no match must bring up the empty view before the real search runs.
        TestSupport.waitFor("empty state", () -> search.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        keyword.setText("饭店");
        search.findViewById(R.id.bt_search).performClick();
        RecyclerView places = search.findViewById(R.id.rv_poi);
        TestSupport.waitFor("places", () -> places.getAdapter().getItemCount() == 2);
        WorkTest.row(places, 0).performClick();
        // Robolectric does not route a finished activity's result back, so the search screen's
        // result is passed to the form here.
        shadowOf(form).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("和平饭店", ((TextView) v(R.id.tv_worker_address)).getText().toString());
        v(R.id.rl_work_note).performClick();
        WorkNoteActivity note = TestSupport.follow(form, WorkNoteActivity.class);
        ViewGroup phrases = note.findViewById(R.id.content);
        TestSupport.waitFor("phrases", () -> phrases.getChildCount() > 0);
        ((TextView) note.findViewById(R.id.id_editor_detail)).setText("八点集合");
        // Picking a phrase after typing stores the note as the typed text followed by the phrase.
        phrases.getChildAt(0).performClick();
        note.findViewById(R.id.title_right_tv).performClick();
        shadowOf(form).receiveResult(note.getIntent(), shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
        v(R.id.bt_submit).performClick();
        // The form finishes only after a successful publish, so this waits for the server to
        // accept it.
        TestSupport.waitFor("publish", form::isFinishing);
        State s = TestApp.server.state();
        synchronized (s) {
            // The new order is appended, so it is the last in the list.
            State.Order o = s.orders.get(s.orders.size() - 1);
            // Joining the fields into one string makes a single failure show every stored value
            // together.
            assertEquals("2 00 23 3 宴会布场 80 八点集合 请准时到岗 和平饭店 31.2405 121.4903 1", o.category_id + " "
                    + o.start_time.substring(0, 2) + " " + o.end_time.substring(0, 2) + " " + o.user_count + " "
                    + o.content + " " + o.price + " " + o.note + " " + o.address + " " + o.latitude + " " + o.longitude + " " + o.pictures.size());
        }
        RecyclerView rv = WorkTest.rows(main);
        // The tab held 5 orders, so 6 means the new order is listed. It appears as row 0.
        TestSupport.waitFor("listed", () -> rv.getAdapter().getItemCount() == 6);
        assertEquals("宴会", WorkTest.text(rv, 0, R.id.tv_order_type));
        assertEquals("3", WorkTest.text(rv, 0, R.id.tv_order_people_count));
    }

    @Test
    public void incompleteOrderIsRefused() throws Exception {
        TestSupport.manager();
        form = Robolectric.buildActivity(PublishRequirementActivity.class).setup().get();
        // An empty form is refused first for the start date. Each later submit shows the next
        // check in the form's order.
        submit("请选择开始日期");
        fill("51");
        // 51 is outside the accepted range of 0 to 50.
        submit("报名总人数范围0-50");
        type(R.id.et_worker_count, "5");
        submit("请输入房间总数");
        pick(R.id.rl_start_date, -300);
        submit("请选择结束日期");
        synchronized (TestApp.server.state()) {
            // None of the refused submits added an order to the server.
            assertEquals(8, TestApp.server.state().orders.size());
        }
    }
}
