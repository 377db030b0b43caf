/*
 * Binds company entries to list rows. Each row shows a rounded logo, the name, address and size,
 * and a disabled group of category names, and a tap reports the row position to the listener set
 * through setOnItemClickListener. The datas list is public: HomeFragment swaps in a new list and
 * then calls notifyDataSetChanged, without going through a setter.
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
import com.belnotec.hotel.bean.GSItemBean;
import com.belnotec.hotel.commontview.MultiLineRadioGroup;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.ViewHolder> {

    /**
     * getItemCount and onBindViewHolder read this field each time, so a replaced list takes effect
     * on the next notify.
     */
    public List<GSItemBean> datas = null;
    private Context context;

    public CompanyListAdapter(Context context,List<GSItemBean> datas) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gongsi_layout,
                parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        GSItemBean gsItemBean = datas.get(position);

        // Loads the logo with the default_hotel resource and a rounding argument of 10.
        FrecoFactory.getInstance().disPlayAvatarRounding(context, R.mipmap.default_hotel, holder.gongsi_image, gsItemBean.getLogo(),10);

        holder.gongsi_name.setText(gsItemBean.getName());
        holder.gongsi_location.setText(gsItemBean.getAddress());
        holder.gongsi_size.setText(gsItemBean.getSize());

        List<Categories> categories = gsItemBean.getCategories();
        ArrayList<String> categoriesString = new ArrayList<>();

        // Reduces the categories to their names, in list order, for the radio group.
        for (Categories categories1:categories){
            categoriesString.add(categories1.getName());
        }


        holder.multiLineRadioGroup.setEnabled(false);
        // Rows are recycled, so the previous row's category views are cleared before the new names
        // are added.
        holder.multiLineRadioGroup.removeAllViews();
        holder.multiLineRadioGroup.addAll(categoriesString);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. A listener must be set before any row
                // is tapped, because it is called without a check.
                onItemClickListener.itemClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView gongsi_name;
        public TextView gongsi_location;
        public TextView gongsi_size;
        public MultiLineRadioGroup multiLineRadioGroup;
        public SimpleDraweeView gongsi_image;

        public ViewHolder(View itemView) {
            super(itemView);
            gongsi_name = (TextView) itemView.findViewById(R.id.gongsi_name);
            gongsi_location = (TextView) itemView.findViewById(R.id.gongsi_location);
            gongsi_size = (TextView) itemView.findViewById(R.id.gongsi_size);
            multiLineRadioGroup = (MultiLineRadioGroup) itemView.findViewById(R.id.content);
            gongsi_image = (SimpleDraweeView) itemView.findViewById(R.id.gongsi_image);
        }
    }


    /**
     * HomeFragment sets this right after it builds the adapter.
     */
    OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        void itemClick(int position);
    }
}
