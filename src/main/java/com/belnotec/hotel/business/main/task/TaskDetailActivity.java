/*
 * Shows the detail of one work item: a header with its category, date, time and people count,
 * above a list of sign entries that each show a company logo, an avatar, a user name and sign-in
 * and sign-out times. onCreate builds the views, reads the work id passed in, shows a loading view
 * and asks TaskDetailPresenter for the detail. The presenter answers through workDetailSuccess,
 * which fills the header and replaces the adapter data. The header is a separately inflated view
 * attached to the adapter, so it scrolls with the sign entries.
 */
package com.belnotec.hotel.business.main.task;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.OrderItemBean;
import com.belnotec.hotel.bean.TaskDetailBean;
import com.belnotec.hotel.bean.TaskDetailSignItemBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(TaskDetailPresenter.class)
public class TaskDetailActivity extends BaseActivity<TaskDetailPresenter> {

    private TextView mTvOrderType;
    private TextView mTvOrderDate;
    private TextView mTvOrderTime;
    private TextView mTvOrderPeopleCount;
    private RecyclerView mRvTaskDetail;

    private String workId;

    /**
     * Backing list handed to the adapter when it is built in initView.
     */
    List<TaskDetailSignItemBean> sign_list = new ArrayList<>();
    OnionRecycleAdapter onionRecycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Runs before the presenter request because workDetailSuccess writes into the header
        // TextViews and the adapter, which must exist by then; it also needs setContentView first
        // so rv_task_detail can be found.
        initView();
        initTitleText("任务详情");
        // TaskFragment puts the id here as a String under "params1"; if the extra is missing this
        // is null and is passed on unchanged.
        workId = getIntent().getStringExtra("params1");
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().workDetail(workId);
    }

    private void initView() {
        // Inflated with no parent, so it is not part of the activity layout; its views are looked
        // up on this view, not on the activity.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.header_task_detail, null);
        mTvOrderType = (TextView) inflate.findViewById(R.id.tv_order_type);
        mTvOrderDate = (TextView) inflate.findViewById(R.id.tv_order_date);
        mTvOrderTime = (TextView) inflate.findViewById(R.id.tv_order_time);
        mTvOrderPeopleCount = (TextView) inflate.findViewById(R.id.tv_order_people_count);
        mRvTaskDetail = (RecyclerView) findViewById(R.id.rv_task_detail);

        onionRecycleAdapter = new OnionRecycleAdapter<TaskDetailSignItemBean>(R.layout.item_task_detail_signchild_layout, sign_list){
            @Override
            protected void convert(BaseViewHolder viewHolder, final TaskDetailSignItemBean item) {
                super.convert(viewHolder, item);
                SimpleDraweeView gongSiIcon = (SimpleDraweeView) viewHolder.getView(R.id.gongsi_image);
                FrecoFactory.getInstance().disPlay(gongSiIcon,item.getCompany_logo());
                SimpleDraweeView perSaonIcon = (SimpleDraweeView) viewHolder.getView(R.id.persion_image);
                FrecoFactory.getInstance().disPlay(perSaonIcon,item.getAvatar());
                viewHolder.setText(R.id.tv_user_name,item.getUsername());

                TextView tvShangban = (TextView) viewHolder.getView(R.id.tv_shangban);
                String startTime = item.getGuard_in();
                // Both branches set text and colour because a recycled holder keeps the colour of
                // the row it last showed; a null or empty guard_in gives the placeholder in the
                // undo colour, otherwise the time in text_3.
                if (TextUtils.isEmpty(startTime)){
                    tvShangban.setText("未签到");
                    tvShangban.setTextColor(getResources().getColor(R.color.undo));
                }else{
                    tvShangban.setText(startTime);
                    tvShangban.setTextColor(getResources().getColor(R.color.text_3));
                }

                TextView tvXiaban = (TextView) viewHolder.getView(R.id.tv_xiaban);
                String endTime = item.getGuard_out();
                // Same rule for guard_out, so a row can show a sign-in time with a sign-out
                // placeholder.
                if (TextUtils.isEmpty(endTime)){
                    tvXiaban.setText("未签退");
                    tvXiaban.setTextColor(getResources().getColor(R.color.undo));
                }else {
                    tvXiaban.setText(endTime);
                    tvXiaban.setTextColor(getResources().getColor(R.color.text_3));
                }
            }
        };

        // The guard keeps at most one header on this adapter.
        if (onionRecycleAdapter.getHeaderLayoutCount() == 0) {
            onionRecycleAdapter.addHeaderView(inflate);
        }
        mRvTaskDetail.setLayoutManager(new LinearLayoutManager(mContext));
        mRvTaskDetail.setHasFixedSize(true);
        mRvTaskDetail.setItemAnimator(new DefaultItemAnimator());
        // Vertical divider drawn between rows using the custom_divider drawable.
        DividerItemDecoration mDivider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(ContextCompat.getDrawable(this,R.drawable.custom_divider));
        mRvTaskDetail.addItemDecoration(mDivider);
        mRvTaskDetail.setAdapter(onionRecycleAdapter);
    }

    /**
     * Called by the presenter's success callback. A null bean changes nothing; a null work item
     * leaves the header as it was, but the list is still replaced with sign_list.
     */
    public void workDetailSuccess(TaskDetailBean taskDetail){
        if (taskDetail == null)
            return;
        OrderItemBean work_item = taskDetail.getWork();
        if (work_item != null){
            mTvOrderType.setText(work_item.getCategory_name());
            StrUtils.setTypeIcon(mContext, work_item.getCategory_id(), mTvOrderType);
            mTvOrderDate.setText(work_item.getDate());
            mTvOrderTime.setText(work_item.getTime());
            mTvOrderPeopleCount.setText(work_item.getUser_count());
        }
        onionRecycleAdapter.setAllNewData(taskDetail.getSign_list());
    }
}
