/*
 * Binds a list of LWItemBean records to RecyclerView rows, each showing an avatar, a name, a
 * company, a service-order count and the record's category names as a disabled multi-line group.
 * Row taps are passed by position to an OnItemClickListener.
 */
package com.belnotec.hotel.business.main.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.hotel.R;
import com.belnotec.hotel.bean.Categories;
import com.belnotec.hotel.bean.LWItemBean;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PersionListAdapter extends RecyclerView.Adapter<PersionListAdapter.ViewHolder> {

    /**
     * Holds the list reference passed to the constructor; it must not be null, since getItemCount
     * and onBindViewHolder read it directly.
     */
    public List<LWItemBean> datas = null;
    OnItemClickListener onItemClickListener;
    private Context context;

    public PersionListAdapter(Context context, List<LWItemBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_laowu_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final LWItemBean lwItemBean = datas.get(position);

        FrecoFactory.getInstance().disPlayAvatarRounding(context, R.mipmap.default_persion, holder.laowu_image, lwItemBean.getAvatar(), 10);
        holder.laowu_name.setText(lwItemBean.getName());
        holder.laowu_gongsi.setText(lwItemBean.getCompany_name());
        holder.fuwu_orders.setText("服务订单：" + lwItemBean.getWorks_number());

        // getCategories must not return null, because the loop iterates it directly; an empty list
        // leaves the group with no items.
        List<Categories> categories = lwItemBean.getCategories();
        ArrayList<String> datastr = new ArrayList<>();
        for (Categories categories1 : categories) {
            datastr.add(categories1.getName());
        }
        holder.multiLineRadioGroup.setEnabled(false);
        // Holders are recycled, so the group is emptied before the new names are added; without
        // this a reused row would also show the previous record's categories.
        holder.multiLineRadioGroup.removeAllViews();
        holder.multiLineRadioGroup.addAll(datastr);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set through setOnItemClickListener before any row is tapped;
                // the position passed is the one captured when the row was bound.
                onItemClickListener.itemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView laowu_name;
        public TextView laowu_gongsi;
        public TextView fuwu_orders;
        public MultiLineRadioGroup multiLineRadioGroup;
        public SimpleDraweeView laowu_image;

        public ViewHolder(View itemView) {
            super(itemView);
            laowu_name = (TextView) itemView.findViewById(R.id.laowu_name);
            laowu_gongsi = (TextView) itemView.findViewById(R.id.laowu_gongsi);
            fuwu_orders = (TextView) itemView.findViewById(R.id.fuwu_orders);
            multiLineRadioGroup = (MultiLineRadioGroup) itemView.findViewById(R.id.content);
            laowu_image = (SimpleDraweeView) itemView.findViewById(R.id.laowu_image);
        }
    }


    /**
     * Callback for row taps; itemClick receives the adapter position the row was bound at.
     */
    public interface OnItemClickListener {
        void itemClick(int position);
    }

}
