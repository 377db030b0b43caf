/*
 * Collects a staffing request on one form and passes it to PublishRequirementPresenter for
 * publishing. onCreate binds the views and fills a six-item service category group. It sets
 * numeric limits on the inputs and builds the start-date picker and both time pickers. The
 * end-date picker is rebuilt on every tap, so its lower bound follows the chosen start date
 * through the shared year, month and day fields. The note and the hotel location come back through
 * onActivityResult from WorkNoteActivity (request 1) and PoiSearchActivity (request 2). On submit,
 * each field is checked in order and the first empty or out-of-range one stops with a toast;
 * otherwise a loading view is shown, publishWork is called, and publishSuccess later posts a
 * reload event and closes the screen.
 */
package com.belnotec.hotel.business.main.submitorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belnotec.bblibrary.commontview.RegionNumberEditText;
import com.belnotec.bblibrary.commontview.wheelview.builder.TimePickerBuilder;
import com.belnotec.bblibrary.commontview.wheelview.listener.CustomListener;
import com.belnotec.bblibrary.commontview.wheelview.listener.OnTimeSelectListener;
import com.belnotec.bblibrary.commontview.wheelview.view.TimePickerView;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.bblibrary.util.permission.OpenPermission2;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.ImgPickWithTxtActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.WorkFragmentLoadBus;
import com.belnotec.hotel.business.main.work.WorkNoteActivity;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;
import com.belnotec.hotel.utils.DateUtil;
import com.yanzhenjie.permission.Permission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加工作
 */
@RequiresPresenter(PublishRequirementPresenter.class)
public class PublishRequirementActivity extends ImgPickWithTxtActivity<PublishRequirementPresenter> implements View.OnClickListener {

    /**
     * 分类类型(1:客房服务 2:宴会服务 3:安保服务 4:管事部服务 5:公共区域服务 6:其他服务)
     */
    private int categoryId;

    /**
     * Radio group whose checked index 0 to 5 is turned into categoryId 1 to 6 by the listener set
     * in initData.
     */
    private MultiLineRadioGroup mMult;
    /**
     * Visible only while index 0 is checked, and shown in place of mEtWorkerPrice; the other
     * categories hide it and show that single price field instead.
     */
    private LinearLayout kefangz_layout;
    private TextView mTvStartDate;
    private RelativeLayout mRlStartDate;
    private TextView mTvEndDate;
    private RelativeLayout mRlEndDate;
    private TextView mTvStartTime;
    private RelativeLayout mRlStartTime;
    private TextView mTvEndTime;
    private RelativeLayout mRlEndTime;
    private RegionNumberEditText mEtWorkerCount;
    private EditText mEtWorkContent;
    private RegionNumberEditText mEtWorkerPrice;
    private TextView mTvWorkerAddress;
    private RelativeLayout mRlWorkNote;
    private TextView mTvWorkNote;
    private Button mBtSubmit;
    /**
     * Room-service inputs, read on submit only when categoryId is 1: total rooms, standard rooms,
     * standard room price and over-room price.
     */
    private RegionNumberEditText mEtCount, mEtBiaozhun,mEtBiaozhunzPrice, mEtQifangPrice;

    /**
     * startDateStr and endDateStr are set only by the date pickers and stay null until a date is
     * confirmed; noteStr holds the text returned by WorkNoteActivity and is sent back to it, so
     * the note editor opens on the previous text.
     */
    String startDateStr, endDateStr, noteStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData configures the bound radio group and
        // number fields; the pickers are built after, and their callbacks write into those views
        // only when a value is confirmed.
        super.onCreate(savedInstanceState);
        initTitleText("发布需求");
        initView();
        initData();
        initStartDatePicker();
        initStartTimePicker();
        initEndTimePicker();
    }

    private void initView() {
        mMult = (MultiLineRadioGroup) findViewById(R.id.mult);
        kefangz_layout = (LinearLayout)findViewById(R.id.kefangz_layout);
        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mRlStartDate = (RelativeLayout) findViewById(R.id.rl_start_date);
        mTvEndDate = (TextView) findViewById(R.id.tv_end_date);
        mRlEndDate = (RelativeLayout) findViewById(R.id.rl_end_date);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_time);
        mRlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_time);
        mRlEndTime = (RelativeLayout) findViewById(R.id.rl_end_time);
        mEtWorkerCount = (RegionNumberEditText) findViewById(R.id.et_worker_count);
        mEtWorkContent = (EditText) findViewById(R.id.et_work_content);
        // recyclerView is not declared here; it is a field inherited from ImgPickWithTxtActivity,
        // assigned here so the inherited image list uses this layout's view.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mEtWorkerPrice = (RegionNumberEditText) findViewById(R.id.et_worker_price);
        mTvWorkerAddress = (TextView) findViewById(R.id.tv_worker_address);
        mTvWorkNote = (TextView) findViewById(R.id.tv_work_note);
        mRlWorkNote = (RelativeLayout) findViewById(R.id.rl_work_note);
        // Every clickable row and the submit button share this activity as listener, and onClick
        // dispatches on the view id.
        mRlWorkNote.setOnClickListener(this);
        mBtSubmit = (Button) findViewById(R.id.bt_submit);
        mBtSubmit.setOnClickListener(this);
        mTvWorkerAddress.setOnClickListener(this);
        mRlStartTime.setOnClickListener(this);
        mRlEndTime.setOnClickListener(this);
        mRlStartDate.setOnClickListener(this);
        mRlEndDate.setOnClickListener(this);
        mEtCount = (RegionNumberEditText) findViewById(R.id.et_count);
        mEtBiaozhun = (RegionNumberEditText) findViewById(R.id.et_biaozhun);
        mEtBiaozhunzPrice = (RegionNumberEditText) findViewById(R.id.et_biaozhunz_price);
        mEtQifangPrice = (RegionNumberEditText) findViewById(R.id.et_qifang_price);
    }

    private void initData() {
        final ArrayList<String> list = new ArrayList<>();
        list.add("客房服务");
        list.add("宴会服务");
        list.add("安保服务");
        list.add("管事部服务");
        list.add("公共区域服务");
        list.add("其他服务");
        // Existing children are cleared before addAll so the six labels appear once, and their
        // insertion order sets the checked index that becomes categoryId.
        mMult.removeAllViews();
        mMult.addAll(list);
        mMult.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckedChangedListener() {
            @Override
            public void onItemChecked(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                // Index 0 is the room-service item, which uses the multi-field room pricing; any
                // other index uses the single hourly price field.
                if(checkedId==0){
                    kefangz_layout.setVisibility(View.VISIBLE);
                    mEtWorkerPrice.setVisibility(View.GONE);
                }else{
                    kefangz_layout.setVisibility(View.GONE);
                    mEtWorkerPrice.setVisibility(View.VISIBLE);
                }
                // The index is shifted by one to match the 1-based category codes, e.g. checking
                // 宴会服务 at index 1 gives categoryId 2 and shows mEtWorkerPrice.
                categoryId = checkedId+1;
            }
        });
        // The default is set directly, not left to the listener, so the form starts in the
        // room-service state whether or not setItemChecked fires the callback.
        categoryId = 1;
        mMult.setItemChecked(0);
        kefangz_layout.setVisibility(View.VISIBLE);
        mEtWorkerPrice.setVisibility(View.GONE);

        mEtWorkerCount.showMaxEditText(false);
        // The worker count is capped at 50, matching the toast text and the second check made on
        // submit; the other fields get a cap of 10000.
        mEtWorkerCount.setRegion(50, 0);
        mEtWorkerCount.setTextWatcher("人数不能大于50");

        mEtWorkerPrice.setRegion(10000, 0);
        mEtWorkerPrice.setTextWatcher("价格不能大于10000");

        mEtBiaozhunzPrice.setRegion(10000, 0);
        mEtBiaozhunzPrice.setTextWatcher("价格不能大于10000");

        mEtQifangPrice.setRegion(10000, 0);
        mEtQifangPrice.setTextWatcher("价格不能大于10000");

        mEtCount.setRegion(10000, 0);
        mEtCount.setTextWatcher("房间总数不能大于10000");
        mEtBiaozhun.setRegion(10000, 0);
        mEtBiaozhun.setTextWatcher("标准房间不能大于10000");
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_worker_address:
                //跳转到获取位置Activity
                OpenPermission2 openPermission = new OpenPermission2(mContext);
                openPermission.requestPermission(new OpenPermission2.OnPermissionListener() {
                    @Override
                    public void onPermissionSuccess() {
                        Intent intent = new Intent(mContext, PoiSearchActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }, false, Permission.Group.LOCATION);
                break;
            case R.id.rl_end_date:
                // The end-date picker is rebuilt on every tap from the current year, month and
                // day, so its earliest selectable day is the last confirmed start date, or today
                // if none was chosen.
                initEndtDatePicker(year,month,day);
                break;
            case R.id.rl_start_date:
                startDatePicker.show();
                break;
            case R.id.rl_end_time:
                endTimePicker.show();
                break;
            case R.id.rl_start_time:
                startTimePicker.show();
                break;
            case R.id.rl_work_note:
                // The current note is passed in as params1, and the edited note comes back under
                // the same key with request code 1.
                Intent intent = new Intent(mContext, WorkNoteActivity.class);
                intent.putExtra("params1", noteStr);
                startActivityForResult(intent, 1);
                break;
            case R.id.bt_submit:
                // The category is copied once so every branch below reads the same value for this
                // submit.
                int categoryIdTemp = categoryId;

                // categoryId starts at 1 and the listener only assigns index + 1, so this guard
                // covers only a category of 0.
                if (categoryIdTemp == 0) {
                    ToastUtils.showShort("请选择一种服务类型");
                    return;
                }

                // The dates are read from the fields set by the picker callbacks, not from the
                // TextViews, so a date counts only after it has been confirmed in a picker.
                if (TextUtils.isEmpty(startDateStr)) {
                    ToastUtils.showShort("请选择开始日期");
                    return;
                }

                if (TextUtils.isEmpty(endDateStr)) {
                    ToastUtils.showShort("请选择结束日期");
                    return;
                }

                // The times are read back from the TextViews, which stay empty until the matching
                // picker's confirm button commits a value.
                String startTimeStr = mTvStartTime.getText().toString();
                if (TextUtils.isEmpty(startTimeStr)) {
                    ToastUtils.showShort("请选择开始时间");
                    return;
                }

                String endTimeStr = mTvEndTime.getText().toString();
                if (TextUtils.isEmpty(endTimeStr)) {
                    ToastUtils.showShort("请选择结束时间");
                    return;
                }

                String workerCountStr = mEtWorkerCount.getText().toString();
                if (TextUtils.isEmpty(workerCountStr)) {
                    ToastUtils.showShort("请输入您需求的工作人数");
                    return;
                }

                // Parsed after the emptiness check, then held to the same limit of 50 that the
                // input field applies.
                int workerCount = Integer.parseInt(workerCountStr);
                if (workerCount > 50) {
                    ToastUtils.showShort("报名总人数范围0-50");
                    return;
                }

                String workContentStr = mEtWorkContent.getText().toString();
                if (TextUtils.isEmpty(workContentStr)) {
                    ToastUtils.showShort("请输入您需求的工作内容");
                    return;
                }

                // imagePicker comes from ImgPickWithTxtActivity; at least one selected photo is
                // needed to continue.
                if (imagePicker.getSelectedImages().isEmpty()) {
                    ToastUtils.showShort("请选择照片");
                    return;
                }
                // These start empty, so categories other than 1 send empty strings for number,
                // standard and superPrice, and only workerPriceStr carries a value.
                String workerPriceStr="";
                String number="";
                String standard="";
                String superPrice="";
                // The room-service branch requires all four room fields, checked in order: total
                // rooms, standard rooms, standard price, over-room price.
                if(categoryIdTemp==1){
                    number = mEtCount.getText().toString();//房间总数
                    if (TextUtils.isEmpty(number)) {
                        ToastUtils.showShort("请输入房间总数");
                        return;
                    }
                    standard = mEtBiaozhun.getText().toString();
                    if (TextUtils.isEmpty(standard)) {
                        ToastUtils.showShort("请输入标准房间");
                        return;
                    }else{
                        // Submit is stricter than the field limit: a standard-room count of 1001
                        // passes the input cap of 10000 but is rejected here.
                        if (Integer.parseInt(standard) > 1000) {
                            ToastUtils.showShort("标准房间数不能大于" + 1000);
                            return;
                        }
                    }
                    workerPriceStr  = mEtBiaozhunzPrice.getText().toString();//标准房间价格
                    if (!TextUtils.isEmpty(workerPriceStr)) {
                    } else {
                        ToastUtils.showShort("请输入标准价格");
                        return;
                    }
                    superPrice = mEtQifangPrice.getText().toString();//超房价格
                    if (TextUtils.isEmpty(superPrice)) {
                        ToastUtils.showShort("请输入超房价格");
                        return;
                    }else{
                        // The over-room price is held to 1000 on submit, although its input field
                        // allows up to 10000.
                        if (Integer.parseInt(superPrice) > 1000) {
                            ToastUtils.showShort("超房价格不能大于" + 1000);
                            return;
                        }
                    }
                }else {
                    // Every other category needs only the hourly price from mEtWorkerPrice.
                    workerPriceStr = mEtWorkerPrice.getText().toString();
                    if (!TextUtils.isEmpty(workerPriceStr)) {
                    } else {
                        ToastUtils.showShort("请输入您公布的工作价格（元/小时）");
                        return;
                    }
                }

                // The address text is the POI title set in onActivityResult, so a non-empty value
                // normally means a location was picked.
                final String workAddress = mTvWorkerAddress.getText().toString();//工作地点
                if (TextUtils.isEmpty(workAddress)) {
                    ToastUtils.showShort("请选择您的酒店地点");
                    return;
                }

                // The note is read from the displayed TextView, and it must not be empty.
                final String workNote = mTvWorkNote.getText().toString();
                if (TextUtils.isEmpty(workNote)) {
                    ToastUtils.showShort("请简要的输入您的备注信息");
                    return;
                }

                // The loading view is shown before the request starts.
                DialogManager.getInstance().showNetLoadingView(mContext);
                // The arguments go in a fixed order. Coordinates come from poiItem, stored by
                // request 2, and are passed as strings with longitude before latitude, followed by
                // the address label.
                getPresenter().publishWork(this,
                        String.valueOf(categoryIdTemp),
                        startDateStr,
                        endDateStr,
                        startTimeStr,
                        endTimeStr,
                        workerCountStr,
                        workContentStr,
                        workerPriceStr,
                        number,
                        standard,
                        superPrice,
                        workNote,
                        String.valueOf(poiItem.getLatLonPoint().getLongitude()),
                        String.valueOf(poiItem.getLatLonPoint().getLatitude()),
                        workAddress);
                break;
        }
    }

    /**
     * Location picked in PoiSearchActivity; it is needed on submit for its longitude and latitude.
     */
    PoiItem poiItem;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent means nothing was returned, for example when the picker screen is left
        // without a choice, so the note and address are left unchanged.
        if (data != null) {
            if (requestCode == 1) {
                noteStr = data.getStringExtra("params1");
                mTvWorkNote.setText(noteStr);
            }
            if (requestCode == 2) {
                poiItem = data.getParcelableExtra("params1");
                mTvWorkerAddress.setText(poiItem.getTitle());
            }
        }
        // super is called for every request code, including 1 and 2, so any result handling in
        // ImgPickWithTxtActivity still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Set only when a time picker's selection is confirmed; each time picker's confirm button
     * compares against the other one's value.
     */
    Date startTimeDate = null;
    Date endTimeDate = null;

    /**
     * Captured once when the activity is created; month is 0-based as Calendar returns it, and all
     * three are overwritten by each confirmed start date.
     */
    Calendar currentCalendar = Calendar.getInstance();
    int year = currentCalendar.get(Calendar.YEAR);
    int month = currentCalendar.get(Calendar.MONTH);
    int day = currentCalendar.get(Calendar.DAY_OF_MONTH);

    /**
     * One picker per field; only endtDatePicker is recreated, the other three are built once in
     * onCreate and reused.
     */
    TimePickerView startDatePicker;
    TimePickerView endtDatePicker;
    TimePickerView startTimePicker;
    TimePickerView endTimePicker;

    private void initStartDatePicker() {
        // Calendar 的月份范围是 0-11
        Calendar startDate = Calendar.getInstance();
        // Selectable start dates run from the creation day to the same day 100 years later.
        startDate.set(year, month, day);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year + 100, month, day);
        //时间选择器 ，自定义布局

        startDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The confirmed start date is copied into the shared fields, so the next end-date
                // picker opens on it and cannot go earlier; e.g. day 15 of month index 2 becomes
                // both its initial and its earliest date.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
                startDateStr = DateUtil.getYyyyMmDd(date);
                mTvStartDate.setText(startDateStr);
                // An end date before the new start no longer holds and must be picked again.
                if (endDateStr != null && endDateStr.compareTo(startDateStr) < 0) {
                    endDateStr = null;
                    mTvEndDate.setText("");
                }
            }
        })
                .setDate(currentCalendar)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        TextView cbLunar = (TextView) v.findViewById(R.id.cb_lunar);
                        cbLunar.setText("请选择日期");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel value to onTimeSelect before the
                                // dialog closes; cancel only dismisses, so previously confirmed
                                // values stay as they were.
                                startDatePicker.returnData();
                                startDatePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startDatePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_3))
                .setContentTextSize(15)
                .setCancelColor(getResources().getColor(R.color.text_9))
                .setSubmitColor(getResources().getColor(R.color.dark_green))
                .setSubCalSize(15)
                .setTitleSize(15)
                .setLineSpacingMultiplier(3.f)//设置间隔倍数
                .setTitleColor(getResources().getColor(R.color.text_3))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

    }

    /**
     * The parameters shadow the fields of the same names; onClick passes those fields, so the
     * picker reflects the last confirmed start date.
     */
    private void initEndtDatePicker(int year, int month, int day) {

        Calendar selectedDate = Calendar.getInstance();
        // The initial selection and the lower bound of the range are the same day, so the wheels
        // open on the earliest allowed end date.
        selectedDate.set(year, month, day);

        // 结束日期不早于所选开始日期
        Calendar startDate = Calendar.getInstance();
        startDate.set(year, month, day);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year + 100, month, day);
        //时间选择器 ，自定义布局

        endtDatePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // No comparison with the start is made here, because the range set below already
                // excludes earlier days.
                endDateStr = DateUtil.getYyyyMmDd(date);
                mTvEndDate.setText(endDateStr);
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        TextView cbLunar = (TextView) v.findViewById(R.id.cb_lunar);
                        cbLunar.setText("请选择日期");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endtDatePicker.returnData();
                                endtDatePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endtDatePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_3))
                .setContentTextSize(15)
                .setCancelColor(getResources().getColor(R.color.text_9))
                .setSubmitColor(getResources().getColor(R.color.dark_green))
                .setSubCalSize(15)
                .setTitleSize(15)
                .setLineSpacingMultiplier(3.f)//设置间隔倍数
                .setTitleColor(getResources().getColor(R.color.text_3))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();

        // Shown immediately after being built, whereas the other pickers are shown from onClick.
        endtDatePicker.show();
    }

    private void initStartTimePicker() {
        //时间选择器 ，自定义布局
        startTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Reached only through returnData, after the confirm check below has passed.
                startTimeDate = date;
                mTvStartTime.setText(DateUtil.getHHMM(startTimeDate));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        TextView cbLunar = (TextView) v.findViewById(R.id.cb_lunar);
                        cbLunar.setText("请选择时间");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The comparison uses startTimePicker.getDate(), the value on the
                                // wheels, which is not yet committed; a result of 1 or 0 shows the
                                // toast and returns before returnData, so the picker stays open
                                // and startTimeDate keeps its old value.
                                if (endTimeDate != null) {
                                    int result = DateUtil.compareDate2(DateUtil.getYyyyMmDdHm(startTimePicker.getDate()), DateUtil.getYyyyMmDdHm(endTimeDate));
                                    if (result == 1 || result == 0) {
                                        ToastUtils.showShort("开始时间应小于结束时间");
                                        return;
                                    }

                                }
                                startTimePicker.returnData();
                                startTimePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startTimePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_3))
                .setContentTextSize(15)
                .setCancelColor(getResources().getColor(R.color.text_9))
                .setSubmitColor(getResources().getColor(R.color.dark_green))
                .setSubCalSize(15)
                .setTitleSize(15)
                .setLineSpacingMultiplier(3.f)//设置间隔倍数
                .setTitleColor(getResources().getColor(R.color.text_3))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();


    }

    private void initEndTimePicker() {
        //时间选择器 ，自定义布局
        endTimePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Like startTimeDate, this is set only after the confirm button's check passes.
                endTimeDate = date;
                mTvEndTime.setText(DateUtil.getHHMM(endTimeDate));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        TextView cbLunar = (TextView) v.findViewById(R.id.cb_lunar);
                        cbLunar.setText("请选择时间");
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (startTimeDate != null) {
                                    // Mirrors the start-time check: the confirmed start is
                                    // compared with the end wheels' current value, and a result of
                                    // 1 or 0 keeps the dialog open without changing endTimeDate.
                                    int result = DateUtil.compareDate2(DateUtil.getYyyyMmDdHm(startTimeDate), DateUtil.getYyyyMmDdHm(endTimePicker.getDate()));
                                    if (result == 1 || result == 0) {
                                        ToastUtils.showShort("结束时间应大于开始时间");
                                        return;
                                    }

                                }
                                endTimePicker.returnData();
                                endTimePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                endTimePicker.dismiss();
                            }
                        });

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setDividerColor(getResources().getColor(R.color.line))
                .setTextColorCenter(getResources().getColor(R.color.text_3))
                .setContentTextSize(15)
                .setCancelColor(getResources().getColor(R.color.text_9))
                .setSubmitColor(getResources().getColor(R.color.dark_green))
                .setSubCalSize(15)
                .setTitleSize(15)
                .setLineSpacingMultiplier(3.f)//设置间隔倍数
                .setTitleColor(getResources().getColor(R.color.text_3))
                .setTitleBgColor(getResources().getColor(R.color.white))
                .build();


    }

    /**
     * Posts a WorkFragmentLoadBus event on the default EventBus so subscribers can reload their
     * work list, then closes this screen.
     */
    public void publishSuccess() {
        EventBus.getDefault().post(new WorkFragmentLoadBus(""));
        finish();
    }

    @Override
    protected int getCotentViewId() {
        return R.layout.activity_publish_requirement;
    }
}
