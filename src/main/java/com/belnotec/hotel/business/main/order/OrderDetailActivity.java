/*
 * Shows one order, loaded by the id passed in the "params1" extra. onCreate makes the window
 * edge-to-edge on Lollipop and later, sets up the full-screen image viewer, and starts the load
 * through ensureSuccess; pull-to-refresh repeats the same request. orderDetailSuccess takes the
 * loaded bean and sets the title action from the order's numeric status. It then builds a list of
 * company groups that expand to show their members, and adds a header with order fields, a
 * cost-detail link and picture rows. Group expand state is kept in expandState across reloads, and
 * the confirm result is shown by confirmSuccess as a popup whose OK button calls ensure.
 */
package com.belnotec.hotel.business.main.order;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.bean.ImageInfo;
import com.belnotec.bblibrary.commontview.expandablelayout.ExpandableLayoutListenerAdapter;
import com.belnotec.bblibrary.commontview.expandablelayout.ExpandableLinearLayout;
import com.belnotec.bblibrary.commontview.expandablelayout.Utils;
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
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.StrUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.ConfirmBean;
import com.belnotec.hotel.bean.ItemOrderBeanUserBean;
import com.belnotec.hotel.bean.ItemOrderDetailBean;
import com.belnotec.hotel.bean.ItemOrderGroupBean;
import com.belnotec.hotel.bean.OrderDetailBean;
import com.belnotec.hotel.business.main.details.CompanyDetailsActivity;
import com.belnotec.hotel.business.main.details.PersionDetailActivity;
import com.belnotec.hotel.commontview.MyRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import rx.functions.Action1;

/**
 * The annotation binds OrderDetailsPresenter, which is reached through getPresenter(). The
 * activity also acts as the thumbnail-click callback for picture grids and as the long-press
 * listener for the full-screen viewer.
 */
@RequiresPresenter(OrderDetailsPresenter.class)
public class OrderDetailActivity extends BaseActivity<OrderDetailsPresenter> implements View.OnClickListener, MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener{

    private RecyclerView rv_detail_list;
    OnionRecycleAdapter<ItemOrderGroupBean> onionRecycleAdapter;

    /**
     * Maps a group row position to whether it is expanded. A position with no entry reads as
     * false, so unknown groups start collapsed.
     */
    final SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Passed to every presenter call, and forwarded as "params1" to the cost, sign-list and person
     * screens.
     */
    private String orderId;
    private TextView tv_order_type;
    private TextView tv_order_status;
    private RelativeLayout mRlCostdetail;
    private MyRecyclerView detail_rv;
    /**
     * Created with the activity and used only to delay filling picture grids in header rows.
     */
    Handler handler = new Handler();
    private LinearLayout ll_title;
    /**
     * Full-screen image viewer, built in onCreate; onBackPressed consults it before closing the
     * activity.
     */
    private ImageWatcherHelper iwHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Records whether the window was made edge-to-edge. The viewer gets the measured
        // status-bar height only when this stays false, and 0 otherwise.
        boolean translucentStatusBar = false;
        // These window flags are set before super.onCreate and setContentView, so they apply from
        // the first layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            translucentStatusBar=true;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initView();

        // Read before ensureSuccess runs below, since that call sends orderId to the presenter.
        orderId = getIntent().getStringExtra("params1");


        initTitleText("订单详情");

        rv_detail_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_detail_list.setHasFixedSize(true);
        rv_detail_list.setItemAnimator(new DefaultItemAnimator());
        // First load: shows the loading dialog, then asks the presenter for this order.
        ensureSuccess();
        // The returned helper is kept in iwHelper so that thumbnail clicks and the back key can
        // reach the same viewer.
        iwHelper = ImageWatcherHelper.with(OrderDetailActivity.this, new GlideSimpleNineGridLoader())
                .setTranslucentStatus(!translucentStatusBar ? NinegridUtils.calcStatusBarHeight(OrderDetailActivity.this) : 0) // 如果是透明状态栏，你需要给ImageWatcher标记 沉浸式模式
                .setErrorImageRes(R.mipmap.image_load_err) // 配置error图标
                .setOnPictureLongPressListener(this)
                .setOnStateChangedListener(new ImageWatcher.OnStateChangedListener() {
                    @Override
                    public void onStateChangeUpdate(ImageWatcher imageWatcher, ImageView clicked, int position, String uri, float animatedValue, int stage) {
                    }

                    @Override
                    public void onStateChanged(ImageWatcher imageWatcher, int position, String uri, int state) {

                    }
                })
                .setIndexProvider(new CustomDotIndexProvider())
                .setLoadingUIProvider(new CustomLoadingUIProvider()); // 配置自定义的loading

        // Pull-to-refresh runs the same request as the first load, and orderDetailSuccess stops
        // the refresh indicator.
        initPtrFrameLayout(new Action1<String>() {
            @Override
            public void call(String s) {
                ensureSuccess();
            }
        });
    }

    private void initView() {
        rv_detail_list= (RecyclerView) findViewById(R.id.rv_detail_list);
    }

    /**
     * Only the cost-detail row is registered with this listener, in initHeadView.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.rl_costdetail){
            Intent intent = new Intent(mContext, OrderDetailCostActivity.class);
            intent.putExtra("params1", orderId);
            startActivity(intent);
        }
    }

    /**
     * Called with the loaded order, on the first load and on every refresh. It rebuilds the whole
     * group list each time.
     */
    public void orderDetailSuccess(OrderDetailBean bean){
        // Ends the pull-to-refresh animation before any parsing, so it stops even if a later step
        // throws.
        mPtrFrame.refreshComplete();
        // Integer.parseInt throws NumberFormatException when the status text is not a whole
        // number.
        int status= Integer.parseInt(bean.getStatus());
        // For status 30000, the label depends on whether final_enroll_count is above 0, but a tap
        // runs confirm(orderId) in both cases.
        if(status==30000){
            setTitleRightText(bean.getFinal_enroll_count()>0?"确定订单":"取消订单", new Action1<View>() {
                @Override
                public void call(View v) {
                    DialogManager.getInstance().showNetLoadingView(mContext);
                    getPresenter().confirm(orderId);
                }
            });
        }else if(status==60000 || status==70000 || status==80000){
            setTitleRightText("签到列表", new Action1<View>() {
                @Override
                public void call(View v) {
                    Intent intent = new Intent(mContext, OrderDetailSignListActivity.class);
                    intent.putExtra("params1", orderId);
                    startActivity(intent);
                }
            });
        }else{
            // For any other status, an empty label with a null action replaces the button set on
            // an earlier load.
            setTitleRightText("", null);
        }


        final List<ItemOrderGroupBean> group_enrolls = bean.getGroup_enrolls();
        // Filled only while empty. For example, a first load with 3 groups stores positions 0, 1
        // and 2 as false, and a refresh finds size 3 and keeps what the user opened.
        if (expandState.size()==0){
            for (int i = 0; i <group_enrolls.size() ; i++) {
                expandState.append(i, false);//初始化为折叠状态
            }
        }

        // A new adapter is created on every load and replaces the old one at setAdapter below.
        onionRecycleAdapter = new OnionRecycleAdapter<ItemOrderGroupBean>(R.layout.item_order_group_layout,group_enrolls) {
            protected void convert(final BaseViewHolder helper, final ItemOrderGroupBean item) {
                super.convert(helper, item);
                // Holders are not reused, so each row keeps its own nested list and expand
                // listener bound to its own position.
                helper.setIsRecyclable(false);//停止复用
                // This position is the key into expandState for this row's listeners below.
                final int adapterPosition = helper.getLayoutPosition();
                SimpleDraweeView image= (SimpleDraweeView) helper.getView(R.id.persion_image);
                FrecoFactory.getInstance().disPlayAvatar(mContext, R.mipmap.default_hotel, image, item.getCompany_logo());
                helper.setText(R.id.textView, item.getCompany_name());
                helper.setText(R.id.tv_count, item.getUser_count());

                final RelativeLayout buttonLayout = helper.getView(R.id.button);
                RelativeLayout comapnyLayout = helper.getView(R.id.company_layout);
                final MyRecyclerView rv_group= helper.getView(R.id.rv_group);
                final ExpandableLinearLayout expandableLayout = helper.getView(R.id.expandableLayout);
                // setExpanded restores the saved state before initLayout runs at the end of
                // convert.
                expandableLayout.setInRecyclerView(true);//必须要运用于recyclerview  添加这句
                expandableLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                expandableLayout.setInterpolator(Utils.createInterpolator(6));
                expandableLayout.setExpanded(expandState.get(adapterPosition));
                // The pre-open and pre-close hooks rotate the arrow and record the new state as
                // soon as the toggle starts.
                expandableLayout.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onPreOpen() {
                        createRotateAnimator(buttonLayout, 0f, 180f).start();
                        expandState.put(adapterPosition, true);
                    }

                    @Override
                    public void onPreClose() {
                        createRotateAnimator(buttonLayout, 180f, 0f).start();
                        expandState.put(adapterPosition, false);
                    }
                });

                // Sets the arrow angle directly, without animation, so a rebound row matches its
                // restored state.
                buttonLayout.setRotation(expandState.get(adapterPosition) ? 180f : 0f);
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggling fires onPreOpen or onPreClose above, which update the arrow and
                        // expandState.
                        expandableLayout.toggle();

                    }
                });

                comapnyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CompanyDetailsActivity.class);
                        intent.putExtra("params1",item.getCompany_id());
                        startActivity(intent);
                    }
                });



                // A nested adapter is built over this group's user_list each time the group row is
                // bound.
                OnionRecycleAdapter<ItemOrderBeanUserBean> userAdapter= new OnionRecycleAdapter<ItemOrderBeanUserBean>(R.layout.item_orderdetail_group_layout,item.getUser_list()) {
                    @Override
                    protected void convert(final BaseViewHolder helper, final ItemOrderBeanUserBean bean) {
                        super.convert(helper, bean);

                        // This is the position inside the nested member list. Row 0 hides its
                        // divider line, and every later row shows it.
                        final int adapterPosition = helper.getAdapterPosition();
                        helper.setText(R.id.tv_user_name,bean.getName()+"/"+bean.getAge());




                        TextView tv_time=helper.getView(R.id.tv_time);
                        TextView tv_status=helper.getView(R.id.tv_status);
                        View line=helper.getView(R.id.line);

                        if(adapterPosition==0){
                            line.setVisibility(View.GONE);
                        }else{
                            line.setVisibility(View.VISIBLE);
                        }

                        // status is the outer order status captured from orderDetailSuccess, not
                        // the member's own status.
                        if(status==30000){
                            // A member with status 0 is pending. tv_time acts as a reject button
                            // that sends verify(id, "-1"), and tv_status as an approve button that
                            // sends verify(id, "1").
                            if(bean.getStatus()==0){
                                tv_time.setVisibility(View.VISIBLE);
                                tv_time.setText("拒绝");
                                tv_time.setTextColor(getResources().getColor(R.color.text_9));
                                tv_status.setText("通过");
                                tv_status.setTextColor(getResources().getColor(R.color.text_3));

                                tv_time.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager.getInstance().showNetLoadingView(mContext);
                                        getPresenter().verify(""+bean.getId(),"-1");
                                    }
                                });

                                tv_status.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager.getInstance().showNetLoadingView(mContext);
                                        getPresenter().verify(""+bean.getId(),"1");
                                    }
                                });
                            }else if(bean.getStatus()==1){
                                tv_status.setText("已通过");
                                tv_status.setTextColor(getResources().getColor(R.color.dark_green));
                                tv_time.setVisibility(View.GONE);
                                tv_time.setOnClickListener(null);
                                tv_status.setOnClickListener(null);
                            }else if(bean.getStatus()==-1){
                                tv_status.setText("已拒绝");
                                tv_status.setTextColor(getResources().getColor(R.color.undo));
                                tv_time.setVisibility(View.GONE);
                                tv_time.setOnClickListener(null);
                                tv_status.setOnClickListener(null);
                            }else if(bean.getStatus()==-3){

                                tv_status.setText("已取消");
                                tv_status.setTextColor(getResources().getColor(R.color.undo));
                                tv_time.setVisibility(View.GONE);

                                tv_time.setOnClickListener(null);
                                tv_status.setOnClickListener(null);
                            }
                        }else{
                            tv_time.setVisibility(View.VISIBLE);
                            if(TextUtils.isEmpty(bean.getSign().getJob_in())){
                                tv_time.setText("未签到");
                                tv_time.setTextColor(getResources().getColor(R.color.undo));
                            }else{
                                tv_time.setText(bean.getSign().getJob_in());
                                tv_time.setTextColor(getResources().getColor(R.color.text_3));
                            }


                            if(TextUtils.isEmpty(bean.getSign().getJob_out())){
                                tv_status.setText("未签退");
                                tv_status.setTextColor(getResources().getColor(R.color.undo));
                            }else{
                                tv_status.setText(bean.getSign().getJob_out());
                                tv_status.setTextColor(getResources().getColor(R.color.text_3));
                            }
                            tv_time.setOnClickListener(null);
                            tv_status.setOnClickListener(null);
                        }


                        ImageView imageView= helper.getView(R.id.iv_sex);
                        // Only sex == 1 gets the boy icon; every other value gets the girl icon.
                        if(bean.getSex()==1){
                            imageView.setImageResource(R.mipmap.boy);
                        }else{
                            imageView.setImageResource(R.mipmap.girl);
                        }

                        SimpleDraweeView sign_persion_image=helper.getView(R.id.sign_persion_image);
                        FrecoFactory.getInstance().disPlayAvatar(mContext,R.mipmap.default_hotel,sign_persion_image,bean.getAvatar());


                        // Opens the person screen with the user id as "params1" and the order id
                        // as "params2".
                        helper.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {



                                Intent  intent=new Intent(mContext,PersionDetailActivity.class);
                                intent.putExtra("params1",bean.getUser_id()+"");
                                intent.putExtra("params2",orderId);
                                startActivity(intent);

                            }
                        });

                    }


                };
                rv_group.setLayoutManager(new LinearLayoutManager(mContext));
                rv_group.setHasFixedSize(true);
                rv_group.setItemAnimator(new DefaultItemAnimator());
                rv_group.setAdapter(userAdapter);

                // Called last, after the nested list has its adapter and the expanded flag is set.
                expandableLayout.initLayout();

            }
        };

        // The adapter is attached first, and the header is added to it afterwards.
        rv_detail_list.setAdapter(onionRecycleAdapter);


        // The header view is inflated on each call, but it is added and filled only while the
        // adapter has no header yet.
        View headView=LayoutInflater.from(this).inflate(R.layout.orderdetail_header_layout,null);

        if(onionRecycleAdapter.getHeaderLayoutCount()==0) {

            onionRecycleAdapter.addHeaderView(headView);

            initHeadView(bean,headView);
        }

    }

    /**
     * Returns an unstarted 300 ms rotation from the from angle to the to angle; the callers start
     * it.
     */
    public ObjectAnimator createRotateAnimator(final View target, final float from, final float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", from, to);
        animator.setDuration(300);
        animator.setInterpolator(Utils.createInterpolator(8));
        return animator;
    }


    /**
     * Binds the header's views for this bean and registers this activity as the click listener for
     * the cost row.
     */
    private void initHeadView(OrderDetailBean bean,View headView){
        tv_order_type = (TextView) headView.findViewById(R.id.tv_order_type);
        tv_order_status = (TextView) headView.findViewById(R.id.tv_order_status);
        mRlCostdetail = (RelativeLayout) headView.findViewById(R.id.rl_costdetail);
        detail_rv= (MyRecyclerView) headView.findViewById(R.id.detail_rv);
        ll_title= (LinearLayout) headView.findViewById(R.id.ll_title);

        mRlCostdetail.setOnClickListener(this);


        int status= Integer.parseInt(bean.getStatus());

        // The cost-detail row is shown only for statuses 70000 and 80000.
        if(status!=70000 && status!=80000){
            mRlCostdetail.setVisibility(View.GONE);
        }else{
            mRlCostdetail.setVisibility(View.VISIBLE);
        }

        tv_order_type.setText(bean.getCategory_name());
        StrUtils.setTypeIcon(mContext,bean.getCategory_id(),tv_order_type);

        tv_order_status.setText(bean.getStatus_text());
        // Color.parseColor throws IllegalArgumentException if status_color is not a color string
        // it accepts, such as "#FF0000".
        tv_order_status.setTextColor(Color.parseColor(bean.getStatus_color()));



        // A separate multi-type list inside the header shows detail_list as text rows and picture
        // rows.
        HeaderAdapter headerAdapter=new HeaderAdapter(mContext);
        headerAdapter.setAllNewData(bean.getDetail_list());
        detail_rv.setLayoutManager(new LinearLayoutManager(mContext));
        detail_rv.setHasFixedSize(true);
        detail_rv.setItemAnimator(new DefaultItemAnimator());
        detail_rv.setAdapter(headerAdapter);
    }

    /**
     * Opens the full-screen viewer at the tapped thumbnail, paging through all thumbnails in that
     * grid.
     */
    @Override
    public void onThumbPictureClick(ImageView imageView, SparseArray<ImageView> mThumbArray, List<ImageInfo> mThumbUrlList) {
        // 点击图片时的回调
        // 三个参数分别为 被点击的ImageView  所有ImageView的数组  以及全屏以后需要展示的url地址
        iwHelper.show(imageView, mThumbArray, mThumbUrlList);
    }

    /**
     * Long presses in the viewer are received but do nothing.
     */
    @Override
    public void onPictureLongPress(ImageView imageView, ImageInfo imageInfo, int pos) {
        // 长按时会回调到这里
    }


    /**
     * Used for the first load and for every pull-to-refresh; the loading dialog is shown before
     * the request.
     */
    public void ensureSuccess(){
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().orderDetail(orderId);
    }

    /**
     * Takes the confirm result and shows a bottom popup anchored to the right title text, dimming
     * the scrollView layout behind it.
     */
    public void confirmSuccess(ConfirmBean confirmBean) {
        MakeSureOrderPopup popupWindow=MakeSureOrderPopup.create(OrderDetailActivity.this)
                .setDimView((LinearLayout) findViewById(R.id.scrollView)) //全屏蒙层view
                .apply();
        popupWindow.showAtLocation(rightTextView, Gravity.BOTTOM, 0, 0);
        // OK sends ensure(orderId) after showing the loading dialog.
        popupWindow.OnOK(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showNetLoadingView(mContext);
                getPresenter().ensure(orderId);
            }
        });

        popupWindow.setData(confirmBean);
    }


    /**
     * Renders detail_list with one layout per item type: TYPE_TEXT shows a title and content pair,
     * and TYPE_PICTURE shows a picture grid.
     */
    public class HeaderAdapter extends BaseMultiItemQuickAdapter<ItemOrderDetailBean>{


        public HeaderAdapter(Context mContext) {
            // Starts with no data; initHeadView supplies the items through setAllNewData.
            super(null);
            this.mContext = mContext;
            // Each item type must be registered with a layout here, or its rows have no view to
            // inflate.
            addItemType(ItemOrderDetailBean.TYPE_TEXT, R.layout.item_orderdetail_header_layout);
            addItemType(ItemOrderDetailBean.TYPE_PICTURE,R.layout.item_orderdetail_header_image_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, ItemOrderDetailBean  item) {

            final int position=helper.getAdapterPosition();

            switch (helper.getItemViewType()) {
                case ItemOrderDetailBean.TYPE_TEXT:
                    TextView tv_header_key= helper.getView(R.id.tv_header_key);
                    TextView tv_header_value= helper.getView(R.id.tv_header_value);
                    tv_header_key.setText(item.getTitle());
                    tv_header_value.setText(item.getContent());
                    break;
                case ItemOrderDetailBean.TYPE_PICTURE:

                    final List<ImageInfo> pictures= item.getPictures();
                    final MessagePicturesLayout lPictures= helper.getView(R.id.l_pictures);
                    // Thumbnail clicks in the grid go to onThumbPictureClick, which opens
                    // iwHelper.
                    lPictures.setCallback(OrderDetailActivity.this);


                    // The pictures are set 200 ms later through the activity's handler, and the
                    // same list is passed for both arguments.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lPictures.set(pictures, pictures);
                        }
                    },200);

                    break;


            }


        }

    }

    /**
     * When the full-screen viewer handles the back key, the activity stays open; otherwise normal
     * back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!iwHelper.handleBackPressed()) {
            super.onBackPressed();
        }
    }



}
