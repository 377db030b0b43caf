/*
 * Bottom popup with an image, a title, a message and OK, cancel and close controls, reused for two
 * kinds of prompt. initAttributes sets the layout and dimming. initViews looks up the views and
 * makes every control dismiss the popup. setShowType then fills it for a company (bean given) or
 * for a logout prompt (bean null), and setShowCaptureFaild fills it for a failed scan. Both show
 * methods show the popup at the bottom of the given view and then replace the OK listener, so
 * initViews must have run first.
 */
package com.belnotec.hotel.business.main.me;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.popup.BasePopup;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.ScreenUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.bean.MeDetailBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class OutCompanyPopup extends BasePopup<OutCompanyPopup> {
    private static final String TAG = "OutCompanyPopup";
    /**
     * Kept separately for resource lookups and dip conversion in the show methods.
     */
    private Context mContext;

    public static OutCompanyPopup create(Context context) {
        return new OutCompanyPopup(context);
    }

    protected OutCompanyPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_outcompany, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    /**
     * View references filled by initViews; they are null until then, so the show methods must run
     * after it.
     */
    SimpleDraweeView simpleDraweeView;
    TextView tv_company_name;
    Button bt_cancel;
    Button bt_ok;
    View bottom_view;
    ImageView iv_close;
    RelativeLayout rv_root;
    TextView tv_top;

    @Override
    protected void initViews(View v, OutCompanyPopup popup) {

        simpleDraweeView =
                (SimpleDraweeView) v.findViewById(R.id.gongsi_image);
        tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
        tv_top = (TextView) v.findViewById(R.id.tv_top);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        bt_ok = (Button) v.findViewById(R.id.bt_ok);
        bottom_view = v.findViewById(R.id.bottom_view);
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        rv_root = (RelativeLayout) v.findViewById(R.id.rv_root);
        // These default handlers only dismiss; the show methods later replace the OK handler, and
        // the scan-failure path also replaces the close handler.
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void setShowType(View v, MeDetailBean bean, View.OnClickListener onClickListener) {
        if (bean != null) {
            simpleDraweeView.setVisibility(View.VISIBLE);
            FrecoFactory.getInstance().disPlay(simpleDraweeView,
                    bean.getCompany_logo());
            tv_top.setText("是否脱离");
            tv_company_name.setText(bean.getCompany_name());
            tv_company_name.setTextColor(mContext.getResources().getColor(R.color.text_3));
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.lefticon);
            // Drawables passed to setCompoundDrawables need explicit bounds or nothing is drawn;
            // the drawable's minimum size is used here.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_company_name.setCompoundDrawables(drawable, null, null, null);
            tv_company_name.setCompoundDrawablePadding(10);
        } else {
            simpleDraweeView.setVisibility(View.GONE);
            tv_top.setText("退出登录");
            tv_company_name.setText("您确定要退出登录么？");
            tv_company_name.setTextColor(Color.parseColor("#BF1717"));
            tv_company_name.setCompoundDrawables(null, null, null, null);
        }
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        bt_ok.setOnClickListener(onClickListener);
    }

    /**
     * Shows the scan-failure text with cancel and its divider hidden; OK and close both call the
     * listener and then dismiss. These changes persist on this instance and are not undone by
     * setShowType.
     */
    public void setShowCaptureFaild(View v, String result, final View.OnClickListener onClickListener) {
        bt_cancel.setVisibility(View.GONE);
        bottom_view.setVisibility(View.GONE);
        tv_top.setText("扫码失败");
        tv_company_name.setText(result);
        tv_top.setTextColor(Color.parseColor("#BF1717"));
        tv_company_name.setCompoundDrawables(null, null, null, null);
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
                dismiss();
            }
        });
        // Places bt_ok directly below the message with 30dp left, top and right margins and a 20dp
        // bottom margin. It is removed first because a view cannot be added to a parent it already
        // belongs to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.BELOW, tv_company_name.getId());
        layoutParams.setMargins(ScreenUtils.dip2px(mContext, 30), ScreenUtils.dip2px(mContext, 30), ScreenUtils.dip2px(mContext, 30), ScreenUtils.dip2px(mContext, 20));
        rv_root.removeView(bt_ok);
        rv_root.addView(bt_ok, layoutParams);
    }
}
