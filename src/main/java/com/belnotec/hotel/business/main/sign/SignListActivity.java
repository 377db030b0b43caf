/*
 * Shows the sign-in records of a task as a paged list, with pull to refresh. signItemBeans is one
 * list shared by the adapter and the presenter's load-more helper. The presenter fills it, and
 * updateList only needs to stop the refresh indicator and redraw. Scrolling to the end asks the
 * presenter for the next page. A pull resets paging first, and the screen starts with a loading
 * dialog and an automatic refresh.
 */
package com.belnotec.hotel.business.main.sign;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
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
import com.belnotec.hotel.bean.TaskDetailSignItemBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RequiresPresenter(SignListPresenter.class)
public class SignListActivity extends BaseActivity<SignListPresenter> {

    private RecyclerView mRvSignList;
    OnionRecycleAdapter<TaskDetailSignItemBean> onionRecycleAdapter;
    /**
     * The same instance is given to the adapter and to OpenLoadMoreDefault, so pages the presenter
     * adds show up without copying.
     */
    private List<TaskDetailSignItemBean> signItemBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        initView();
        initTitleText("签到列表");
        mRvSignList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSignList.setHasFixedSize(true);
        mRvSignList.setItemAnimator(new DefaultItemAnimator());
        // Each row shows the company badge, avatar, name and both sign times.
        onionRecycleAdapter = new OnionRecycleAdapter<TaskDetailSignItemBean>(R.layout.item_task_detail_signchild_layout, signItemBeans) {

            @Override
            protected void convert(BaseViewHolder holder, TaskDetailSignItemBean taskDetailSignItemBean) {
                super.convert(holder, taskDetailSignItemBean);
                //工牌
                SimpleDraweeView gongsi_image = holder.getView(R.id.gongsi_image);
                FrecoFactory.getInstance().disPlay(gongsi_image, taskDetailSignItemBean.getCompany_logo());

                //头像
                SimpleDraweeView persion_image = holder.getView(R.id.persion_image);
                FrecoFactory.getInstance().disPlay(persion_image, taskDetailSignItemBean.getAvatar());

                holder.setText(R.id.tv_user_name, taskDetailSignItemBean.getUsername());

                //上班
                TextView tv_shangban = holder.getView(R.id.tv_shangban);
                String guard_in = taskDetailSignItemBean.getGuard_in();
                // A missing sign-in time shows "未签到" in the undo color; otherwise the time is
                // shown in normal text color.
                if (TextUtils.isEmpty(guard_in)) {
                    tv_shangban.setText("未签到");
                    tv_shangban.setTextColor(getResources().getColor(R.color.undo));
                } else {
                    tv_shangban.setText(guard_in);
                    tv_shangban.setTextColor(getResources().getColor(R.color.text_3));
                }
                //下班
                TextView tv_xiaban = holder.getView(R.id.tv_xiaban);
                String guard_out = taskDetailSignItemBean.getGuard_out();
                // Same rule for sign-out, with "未签退".
                if (TextUtils.isEmpty(guard_out)) {
                    tv_xiaban.setText("未签退");
                    tv_xiaban.setTextColor(getResources().getColor(R.color.undo));
                } else {
                    tv_xiaban.setText(guard_out);
                    tv_xiaban.setTextColor(getResources().getColor(R.color.text_3));
                }


            }
        };
        // This must exist before the handler is set and before any request runs, because the
        // presenter's callbacks write through it.
        getPresenter().loadMoreDefault = new OpenLoadMoreDefault<>(mContext, signItemBeans);
        //加载更多
        getPresenter().loadMoreDefault.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each load-more signs the helper's current paging values, so the next page is
                // requested.
                getPresenter().guardSignlists();
            }
        });
//设置adapter
        onionRecycleAdapter.setLoadMoreContainer(getPresenter().loadMoreDefault);
        //自定义颜色
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        mRvSignList.addItemDecoration(itemDecoration);
        mRvSignList.setAdapter(onionRecycleAdapter);
        LoadMoreDefaultFooterRecyclerView footerView =
                (LoadMoreDefaultFooterRecyclerView) getPresenter().loadMoreDefault.getFooterView();
//刷新
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                // Paging is reset before the request, so a pull fetches the first page again.
                getPresenter().loadMoreDefault.refresh();
                getPresenter().guardSignlists();
            }
        });
        DialogManager.getInstance().showNetLoadingView(mContext);
        // The first page loads through the same path as a pull, with the dialog shown meanwhile.
        mPtrFrame.autoRefresh();
    }

    public void updateList() {
        // Stops the pull indicator, which is called after every response, success or server error.
        mPtrFrame.refreshComplete();
        onionRecycleAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mRvSignList = (RecyclerView) findViewById(R.id.rv_sign_list);
    }
}
