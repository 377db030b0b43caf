/*
 * Shows the paged order list filtered by a status code, with a title popup to change the filter
 * and a calendar icon that opens CalendarOrderActivity. Choosing a popup entry sets the title text
 * and status, then calls autoRefresh. That pull-to-refresh action resets the load-more helper and
 * calls orderList(status). The helper is built over orderItemBeanList, the same list the adapter
 * shows, and the presenter calls updateList when a page arrives. Tapping an order opens
 * OrderDetailActivity with its id as the string extra "params1".
 */
package com.belnotec.hotel.business.main.order;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.expandablelayout.Utils;
import com.belnotec.bblibrary.commontview.popup.EasyPopup;
import com.belnotec.bblibrary.commontview.popup.TriangleDrawable;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreContainer;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreHandler;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.ScreenUtils;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseFragment;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.OrderItemBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(OrderFragmentPresenter.class)
public class OrderFragment extends BaseFragment<OrderFragmentPresenter> {
    private RecyclerView mRvOrder;
    private List<OrderItemBean> orderItemBeanList = new ArrayList<>();

    OnionRecycleAdapter<OrderItemBean> onionRecycleAdapter;
    ImageView titleRightImg;

    private EasyPopup mEasyPop;
    /**
     * Starts at 1, the same code the tv_all entry sets, to match the initial title set in
     * initView.
     */
    private int status = 1;

    public OrderFragment() {
        // Required empty public constructor
    }

    /**
     * Neither parameter is stored; the fragment gets an empty arguments bundle.
     */
    public static OrderFragment newInstance(String param1, String param2) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The title click listener attached in initView reads titleRightImg only when tapped, so
        // fetching it after initView is enough.
        titleRightImg = getTitleRightImg();
        titleRightImg.setImageResource(R.mipmap.down);
        setTitleLeftIcon(false, -1);
        setTitleRigthIcon(true, R.mipmap.rili, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,CalendarOrderActivity.class);
                startActivity(intent);
            }
        });
        mRvOrder.setLayoutManager(new LinearLayoutManager(mContext));
        mRvOrder.setHasFixedSize(true);
        mRvOrder.setItemAnimator(new DefaultItemAnimator());

        onionRecycleAdapter = new OnionRecycleAdapter<OrderItemBean>(R.layout.item_order,orderItemBeanList) {
            @Override
            protected void convert(BaseViewHolder helper, OrderItemBean item) {
                super.convert(helper, item);
                //设置类型
                TextView typeTextView = helper.getView(R.id.tv_order_type);
                typeTextView.setText(item.getCategory_name());

                //设置状态
                TextView textView = helper.getView(R.id.tv_order_status);
                textView.setText(item.getStatus().getText());
                // Color.parseColor throws IllegalArgumentException on a color string it cannot
                // parse, so the server's status color must be in a form it accepts, such as
                // "#RRGGBB".
                textView.setTextColor(Color.parseColor(item.getStatus().getColor()));

                helper.setText(R.id.tv_order_date, item.getDate());
                helper.setText(R.id.tv_order_time, item.getTime());
                helper.setText(R.id.tv_order_people_count, item.getUser_count());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
                        // Concatenating with "" turns the id into a String whatever its type, as
                        // the "params1" extra is sent as a string.
                        intent.putExtra("params1","" + item.getId());
                        startActivity(intent);
                    }
                });

                StrUtils.setTypeIcon(getActivity(),item.getCategory_id(), typeTextView);

            }
        };

        // Created before autoRefresh below, since orderList and refresh both go through this
        // helper.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<OrderItemBean>(getActivity(),orderItemBeanList);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().orderList(status);
            }
        });
        onionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);

        mRvOrder.setAdapter(onionRecycleAdapter);

        LoadMoreDefaultFooterRecyclerView footerView= (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();

        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().loadMoreDefault.refresh();
                getPresenter().orderList(status);
            }
        });
        DialogManager.getInstance().showNetLoadingView(mContext);
        // autoRefresh runs the refresh action above, which loads the first page with status 1.
        mPtrFrame.autoRefresh();

        // The popup is built inside this same onViewCreated call, before the title can be tapped,
        // so the title's click handler finds mEasyPop set.
        initEasyPop();
    }

    private void initEasyPop() {
        mEasyPop = EasyPopup.create()
                .setContentView(mContext, R.layout.layout_center_pop)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup basePopup) {

                        view.findViewById(R.id.v_arrow_weibo).setBackground(new TriangleDrawable(12, Color.WHITE));
                        View tvAll = view.findViewById(R.id.tv_all);
                        View tvHaveorder = view.findViewById(R.id.tv_haveorder);
                        View tvNotreceived = view.findViewById(R.id.tv_notreceived);
                        View tvForthe = view.findViewById(R.id.tv_forthe);
                        View tvFinish = view.findViewById(R.id.tv_finish);
                        tvAll.setOnClickListener(onClickListener);
                        tvHaveorder.setOnClickListener(onClickListener);
                        tvNotreceived.setOnClickListener(onClickListener);
                        tvForthe.setOnClickListener(onClickListener);
                        tvFinish.setOnClickListener(onClickListener);
                    }
                })
                .setFocusAndOutsideEnable(true)
                .setWidth(ScreenUtils.getScreenWidth(getActivity())/2)
                .apply();
        mEasyPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rotating from 180 back to 0 undoes the turn made when the popup opened.
                ObjectAnimator objectAnimator = createRotateAnimator(titleRightImg,180f,0f);
                objectAnimator.start();
            }
        });
    }

    /**
     * The entries map to codes as follows: tv_all 1, tv_notreceived 2, tv_haveorder 3, tv_forthe
     * 4, tv_finish 5. Any other id leaves status as it was but still refreshes and dismisses.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.tv_all:
                setTitleText(true, "全部订单");
                status = 1;
                break;
            case R.id.tv_haveorder:
                setTitleText(true, "已接单");
                status = 3;
                break;
            case R.id.tv_notreceived:
                setTitleText(true, "未接单");
                status = 2;
                break;
            case R.id.tv_forthe:
                setTitleText(true, "待结算");
                status = 4;
                break;
            case R.id.tv_finish:
                setTitleText(true, "已完成");
                status = 5;
                break;
        }
        // autoRefresh runs the pull-to-refresh action, so the pager resets and the list reloads
        // with the new status.
        mPtrFrame.autoRefresh();
        mEasyPop.dismiss();
    };

    private void showEasyPop(View asView) {
        int offset = asView.getHeight()/2;
        mEasyPop.showAtAnchorView(asView, 2, 0, 0, 0);
    }

    private void initView(View rootView) {
        mRvOrder = (RecyclerView) rootView.findViewById(R.id.rv_order);

        setTitleText(true, "全部订单");
        View titleText = getTitleText();
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow turns only when the popup is not already showing, so a second tap does
                // not rotate it again; the dismiss listener turns it back.
                if(!mEasyPop.isShowing()){
                    ObjectAnimator objectAnimator = createRotateAnimator(titleRightImg,0f,180f);
                    objectAnimator.start();
                }
                showEasyPop(titleText);
            }
        });
    }

    /**
     * Builds a 300 ms animator of the target view's "rotation" property from one angle to another,
     * using the interpolator from Utils.createInterpolator(8).
     */
    public ObjectAnimator createRotateAnimator(View target, float from, float to){
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }

    /**
     * Called by the presenter after a page of orders has been handed to the load-more helper.
     */
    public void updateList() {
        mPtrFrame.refreshComplete();
        onionRecycleAdapter.notifyDataSetChanged();
    }
}
