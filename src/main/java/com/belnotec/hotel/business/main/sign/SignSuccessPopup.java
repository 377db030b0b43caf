/*
 * Shows a sign-in result message in a dimmed popup with one confirm button. setMessage can only
 * run after initViews has bound tv_message, and it stores the listener that the button calls after
 * dismissing.
 */
package com.belnotec.hotel.business.main.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.popup.BasePopup;
import com.belnotec.hotel.R;

public class SignSuccessPopup extends BasePopup<SignSuccessPopup> {

    private Context mContext;

    @Override
    protected void initAttributes() {
        setContentView(R.layout.sign_success_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    public static SignSuccessPopup create(Context context) {
        return new SignSuccessPopup(context);
    }

    protected SignSuccessPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    @Override
    protected void initViews(View view, SignSuccessPopup basePopup) {
        // These lookups go through the popup's findViewById rather than the view parameter.
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        //显示信息
        tv_message = (TextView) findViewById(R.id.tv_message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener must have been given through setMessage before the button is
                // tapped, since it is called without a null check.
                onClickListener.onClick(v);//监听确定
            }
        });

    }


    TextView tv_message;
    View.OnClickListener onClickListener;

    /**
     * The text goes into a view bound in initViews. Each call replaces the stored listener.
     */
    public void setMessage(String sign_success, View.OnClickListener onClickListener) {
        tv_message.setText(sign_success);
        this.onClickListener = onClickListener;

    }
}
