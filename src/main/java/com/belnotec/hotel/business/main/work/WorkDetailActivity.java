/*
 * Shows the details of one published work order, fetched by the id passed in the launching intent
 * under "params1". onCreate makes the window draw behind transparent system bars where the API
 * allows, and sets up a full-screen image viewer. It then asks WorkDetailsPresenter for the order,
 * and pull-to-refresh repeats the same request. The presenter's result arrives in
 * orderDetailSuccess, which fills the header views and builds a two-type list of text rows and
 * picture rows. Tapping a thumbnail in a picture row calls back into onThumbPictureClick, which
 * opens the viewer, and Back closes the viewer before it closes the activity.
 */
package com.belnotec.hotel.business.main.work;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.bean.ImageInfo;
import com.belnotec.bblibrary.commontview.ninegrid.CustomDotIndexProvider;
import com.belnotec.bblibrary.commontview.ninegrid.CustomLoadingUIProvider;
import com.belnotec.bblibrary.commontview.ninegrid.GlideSimpleNineGridLoader;
import com.belnotec.bblibrary.commontview.ninegrid.ImageWatcher;
import com.belnotec.bblibrary.commontview.ninegrid.ImageWatcherHelper;
import com.belnotec.bblibrary.commontview.ninegrid.MessagePicturesLayout;
import com.belnotec.bblibrary.commontview.ninegrid.NinegridUtils;
import com.belnotec.bblibrary.commontview.recyclerview.BaseMultiItemQuickAdapter;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.ItemOrderDetailBean;
import com.belnotec.hotel.bean.OrderDetailBean;

import java.util.List;

import rx.functions.Action1;

/**
 * 已发布工作详情
 * <p>
 * 详情使用多类型的recyclerView展示
 */
@RequiresPresenter(WorkDetailsPresenter.class)
public class WorkDetailActivity extends BaseActivity<WorkDetailsPresenter> implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    /**
     * Runs the delayed picture binding posted from HeaderAdapter.convert.
     */
    Handler handler = new Handler();
    /**
     * Full-screen picture viewer, built in onCreate; onThumbPictureClick and onBackPressed both
     * need it to be non-null.
     */
    private ImageWatcherHelper iwHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records whether the transparent-bar setup ran, so the image viewer knows whether it must
        // offset itself by the status bar height.
        boolean isTranslucentStatus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The window flags are changed before super.onCreate and setContentView, so the layout
            // is inflated into a window that already draws behind the status and navigation bars.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);

            isTranslucentStatus = true;
        }
        // Only on API 21 and above does the window become see-through; on older devices the flag
        // stays false, and the viewer below gets the status bar height as its offset instead of 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        initTitleText("工作详情");


        // The id comes in as a String; WorkFragment puts it there with
        // String.valueOf(item.getId()).
        String workId = getIntent().getStringExtra("params1");
        // A loading view is shown before each request; orderDetailSuccess does not touch that view
        // itself.
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().orderDetail(workId);

        iwHelper = ImageWatcherHelper.with(this, new GlideSimpleNineGridLoader()) // 一般来讲， ImageWatcher 需要占据全屏的位置
                .setTranslucentStatus(!isTranslucentStatus ? NinegridUtils.calcStatusBarHeight(this) : 0) // 非透明状态栏时传入状态栏高度作为偏移值
                .setErrorImageRes(R.mipmap.image_load_err)
                .setOnPictureLongPressListener(this)
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clickImageView, int position, String url, float alpha, int aphaState) {

                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int position, String url, int state) {

                    }
                })
                .setIndexProvider(new CustomDotIndexProvider()) // 自定义图片索引
                .setLoadingUIProvider(new CustomLoadingUIProvider());

        // The refresh action reuses the workId captured above, so a pull re-fetches the same
        // order.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().orderDetail(workId);
            }
        });
    }

    /**
     * Runs when the presenter's detail request succeeds. Each call builds a new adapter and layout
     * manager, so a refresh replaces the whole list rather than merging into it.
     */
    public void orderDetailSuccess(OrderDetailBean orderDetailBean) {
        // Ends the pull-to-refresh state, whether this call came from a pull or from the first
        // load.
        mPtrFrame.refreshComplete();
        //类型
        TextView tv_order_type = (TextView) findViewById(R.id.tv_order_type);
        //状态
        TextView tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        //详情
        RecyclerView rv_workdetail = (RecyclerView) findViewById(R.id.rv_workdetail);
        //拒绝
        LinearLayout ll_jujue = (LinearLayout) findViewById(R.id.ll_jujue);
        // The status string is parsed as an integer, so a non-numeric status throws
        // NumberFormatException here. Only status 20000 shows the panel with the refuse reason;
        // every other value hides it.
        if (Integer.parseInt(orderDetailBean.getStatus()) == 20000) {
            ll_jujue.setVisibility(View.VISIBLE);
            TextView tv_jujue = (TextView) ll_jujue.findViewById(R.id.tv_jujue);
            tv_jujue.setText(orderDetailBean.getRefuse_reason());
        } else {
            ll_jujue.setVisibility(View.GONE);
        }

        //填充
        tv_order_type.setText(orderDetailBean.getCategory_name());
        // The category id picks the icon shown on the type text.
        StrUtils.setTypeIcon(mContext, orderDetailBean.getCategory_id(), tv_order_type);
        tv_order_status.setText(orderDetailBean.getStatus_text());
        // The status colour must be a string that Color.parseColor accepts, such as "#RRGGBB";
        // anything else throws IllegalArgumentException.
        tv_order_status.setTextColor(Color.parseColor(orderDetailBean.getStatus_color()));

        //加载详情
        HeaderAdapter headerAdapter = new HeaderAdapter(mContext);
        // The rows are loaded into the adapter before it is attached, so the first layout pass
        // already has them.
        headerAdapter.setAllNewData(orderDetailBean.getDetail_list());
        rv_workdetail.setLayoutManager(new LinearLayoutManager(mContext));

        rv_workdetail.setHasFixedSize(true);
        rv_workdetail.setItemAnimator(new DefaultItemAnimator());
        rv_workdetail.setAdapter(headerAdapter);
    }

    /**
     * Called by a MessagePicturesLayout when one of its thumbnails is tapped. The tapped view, the
     * views on screen and the image list are handed to the viewer, so it can open from that
     * thumbnail.
     */
    @Override
    public void onThumbPictureClick(ImageView i, SparseArray<ImageView> imageList, List<ImageInfo> imgList) {
        iwHelper.show(i, imageList, imgList);
    }

    @Override
    public void onBackPressed() {
        // If the viewer uses the Back press, for example to close an open picture, the activity
        // stays. Only otherwise does it finish as usual.
        if (!iwHelper.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onPictureLongPress(ImageView pressImageView, ImageInfo imageInfo, int pos) {
    }


    /**
     * A list adapter with two row types. The view type chosen for each ItemOrderDetailBean selects
     * both its layout and which branch of convert fills it.
     */
    class HeaderAdapter extends BaseMultiItemQuickAdapter<ItemOrderDetailBean> {

        public HeaderAdapter(Context context) {
            // The adapter is created with no data; orderDetailSuccess supplies the rows afterwards
            // through setAllNewData.
            super(null);
            this.mContext = context;

            // 0：文字行，134：图片行
            addItemType(ItemOrderDetailBean.TYPE_TEXT, R.layout.item_orderdetail_header_layout);
            // Each type constant is mapped to its layout here, and convert switches on the same
            // constants.
            addItemType(ItemOrderDetailBean.TYPE_PICTURE, R.layout.item_orderdetail_header_image_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemOrderDetailBean item) {
            helper.getAdapterPosition();
            // A type without a case in the switch is left unfilled.
            int type = helper.getItemViewType();
            switch (type) {
                case ItemOrderDetailBean.TYPE_TEXT: {
                    TextView tv_header_key = helper.getView(R.id.tv_header_key);
                    TextView tv_header_value = helper.getView(R.id.tv_header_value);
                    tv_header_key.setText(item.getTitle());
                    tv_header_value.setText(item.getContent());
                    break;
                }
                case ItemOrderDetailBean.TYPE_PICTURE: {
                    final List<ImageInfo> pictures = item.getPictures();
                    final MessagePicturesLayout lPictures = helper.getView(R.id.l_pictures);
                    // Every picture row reports its thumbnail taps to this activity.
                    lPictures.setCallback(WorkDetailActivity.this); // 初始化图片点击回调。 事件在 onThumbPictureClick 中处理
                    // The picture list is set 200 ms after the row is bound, through the
                    // activity's handler, and the lambda uses the layout and list captured at bind
                    // time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 设置图片
                            lPictures.set(pictures, pictures);
                        }
                    }, 200);
                    break;
                }

            }
        }
    }

}
