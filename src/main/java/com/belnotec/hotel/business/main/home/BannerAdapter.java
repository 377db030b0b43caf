/*
 * Feeds a ViewPager an effectively endless run of banner pages over a fixed list. getCount reports
 * Integer.MAX_VALUE, and instantiateItem folds each page position back into the list with a
 * modulo, so the banners repeat in order. Each page shows its item's image and, when tapped, opens
 * BrowserActivity with that item's URL.
 */
package com.belnotec.hotel.business.main.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnotec.bblibrary.base.BrowserActivity;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.hotel.R;
import com.belnotec.hotel.bean.BannerItemBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerAdapter extends PagerAdapter {

    private Context context;
    private List<BannerItemBean> adList;

    public BannerAdapter(Context context, List<BannerItemBean> adList) {
        this.adList = adList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // This is not the list size; instantiateItem picks the real item.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Maps the page position onto the list: with 3 banners, page 3001 gives 3001 % 3 = 2. The
        // list must not be empty, or the modulo divides by zero.
        final int newPosition = position % adList.size();

        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.banner_image);
        FrecoFactory.getInstance().disPlay(imageView, adList.get(newPosition).getImg());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("params1",adList.get(newPosition).getUrl());
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view itself, which is the object instantiateItem returned and
        // isViewFromObject compares against.
        container.removeView((View) object);
    }
}
