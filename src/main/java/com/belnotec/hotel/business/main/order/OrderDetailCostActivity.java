/*
 * Shows the cost breakdown for the order id passed as "params1". onCreate sets up the list and
 * requests priceDetail with a loading dialog. orderDetailCostSuccess takes the result and builds a
 * two-level list: one row per company, each with a nested list of people showing their avatar,
 * name, unit text and total money. It then fills the total time and total price views at the
 * bottom.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.CostChildItemBean;
import com.belnotec.hotel.bean.CostDetailBean;
import com.belnotec.hotel.bean.CostRootItemBean;
import com.belnotec.hotel.commontview.MyRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Binds OrderDetailsCostPresenter, which is reached through getPresenter() for the price request.
 */
@RequiresPresenter(OrderDetailsCostPresenter.class)
public class OrderDetailCostActivity extends BaseActivity<OrderDetailsCostPresenter> implements View.OnClickListener {


    OnionRecycleAdapter<CostRootItemBean> onionRecycleAdapter;
    private MyRecyclerView mRvRoot;
    private String orderId;
    private TextView mTvTotaltime, mTvTotalprice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_cost);
        initView();
        // Read before the request below, which sends it to the presenter.
        orderId = getIntent().getStringExtra("params1");
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().priceDetail(orderId);

    }

    private void initView() {
        initTitleText("费用详情");
        mRvRoot = (MyRecyclerView) findViewById(R.id.rv_root);

        mRvRoot.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRoot.setHasFixedSize(true);
        mRvRoot.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * No view id is matched, so a click on the total price, the only registered view, falls into
     * default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    /**
     * Builds a new adapter from each result, with a nested child list per company row.
     */
    public void orderDetailCostSuccess(CostDetailBean bean) {
        onionRecycleAdapter = new OnionRecycleAdapter<CostRootItemBean>(R.layout.item_costroot_layout, bean.getList()) {

            @Override
            protected void convert(BaseViewHolder helper, CostRootItemBean item) {
                super.convert(helper, item);
                helper.setText(R.id.tv_name, item.getCompany_name());
                RecyclerView rv_child = (RecyclerView) helper.getView(R.id.rv_child);

                OnionRecycleAdapter<CostChildItemBean> childAdapter = new OnionRecycleAdapter<CostChildItemBean>(R.layout.item_costchild_layout, item.getList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, CostChildItemBean item) {
                        super.convert(helper, item);

                        SimpleDraweeView persion_image = (SimpleDraweeView) helper.getView(R.id.persion_image);
                        FrecoFactory.getInstance().disPlay(persion_image, item.getAvatar());
                        helper.setText(R.id.tv_user_name, item.getName());
                        helper.setText(R.id.tv_time, item.getUnit_text());
                        helper.setText(R.id.tv_price, item.getTotal_money());
                    }

                };
                rv_child.setLayoutManager(new LinearLayoutManager(mContext));
                rv_child.setHasFixedSize(true);
                rv_child.setItemAnimator(new DefaultItemAnimator());
                // Nested scrolling is turned off so the child lists do not scroll on their own
                // inside the outer list.
                rv_child.setNestedScrollingEnabled(false);
                rv_child.setAdapter(childAdapter);


            }

        };

        mRvRoot.setAdapter(onionRecycleAdapter);

        // The total views are looked up only when data arrives, and the click listener is set at
        // the same time.
        mTvTotaltime = (TextView) findViewById(R.id.tv_totaltime);
        mTvTotalprice = (TextView) findViewById(R.id.tv_totalprice);
        mTvTotalprice.setOnClickListener(this);


        mTvTotaltime.setText(bean.getUnit_total());
        mTvTotalprice.setText(bean.getMoney_total());


    }
}
