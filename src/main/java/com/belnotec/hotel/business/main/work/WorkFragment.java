/*
 * The work tab: a list of work orders with pull-to-refresh and paged loading. The list of items is
 * handed both to the adapter and to the presenter's load-more helper, and the presenter fills it
 * through that helper. The presenter then calls updateList to end the refresh and redraw the list.
 * Tapping a row opens WorkDetailActivity for that order, and the title button opens
 * PublishRequirementActivity. A WorkFragmentLoadBus event from EventBus starts a new refresh.
 */
package com.belnotec.hotel.business.main.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreContainer;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreHandler;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseFragment;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.WorkFragmentLoadBus;
import com.belnotec.hotel.bean.WorkItemBean;
import com.belnotec.hotel.business.main.submitorder.PublishRequirementActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * 工作
 */
@RequiresPresenter(WorkFragmentPresenter.class)
public class WorkFragment extends BaseFragment<WorkFragmentPresenter> {
    /**
     * The keys under which newInstance stores its two strings, which onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View view;
    private RecyclerView mRvOrder;
    OnionRecycleAdapter<WorkItemBean> onionRecycleAdapter;
    /**
     * The list backing both the adapter and OpenLoadMoreDefault, passed as the same object to
     * each.
     */
    private List<WorkItemBean> workItemBeans = new ArrayList<>();

    public WorkFragment() {
    }

    /**
     * The arguments travel in a Bundle, so onCreate can read them back when the fragment is
     * recreated.
     */
    public static WorkFragment newInstance(String param1, String param2) {
        WorkFragment fragment = new WorkFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // 注册事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because it assigns mRvOrder, which the next lines use.
        initView(view);
        mRvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        mRvOrder.setHasFixedSize(true);
        mRvOrder.setItemAnimator(new DefaultItemAnimator());

        onionRecycleAdapter = new OnionRecycleAdapter<WorkItemBean>(R.layout.item_order, workItemBeans) {
            @Override
            protected void convert(BaseViewHolder helper, final WorkItemBean item) {
                super.convert(helper, item);
                TextView tv_order_type = (TextView) helper.getView(R.id.tv_order_type);
                tv_order_type.setText(item.getCategory_name());

                TextView tv_order_status = (TextView) helper.getView(R.id.tv_order_status);
                tv_order_status.setText(item.getStatus().getText());
                // The status colour string goes to Color.parseColor, which throws if the string is
                // not a colour it knows.
                tv_order_status.setTextColor(Color.parseColor(item.getStatus().getColor()));
                helper.setText(R.id.tv_order_date, item.getDate());
                helper.setText(R.id.tv_order_time, item.getTime());
                helper.setText(R.id.tv_order_people_count, item.getUser_count());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, WorkDetailActivity.class);
                        // The id is sent as a String under "params1", which is the key and type
                        // WorkDetailActivity reads with getStringExtra.
                        intent.putExtra("params1", String.valueOf(item.getId()));
                        startActivity(intent);
                    }
                });

                StrUtils.setTypeIcon(getActivity(), item.getCategory_id(), tv_order_type);
            }
        };
        // 添加加载器
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(getActivity(), workItemBeans);
        // 监听回调
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Loading the next page reuses the same request as a refresh; the helper's paging
                // state decides which page is asked for.
                getPresenter().workList();
            }
        });

        // 关联加载器
        onionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);


        mRvOrder.setAdapter(onionRecycleAdapter);

        LoadMoreDefaultFooterRecyclerView loadMoreDefaultFooterRecyclerView = (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();

        // 下拉刷新
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // The helper is refreshed before workList, so the request that follows is built
                // from the refreshed paging state.
                getPresenter().loadMoreDefault.refresh();
                getPresenter().workList();
            }
        });

        // The first load shows the loading view and calls autoRefresh, the same pair of calls the
        // EventBus handler below uses.
        DialogManager.getInstance().showNetLoadingView(mContext);
        mPtrFrame.autoRefresh();
    }

    private void initView(View view) {
        setTitleText(true, "工作");
        setTitleLeftIcon(false, -1);
        // The right-hand title text opens the screen for publishing a new requirement.
        setTitleRightText(true, "发布需求", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PublishRequirementActivity.class);
                startActivity(intent);
            }
        });
        mRvOrder = (RecyclerView) view.findViewById(R.id.rv_order);
    }


    /**
     * 数据加载完成后刷新列表
     */
    public void updateList() {
        // Called by the presenter after it has filled the list, so the refresh indicator stops and
        // the rows are redrawn from the updated data.
        mPtrFrame.refreshComplete();
        onionRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Delivered on the main thread, which the dialog and view calls in this method need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)        // 接收事件
    public void onRefreshClassInfo(WorkFragmentLoadBus workFragmentLoadBus) {
        DialogManager.getInstance().showNetLoadingView(mContext);
        mPtrFrame.autoRefresh();
    }
}
