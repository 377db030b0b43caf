/*
 * Shows the task list as a paged, pull-to-refresh list and opens TaskDetailActivity for a tapped
 * task. A pull, or the automatic refresh at the end of onViewCreated, calls refresh on the
 * presenter's load-more helper and then requests a page. Reaching the end of the list asks the
 * load-more handler for the next page. The presenter fills the shared taskBeans list and calls
 * updateList to stop the refresh indicator and redraw. The helper is created here and assigned to
 * the presenter before any request, because workList reads its paging fields.
 */
package com.belnotec.hotel.business.main.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.belnotec.hotel.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(TaskFragmentPresenter.class)
public class TaskFragment extends BaseFragment<TaskFragmentPresenter> {

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View view;

    private RecyclerView mRvOrder;
    private List<TaskBean> taskBeans = new ArrayList<>();
    OnionRecycleAdapter<TaskBean> onionRecycleAdapter;

    public TaskFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TaskFragment.
     */
    public static TaskFragment newInstance(String param1, String param2) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initView(v);

        setTitleLeftIcon(false,-1);


        mRvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        mRvOrder.setHasFixedSize(true);
        mRvOrder.setItemAnimator(new DefaultItemAnimator());

        // The adapter and loadMoreDefault wrap the same taskBeans. Pages loaded by the
        // presenter therefore show up here without copying.
        onionRecycleAdapter = new OnionRecycleAdapter<TaskBean>(R.layout.item_order,taskBeans) {
            @Override
            protected void convert(BaseViewHolder viewHolder, final TaskBean item) {
                super.convert(viewHolder, item);
                TextView tvOrderType = (TextView) viewHolder.getView(R.id.tv_order_type);
                tvOrderType.setText(item.getCategory_name());

                StrUtils.setTypeIcon(getActivity(), item.getCategory(), tvOrderType);
                // Dates are joined with 至 and times with a dash; start_time "08:00" and end_time
                // "17:00" give "08:00-17:00".
                viewHolder.setText(R.id.tv_order_date,item.getStart_date() + "至" + item.getEnd_date());
                viewHolder.setText(R.id.tv_order_time,item.getStart_time() + "-" + item.getEnd_time());
                viewHolder.setText(R.id.tv_order_people_count,item.getUser_count());

                // The listener is replaced on every bind, so a recycled row always opens the task
                // it currently shows.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                        // Appending "" turns the id into a String, matching getStringExtra in
                        // TaskDetailActivity; an id of 42 is sent as "42".
                        intent.putExtra("params1",item.getId() + "");
                        startActivity(intent);
                    }
                });
            }
        };

        // Built here because it needs the activity and the same taskBeans list; it must be set
        // before workList runs, since workList reads loadMoreDefault.pagerAble.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(getActivity(),taskBeans);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each load-more event requests the next page with the paging state the helper
                // currently holds.
                getPresenter().workList();
            }
        });

        // The container is linked before the adapter is set on the RecyclerView.
        onionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        mRvOrder.setAdapter(onionRecycleAdapter );
        LoadMoreDefaultFooterRecyclerView footerView = (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();

        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // refresh runs before workList so that the request is signed from the paging state
                // refresh leaves behind.
                getPresenter().loadMoreDefault.refresh();
                getPresenter().workList();
            }
        });

        DialogManager.getInstance().showNetLoadingView(mContext);
        // Fires the same refresh callback as a user pull, so the first page loads the same way as
        // a pull-to-refresh.
        mPtrFrame.autoRefresh();
    }

    private void initView(View v){
        mRvOrder = (RecyclerView) v.findViewById(R.id.rv_order);
        setTitleText(true,"任务");
    }

    /**
     * Called by the presenter after each page arrives; it ends the refresh indicator and redraws
     * from taskBeans, which the helper has already updated.
     */
    public void updateList(){
        mPtrFrame.refreshComplete();
        onionRecycleAdapter.notifyDataSetChanged();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_order;
    }
}
