package com.belnotec.hotel.business.main.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.GSItemBean;
import com.belnotec.hotel.bean.HotelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入酒店. Lists the hotels (companies); tapping one applies to join it with the role chosen on
 * SelectIdentityActivity. On success the profile screen opens with the chosen hotel as a
 * HotelBean under "params1".
 */
@RequiresPresenter(JoinHotelPresenter.class)
public class JoinHotelActivity extends BaseActivity<JoinHotelPresenter> {

    private RecyclerView mRvCompany;
    private TextView mTvEmpty;
    private final List<GSItemBean> companies = new ArrayList<>();
    private CompanyAdapter adapter;
    /**
     * The company whose join request is running; read back in applySuccess.
     */
    private GSItemBean chosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_hotel);
        initView();
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().companyList(1);
    }

    private void initView() {
        initTitleText("选择酒店");
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mRvCompany = (RecyclerView) findViewById(R.id.rv_company);
        mRvCompany.setLayoutManager(new LinearLayoutManager(mContext));
        mRvCompany.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        adapter = new CompanyAdapter();
        mRvCompany.setAdapter(adapter);
    }

    /**
     * Shows the first page of companies; an empty or missing list shows the empty text.
     */
    public void companyListSuccess(List<GSItemBean> list) {
        companies.clear();
        if (list != null) {
            companies.addAll(list);
        }
        adapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(companies.isEmpty() ? View.VISIBLE : View.GONE);
        mRvCompany.setVisibility(companies.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void apply(GSItemBean item) {
        chosen = item;
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().applyCompany(String.valueOf(item.getId()));
    }

    /**
     * The join request was accepted: continue to the profile screen with the chosen hotel.
     */
    public void applySuccess() {
        HotelBean hotelBean = new HotelBean(String.valueOf(chosen.getId()), chosen.getName());
        Intent intent = new Intent(mContext, PerfectInformationActivity.class);
        intent.putExtra("params1", hotelBean);
        startActivity(intent);
        finish();
    }

    /**
     * One text row per company name.
     */
    private class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;

            Holder(TextView itemView) {
                super(itemView);
                name = itemView;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView tv = new TextView(context);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                    context.getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(context.getResources().getColor(R.color.text_3));
            return new Holder(tv);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            final GSItemBean item = companies.get(position);
            holder.name.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apply(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return companies.size();
        }
    }
}
