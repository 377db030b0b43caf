/*
 * Shows a month calendar with a list of order items for the selected day. onCreate wires the
 * calendar listeners and the year and month labels, sets up the list adapter with an empty view,
 * and loads the current day. Each clicked day is formatted as year-month-day and passed to
 * CalendarOrderPresenter, which returns the items through listByDateSuccess. The arrows page the
 * calendar, and the year and month callbacks keep the labels in step.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.calendar.Calendar;
import com.belnotec.bblibrary.commontview.calendar.CalendarLayout;
import com.belnotec.bblibrary.commontview.calendar.CalendarView;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.OrderItemCalendar;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(CalendarOrderPresenter.class)
public class CalendarOrderActivity extends BaseActivity<CalendarOrderPresenter> implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener, View.OnClickListener {


    private TextView mShowYearView, mShowMonthView;
    private ImageView mLastMonth;
    private ImageView mNextMonth;
    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    /**
     * Backing list given to the adapter when it is built; listByDateSuccess replaces the adapter's
     * data through setAllNewData and does not touch this list directly.
     */
    List<OrderItemCalendar> orderItemCalendars = new ArrayList<>();
    OnionRecycleAdapter<OrderItemCalendar> onionRecycleAdapter;
    private RecyclerView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calendar_order);
        // initView must run before the label and list calls below, which use the fields it
        // assigns.
        initView();
        initTitleText("日历");
        mCalendarView = (CalendarView) findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) findViewById(R.id.calendarLayout);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mShowYearView.setText(mCalendarView.getCurYear() + "年");
        mShowMonthView.setText(mCalendarView.getCurMonth() + "月");
        mCalendarView.setFixMode();
        mCalendarView.setSelectSingleMode();
        // Each row shows the category name, date and time of one order item.
        onionRecycleAdapter = new OnionRecycleAdapter<OrderItemCalendar>(R.layout.order_calendar_item_layout, orderItemCalendars) {
            @Override
            protected void convert(BaseViewHolder helper, OrderItemCalendar item) {
                super.convert(helper, item);
                helper.setText(R.id.tv_category_name, item.getCategory_name());
                helper.setText(R.id.tv_date, item.getDate());
                helper.setText(R.id.tv_time, item.getTime());
            }
        };

        mList.setLayoutManager(new LinearLayoutManager(mContext));
        mList.setHasFixedSize(true);
        mList.setItemAnimator(new DefaultItemAnimator());
        // Inflated without a parent, so match-parent layout params are set by hand before the view
        // becomes the adapter's empty view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.no_data_view, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        onionRecycleAdapter.setEmptyView(true, view);
        mList.setAdapter(onionRecycleAdapter);
        // Month and day are not zero-padded, so month 3, day 5 gives a string ending in -3-5;
        // onCalendarSelect builds the same format.
        listByDate(mCalendarView.getCurYear() + "-" + mCalendarView.getCurMonth() + "-" + mCalendarView.getCurDay());
    }

    /**
     * Shows a loading dialog and then asks the presenter for that day's orders; the dialog is not
     * closed in this class.
     */
    private void listByDate(String s) {

        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().listByDate(s);
    }

    private void initView() {
        mLastMonth = (ImageView) findViewById(R.id.last_month);
        mLastMonth.setOnClickListener(this);
        mShowYearView = (TextView) findViewById(R.id.show_year_view);
        mShowMonthView = (TextView) findViewById(R.id.show_month_view);
        mNextMonth = (ImageView) findViewById(R.id.next_month);
        mNextMonth.setOnClickListener(this);
        mList = (RecyclerView) findViewById(R.id.list);
    }

    @Override
    public void onClick(View v) {

        // Only pages the calendar; the labels are set by the listener callbacks, not here.
        switch (v.getId()) {
            case R.id.last_month:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.next_month:
                mCalendarView.scrollToNext(true);
                break;
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onYearChange(int year) {
        mShowYearView.setText(year + "年");
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mShowMonthView.setText(calendar.getMonth() + "月");
        mShowYearView.setText(calendar.getYear() + "年");
        if (isClick) {
            String date = calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();

            listByDate(date);
        }

    }

    /**
     * Replaces all rows with the presenter's list.
     */
    public void listByDateSuccess(List<OrderItemCalendar> orderItemCalendars) {

        onionRecycleAdapter.setAllNewData(orderItemCalendars);
    }

    @Override
    public void onMonthChange(int year, int month) {
        mShowMonthView.setText(month + "月");
    }
}
