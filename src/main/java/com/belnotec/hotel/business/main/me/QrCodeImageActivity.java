/*
 * Shows the company QR code page. onCreate sets up the title bar, shows a loading dialog and asks
 * QrCodeImagePresenter to fetch the code. The presenter then calls qrSuccess with the result,
 * which loads the logo and QR image URLs and the company name into the views.
 */
package com.belnotec.hotel.business.main.me;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnotec.bblibrary.util.DialogManager;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.BaseActivity;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.bean.QrCodeImageBean;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.functions.Action1;

@RequiresPresenter(QrCodeImagePresenter.class)
public class QrCodeImageActivity extends BaseActivity<QrCodeImagePresenter> {


    private SimpleDraweeView mGongsiImage;
    private TextView mTvCompanyName;
    private View bottom_line;
    private SimpleDraweeView mQrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_image);
        initView();
        setTitleTitleBg(getResources().getColor(R.color.dark_green));
        // initView must run before this line, since it is what assigns bottom_line.
        bottom_line.setVisibility(View.GONE);
        setTitleLeftIcon(R.mipmap.icon_back_allclass, new Action1<View>() {
            @Override
            public void call(View view) {
                finish();
            }
        });
        // The loading dialog is not closed anywhere in this class; it stays up until something
        // outside the activity closes it.
        DialogManager.getInstance().showNetLoadingView(mContext);
        getPresenter().qrcode();
    }

    private void initView() {
        mGongsiImage = (SimpleDraweeView) findViewById(R.id.gongsi_image);
        mTvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        bottom_line = findViewById(R.id.bottom_line);
        mQrImage = (SimpleDraweeView) findViewById(R.id.qr_image);
    }

    /**
     * Assumes a non-null bean; each field goes straight to the image loader or the TextView.
     */
    public void qrSuccess(QrCodeImageBean bean) {

        FrecoFactory.getInstance().disPlay(mGongsiImage
                , bean.getLogo());
        FrecoFactory.getInstance().disPlay(mQrImage
                , bean.getUrl());
        mTvCompanyName.setText(bean.getCompany_name());
    }
}
