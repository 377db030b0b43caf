/*
 * Runs the home screen: a self-advancing banner carousel above two tabbed, pull-to-refresh lists,
 * one of service companies and one of service staff. Requests go through
 * ManagerHomeFragmentPresenter, and results come back through updateCompanyList, updatePersionList
 * and getBennerListSuccess. Each list has a page counter and a backing list: a refresh resets the
 * page to 1 and replaces the list with an empty one, and load-more raises the page. Every response
 * is appended to the current list, which is then handed to the adapter. mHandler drives the
 * carousel with a delayed message every 3 seconds.
 */
package com.belnotec.hotel.business.main.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.belnotec.bblibrary.commontview.tablayout.XTabLayout;
import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.EmptyUtil;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseFragment;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.BannerItemBean;
import com.belnotec.hotel.bean.GSItemBean;
import com.belnotec.hotel.bean.LWItemBean;
import com.belnotec.hotel.business.main.details.CompanyDetailsActivity;
import com.belnotec.hotel.business.main.details.PersionDetailActivity;
import com.belnotec.hotel.commontview.CardTransformer;
import com.belnotec.hotel.utils.refreshrecycleview.IRecyclerView;
import com.lwj.widget.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

@RequiresPresenter(ManagerHomeFragmentPresenter.class)
public class HomeFragment extends BaseFragment<ManagerHomeFragmentPresenter> {
    private List<GSItemBean> gsItemBeanArrayList  = new ArrayList<>();
    private List<LWItemBean> lwItemBeanArrayList = new ArrayList<>();
    private IRecyclerView gongsi_recyclerview, psersion_recyclerview;
    private ViewPager vp_shuffling;
    CompanyListAdapter companyListAdapter;
    PersionListAdapter persionListAdapter;

    /**
     * Last page requested for the company list; it is 1 after a refresh and is raised before each
     * load-more.
     */
    private int companyPage = 1;
    private int persionPage = 1;

    private ViewPagerIndicator viewPagerIndicator;

    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText(true, "帮帮用工");
        setTitleLeftIcon(false, -1);
        // Views must be looked up first, because everything below, including the banner response,
        // uses these fields.
        initView(view);
        getPresenter().getBannerList();

        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("服务公司"));
        tabLayout.addTab(tabLayout.newTab().setText("服务人员"));

        // Drops any listeners already attached, so only the handler below reacts to tab changes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Switching tabs only swaps visibility; each list keeps its data, and selectTab1
                // or selectTab2 loads a list only the first time.
                if (tab.getPosition() == 0) {
                    gongsi_recyclerview.setVisibility(View.VISIBLE);
                    psersion_recyclerview.setVisibility(View.GONE);
                    selectTab1();
                } else {
                    gongsi_recyclerview.setVisibility(View.GONE);
                    psersion_recyclerview.setVisibility(View.VISIBLE);
                    selectTab2();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        gongsi_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        gongsi_recyclerview.setHasFixedSize(true);
        gongsi_recyclerview.setItemAnimator(new DefaultItemAnimator());

        psersion_recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        psersion_recyclerview.setHasFixedSize(true);
        psersion_recyclerview.setItemAnimator(new DefaultItemAnimator());

        gongsi_recyclerview.setLoadingListener(new IRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-down restarts at page 1 with an empty backing list.
                initCompanyList();
                //这里是下拉加载的回调
            }

            @Override
            public void onLoadMore() {
                //这里是上拉加载更多的回调
                companyPage++;
                // The page is raised before the request, so the first load-more after the first
                // page asks for page 2.
                getPresenter().companyList(String.valueOf(companyPage));
            }
        });

        psersion_recyclerview.setLoadingListener(new IRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //这里是下拉加载的回调
                initPersionList();
            }

            @Override
            public void onLoadMore() {
                //这里是上拉加载更多的回调
                persionPage++;
                getPresenter().persionList(String.valueOf(persionPage));
            }
        });

        //默认第一个tab
        selectTab1();
    }

    private void selectTab2() {
        // Runs once, because the adapter doubles as the mark that this tab was loaded.
        if (persionListAdapter == null) {
            DialogManager.getInstance().showNetLoadingView(mContext);
            // The request starts before the adapter exists. updatePersionList uses the adapter, so
            // the response must arrive after this block has built it.
            initPersionList();
            persionListAdapter = new PersionListAdapter(mContext, lwItemBeanArrayList);
            persionListAdapter.setOnItemClickListener(new PersionListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int position) {
                    Intent intent = new Intent(mContext, PersionDetailActivity.class);
                    // Reads the adapter's list, the one shown: a pending refresh has already
                    // replaced the field with an empty list.
                    intent.putExtra("params1", String.valueOf(persionListAdapter.datas.get(position).getId()));
                    intent.putExtra("params2", String.valueOf(persionListAdapter.datas.get(position).getWorks_number()));
                    startActivity(intent);
                }
            });
            psersion_recyclerview.setAdapter(persionListAdapter);
        }
    }

    private void initPersionList() {
        persionPage = 1;
        // Creates a new list instead of clearing the old one, so the adapter keeps showing the old
        // rows until updatePersionList points it at this list.
        lwItemBeanArrayList = new ArrayList<>();
        getPresenter().persionList(String.valueOf(persionPage));
    }

    private void selectTab1() {
        if (companyListAdapter == null) {

            DialogManager.getInstance().showNetLoadingView(mContext);
            initCompanyList();
            companyListAdapter = new CompanyListAdapter(mContext, gsItemBeanArrayList);
            companyListAdapter.setOnItemClickListener(new CompanyListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int position) {
                    Intent intent = new Intent(mContext, CompanyDetailsActivity.class);
                    // Only the id is passed, as a string, in params1.
                    intent.putExtra("params1", companyListAdapter.datas.get(position).getId() + "");
                    startActivity(intent);
                }
            });
            gongsi_recyclerview.setAdapter(companyListAdapter);
        }
        }


    private void initCompanyList() {
        companyPage = 1;
        gsItemBeanArrayList = new ArrayList<>();
        getPresenter().companyList(String.valueOf(companyPage));
    }

    private void initView(View view) {
        vp_shuffling = (ViewPager) view.findViewById(R.id.vp_shuffling);
        viewPagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.indicator_line);
        gongsi_recyclerview = (IRecyclerView) view.findViewById(R.id.gongsi_recyclerview);
        psersion_recyclerview = (IRecyclerView) view.findViewById(R.id.persion_recyclerview);
        vp_shuffling.setPageTransformer(true, new CardTransformer());
        // Sets a 30 px margin between cards. With clipChildren off and three pages kept on each
        // side, neighbouring banners stay drawn beside the current one under CardTransformer.
        vp_shuffling.setPageMargin(30);
        vp_shuffling.setClipChildren(false);
        vp_shuffling.setOffscreenPageLimit(3);
    }

    //服务公司列表返回
    public void updateCompanyList(List<GSItemBean> list) {

        // One callback serves the first load, refresh and load-more, so both the refresh and the
        // load-more indicators are stopped.
        boolean isEmpty =  EmptyUtil.isEmpty(list);
        gongsi_recyclerview.refreshComplete();
        gongsi_recyclerview.loadMoreComplete();

        if (isEmpty){
            // An empty page marks the list as having no more pages.
            gongsi_recyclerview.setNoMore(true);
        }
        gsItemBeanArrayList.addAll(list);
        // Reassigned because a refresh may have replaced gsItemBeanArrayList since the adapter
        // received it. For example, after a refresh a 10-item page fills a fresh list, and the
        // adapter switches to that list.
        companyListAdapter.datas = gsItemBeanArrayList;
        companyListAdapter.notifyDataSetChanged();
    }

    //服务人员列表返回
    public void updatePersionList(List<LWItemBean> list) {
        boolean isEmpty = EmptyUtil.isEmpty(list);

        psersion_recyclerview.refreshComplete();
        psersion_recyclerview.loadMoreComplete();
        if (isEmpty){
            psersion_recyclerview.setNoMore(true);
        }
        // Appends to the current backing list, so after a load-more, page 2's rows follow page
        // 1's.
        lwItemBeanArrayList.addAll(list);
        persionListAdapter.datas = lwItemBeanArrayList;
        persionListAdapter.notifyDataSetChanged();
    }

    public void getBennerListSuccess(List<BannerItemBean> list) {
        // With no banners, nothing is built and the carousel never starts; BannerAdapter also
        // needs a non-empty list.
        if(EmptyUtil.isEmpty(list)) {
            return;
        }

        vp_shuffling.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Removing any pending tick first keeps at most one advance scheduled, whether the
                // page changed by timer or by hand.
                if (mHandler.hasMessages(HOME_AD_RESULT)) {
                    mHandler.removeMessages(HOME_AD_RESULT);
                }

                //3秒后继续轮播
                mHandler.sendEmptyMessageDelayed(HOME_AD_RESULT, 3000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Dragging cancels the pending advance, and the next onPageSelected schedules it
                // again.
                if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                    //拖拽时暂停轮播
                    if (mHandler.hasMessages(HOME_AD_RESULT)) {
                        mHandler.removeMessages(HOME_AD_RESULT);
                    }
                }
            }
        });

        BannerAdapter adapter = new BannerAdapter(mContext, list);
        vp_shuffling.setAdapter(adapter);
        // Starts far from 0, on a page that maps to the first banner, so the user can also swipe
        // backwards. With 4 banners this is page 4000, and 4000 % 4 = 0.
        vp_shuffling.setCurrentItem(1000 * list.size(), false);
        //3秒后开始轮播
        mHandler.sendEmptyMessageDelayed(HOME_AD_RESULT, 3000);
        // The indicator gets the real banner count, not the adapter's Integer.MAX_VALUE.
        viewPagerIndicator.setViewPager(vp_shuffling,list.size());
    }

    @Override
    public void onDestroyView() {
        // The carousel stops with its view; the next view's banners start it again.
        mHandler.removeMessages(HOME_AD_RESULT);
        super.onDestroyView();
    }

    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * A constant value, so it can serve as a case label in handleMessage.
     */
    private final int HOME_AD_RESULT = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {

                case HOME_AD_RESULT:
                    // Moves one page forward with animation. The resulting onPageSelected posts
                    // the next tick, so the carousel keeps advancing every 3 seconds.
                    vp_shuffling.setCurrentItem(vp_shuffling.getCurrentItem() + 1, true);
                    break;

            }
        }
    };


}
