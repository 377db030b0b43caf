/*
 * Shows one company's details, using the company id from the "params1" intent extra. Two
 * horizontal picture strips are configured, a loading view is shown and the presenter is asked for
 * the data. When the request succeeds, the presenter calls companyDetailSuccess. That method
 * builds one adapter per picture list, loads the banner and logo images, fills the name, address
 * and summary texts and refills the category group. initView must run before initData, because
 * initData configures the views that initView looks up.
 */
package com.belnotec.hotel.business.main.details;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belnotec.bblibrary.base.baseadapter.OnionRecycleAdapter;
import com.belnotec.bblibrary.bean.ImageInfo;
import com.belnotec.bblibrary.commontview.recyclerview.BaseViewHolder;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.ScreenUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.Categories;
import com.belnotec.hotel.bean.CompanyDetailBean;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(CompanyDetailsPresenter.class)
public class CompanyDetailsActivity extends BaseActivity<CompanyDetailsPresenter> {

    /**
     * Read from the "params1" extra in onCreate and passed unchanged to the presenter; it is null
     * when the extra is absent.
     */
    private String companyId;

    private SimpleDraweeView mGongsiBg;
    private TextView mGongsiName;
    private TextView mGongsiLocation;
    private SimpleDraweeView mGongsiImage;
    private MultiLineRadioGroup mContent;
    private TextView mTvJieshao;
    private RecyclerView mRvZhaop;
    private RecyclerView mRvHuojiang;
    /**
     * Both adapters are recreated on every success callback, each bound to a list taken straight
     * from the response bean.
     */
    OnionRecycleAdapter<ImageInfo> pictureBeanOnionRecycleAdapter;
    OnionRecycleAdapter<ImageInfo> pictureHuojiaOnionRecycleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);
        companyId = getIntent().getStringExtra("params1");
        // Views are looked up first because initData attaches layout managers to them and starts
        // the request whose callback writes into them.
        initView();
        initTitleText("公司详情");
        initData();
    }

    private void initView() {
        mGongsiBg = (SimpleDraweeView) findViewById(R.id.gongsi_bg);
        mGongsiName = (TextView) findViewById(R.id.gongsi_name);
        mGongsiLocation = (TextView) findViewById(R.id.gongsi_location);
        mGongsiImage = (SimpleDraweeView) findViewById(R.id.gongsi_image);
        mContent = (MultiLineRadioGroup) findViewById(R.id.content);
        mTvJieshao = (TextView) findViewById(R.id.tv_jieshao);

        mRvZhaop = (RecyclerView) findViewById(R.id.rv_zhaop);
        mRvHuojiang = (RecyclerView) findViewById(R.id.rv_huojiang);

    }

    private void initData() {
        // outRect is left, top, right, bottom, so each item gets only a right-hand gap of
        // ScreenUtils.dip2px(mContext, 7). That gap also follows the last item.
        mRvZhaop.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, ScreenUtils.dip2px(mContext, 7), 0);
            }
        });
        // A fixed size tells RecyclerView that adapter changes do not resize the list view itself,
        // so it can skip re-measuring.
        mRvZhaop.setHasFixedSize(true);
        mRvZhaop.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The award list below gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvZhaop.setLayoutManager(layoutManager);
        mRvHuojiang.setHasFixedSize(true);
        mRvHuojiang.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvHuojiang.setLayoutManager(layoutManager1);
        mRvHuojiang.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, ScreenUtils.dip2px(mContext, 7), 0);
            }
        });


        // The loading view goes up before the request is started, so it covers the whole round
        // trip.
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().companyDetail(companyId);
    }

    public void companyDetailSuccess(CompanyDetailBean bean) {
        // First strip: company pictures. Each row loads its ImageInfo picture into the
        // gongsi_image view of item_gs_pic_layout with rounded display.
        pictureBeanOnionRecycleAdapter = new OnionRecycleAdapter<ImageInfo>(R.layout.item_gs_pic_layout, bean.getCompany_pictures()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ImageInfo imageInfo) {
                super.convert(baseViewHolder, imageInfo);
                SimpleDraweeView pictureView = (SimpleDraweeView) baseViewHolder.getView(R.id.gongsi_image);
                FrecoFactory.getInstance().disPlayAvatarRounding(mContext, 0, pictureView, imageInfo.getPicture(), 10);
            }
        };
        // Second strip: same row layout and binding, but fed from the award picture list.
        pictureHuojiaOnionRecycleAdapter = new OnionRecycleAdapter<ImageInfo>(R.layout.item_gs_pic_layout, bean.getCompany_award_pictures()) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, ImageInfo imageInfo) {
                super.convert(baseViewHolder, imageInfo);
                SimpleDraweeView pictureView = (SimpleDraweeView) baseViewHolder.getView(R.id.gongsi_image);
                FrecoFactory.getInstance().disPlayAvatarRounding(mContext, 0, pictureView, imageInfo.getPicture(), 10);
            }
        };
        mRvZhaop.setAdapter(pictureBeanOnionRecycleAdapter);
        mRvHuojiang.setAdapter(pictureHuojiaOnionRecycleAdapter);

        // The main picture fills the banner view and the logo fills the smaller image; the text
        // views take address, name and summary as returned.
        FrecoFactory.getInstance().disPlay(mGongsiBg, bean.getMain_picture());
        FrecoFactory.getInstance().disPlay(mGongsiImage, bean.getCompany_logo());
        mGongsiLocation.setText(bean.getAddress());
        mGongsiName.setText(bean.getCompany_name());
        mTvJieshao.setText(bean.getSummary());
        // Category names are copied in response order, so two categories give a two-entry list.
        List<Categories> categories = bean.getCategories();
        ArrayList<String> strings = new ArrayList<>();
        for (Categories category : categories) {
            strings.add(category.getName());
        }
        // The group is disabled and cleared before adding, so a repeated success callback replaces
        // the labels rather than appending to them.
        mContent.setEnabled(false);
        mContent.removeAllViews();
        mContent.addAll(strings);
    }
}
