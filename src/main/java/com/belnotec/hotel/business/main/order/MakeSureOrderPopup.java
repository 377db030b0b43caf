/*
 * Bottom popup asking whether to confirm or cancel an order early, showing a count and a company
 * logo. initAttributes sets the layout and dimming. initViews binds the views and makes cancel and
 * close dismiss the popup. setData fills the texts from a ConfirmBean. OK runs the listener stored
 * by OnOK, if there is one, and then dismisses.
 */
package com.belnotec.hotel.business.main.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.popup.BasePopup;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.SpannableHelper;
import com.belnotec.hotel.R;
import com.belnotec.hotel.bean.ConfirmBean;
import com.facebook.drawee.view.SimpleDraweeView;

public class MakeSureOrderPopup extends BasePopup<MakeSureOrderPopup> {
    private static final String TAG = "OutCompanyPopup";
    private Context mContext;

    public static MakeSureOrderPopup create(Context context) {
        return new MakeSureOrderPopup(context);
    }

    protected MakeSureOrderPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_complex, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    SimpleDraweeView simpleDraweeView;
    TextView tv_order_count;
    TextView tv_top;
    TextView tv_middle;

    /**
     * Set through OnOK and may be null, in which case OK only dismisses. It is read at click time,
     * so OnOK can be called after the popup is shown.
     */
    View.OnClickListener onClickListener;

    @Override
    protected void initViews(View v, MakeSureOrderPopup popup) {

        simpleDraweeView =
                (SimpleDraweeView) v.findViewById(R.id.gongsi_image);
        tv_order_count = (TextView) v.findViewById(R.id.tv_order_count);
        tv_top = (TextView) v.findViewById(R.id.tv_top);
        tv_middle = (TextView) v.findViewById(R.id.tv_middle);
        Button bt_cancel = (Button) v.findViewById(R.id.bt_cancel);
        Button bt_ok = (Button) v.findViewById(R.id.bt_ok);

        ImageView iv_close = (ImageView) v.findViewById(R.id.iv_close);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(v);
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

    public void OnOK(View.OnClickListener onClickListener) {
        this.onClickListener=onClickListener;
    }

    /**
     * Requires initViews to have run, because it writes to the bound TextViews.
     */
    public void setData(ConfirmBean confirmBean) {
        // A final number above zero selects the confirm wording; zero or a negative number selects
        // the cancel wording.
        if (confirmBean.getFinal_number_need() > 0) {
            tv_top.setText("确定订单");
            tv_middle.setText("是否提前确定订单");
        }else{
            tv_top.setText("取消订单");
            tv_middle.setText("是否提前取消订单");
        }
        // For example, final 3 and enroll 10 give "3/10". The text of the final number is then
        // passed to partTextViewColor with the undo colour.
        String count = confirmBean.getFinal_number_need() + "/" + confirmBean.getEnroll_number_need();

        SpannableHelper helper = new SpannableHelper(count);
        helper.partTextViewColor(confirmBean.getFinal_number_need() + "", mContext.getResources().getColor(R.color.undo));
        tv_order_count.setText(helper);
        // Passes the default_hotel image resource along with the logo URL to the avatar loader.
        FrecoFactory.getInstance().disPlayAvatar(mContext,R.mipmap.default_hotel,simpleDraweeView,confirmBean.getCompany_logo());
    }
}
