/*
 * Shows a paged list of sign-in records for one order, grouped by date: each root row shows a date
 * and holds its own nested list of per-person rows with company logo, avatar, name and check-in
 * and check-out times. The order id comes from the intent extra "params1" in onCreate and is read
 * before initView, because the refresh and load-more callbacks set up there pass it to the
 * presenter's signlists. The activity builds the presenter's OpenLoadMoreDefault over the same
 * signRootItemBeanList instance that backs the root adapter. The presenter then calls updateList
 * to end the refresh and redraw. Loading starts from the autoRefresh at the end of initView.
 */
package com.belnotec.hotel.business.main.order;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreContainer;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreDefaultFooterRecyclerView;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.LoadMoreHandler;
import com.belnotec.bblibrary.commontview.recyclerview.loadmore.OpenLoadMoreDefault;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.SignChildItemBean;
import com.belnotec.hotel.bean.SignRootItemBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(OrderDetailSignListPresenter.class)
public class OrderDetailSignListActivity extends BaseActivity<OrderDetailSignListPresenter>{
    private RecyclerView mRvRoot;
    private String orderId;
    /**
     * The adapter and the presenter's load-more helper both hold this list instance, so assigning
     * a new list to this field would leave them working on the old one.
     */
    private List<SignRootItemBean> signRootItemBeanList = new ArrayList<>();

    OnionRecycleAdapter<SignRootItemBean> onionRecycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_sign_list);
        // getStringExtra returns null when the extra is absent, and that null is then passed on to
        // every signlists call.
        orderId = getIntent().getStringExtra("params1");
        initView();
    }

    private void initView() {
        initTitleText("签到列表");
        mRvRoot = (RecyclerView) findViewById(R.id.rv_root);
        mRvRoot.setLayoutManager(new LinearLayoutManager(mContext));
        mRvRoot.setHasFixedSize(true);
        mRvRoot.setItemAnimator(new DefaultItemAnimator());

        onionRecycleAdapter = new OnionRecycleAdapter<SignRootItemBean>(R.layout.item_signroot_layout ,signRootItemBeanList){
            @Override
            protected void convert(BaseViewHolder helper, SignRootItemBean item) {
                super.convert(helper, item);
                helper.setText(R.id.tv_date, item.getDate());
                RecyclerView rvChild = helper.getView(R.id.rv_child);

                // A fresh child adapter is built on each bind of a date row, over that row's own
                // item.getList(), so a recycled row view never keeps the previous date's people.
                OnionRecycleAdapter signChildAdapter = new OnionRecycleAdapter<SignChildItemBean>(R.layout.item_signchild_layout,item.getList()){
                    @Override
                    protected void convert(BaseViewHolder helper, SignChildItemBean item) {
                        super.convert(helper, item);
                        SimpleDraweeView draweeView = helper.getView(R.id.gongsi_image);
                        FrecoFactory.getInstance().disPlay(draweeView,item.getCompany_logo());
                        SimpleDraweeView avatarView = helper.getView(R.id.persion_image);
                        FrecoFactory.getInstance().disPlay(avatarView,item.getAvatar());

                        helper.setText(R.id.tv_user_name, item.getName());

                        TextView tvShangban = helper.getView(R.id.tv_shangban);
                        TextView tvXiaban = helper.getView(R.id.tv_xiaban);
                        String jobIn = item.getJob_in();
                        // A null or empty check-in time shows placeholder text in the undo color;
                        // a real time uses text_3. Check-out below follows the same rule.
                        if(TextUtils.isEmpty(jobIn)){
                            tvShangban.setText("未签到");
                            tvShangban.setTextColor(mContext.getResources().getColor(R.color.undo));
                        }else {
                            tvShangban.setText(jobIn);
                            tvShangban.setTextColor(mContext.getResources().getColor(R.color.text_3));
                        }
                        String jobOut = item.getJob_out();
                        if(TextUtils.isEmpty(jobOut)){
                            tvXiaban.setText("未签退");
                            tvXiaban.setTextColor(mContext.getResources().getColor(R.color.undo));
                        }else {
                            tvXiaban.setText(jobOut);
                            tvXiaban.setTextColor(mContext.getResources().getColor(R.color.text_3));
                        }

                    }
                };
                rvChild.setLayoutManager(new LinearLayoutManager(mContext));
                rvChild.setHasFixedSize(true);
                rvChild.setItemAnimator(new DefaultItemAnimator());
                // With nested scrolling off, the inner list does not scroll on its own and drags
                // scroll the outer list.
                rvChild.setNestedScrollingEnabled(false);
                rvChild.setAdapter(signChildAdapter);
            }
        };

        mRvRoot.setAdapter(onionRecycleAdapter);

        // This helper must exist before the handler, setLoadMoreContainer and the autoRefresh
        // below, because signlists writes into its pagerAble map.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<SignRootItemBean>(mContext, signRootItemBeanList);
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                getPresenter().signlists(orderId);
            }
        });
        onionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        LoadMoreDefaultFooterRecyclerView footerView= (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();

        // A pull-to-refresh first calls refresh() on the helper and then requests the list for
        // this order.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                getPresenter().loadMoreDefault.refresh();
                getPresenter().signlists(orderId);
            }
        });

        DialogManager.getInstance().showNetLoadingView(mContext);
        // autoRefresh runs the refresh action above, which makes the first request.
        mPtrFrame.autoRefresh();

    }

    /**
     * Called from the presenter's success callback once the helper has taken the new page.
     */
    public void updateList() {
        mPtrFrame.refreshComplete();
        onionRecycleAdapter.notifyDataSetChanged();
    }
}
