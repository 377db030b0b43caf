/*
 * Shows the details of a scanned worker in a dimmed popup. For a category-1 worker on the second
 * sign with role 16, it also asks for a room total. initViews binds the views, and setData can
 * only run after it, because setData writes into those views. setData picks either the room-count
 * panel or the health-licence panel, fills the text fields, and wires the buttons. bt_ok hands the
 * room total to the caller's callback without closing the popup. The close icon dismisses it and
 * then forwards the click.
 */
package com.belnotec.hotel.business.main.sign;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnotec.bblibrary.commontview.popup.BasePopup;
import com.belnotec.bblibrary.util.FrecoFactory;
import com.belnotec.bblibrary.util.ToastUtils;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.DApplication;
import com.belnotec.hotel.bean.QRUserBean;
import com.facebook.drawee.view.SimpleDraweeView;

import rx.functions.Action1;

public class ScanesultsPopup extends BasePopup<ScanesultsPopup> {

    private Context mContext;

    private static final String TAG = "OutCompanyPopup";

    @Override
    protected void initAttributes() {
        // The layout fills the width and takes only the height it needs.
        setContentView(R.layout.layout_scanresult, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }

    /**
     * The constructor is protected, so instances are made through this factory.
     */
    public static ScanesultsPopup create(Context context) {
        return new ScanesultsPopup(context);
    }


    protected ScanesultsPopup(Context context) {
        mContext = context;
        setContext(context);
    }

    @Override
    protected void initViews(final View view, ScanesultsPopup basePopup) {
        //头像
        simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.gongsi_image);
        //工牌名字
        tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
        //姓名
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        //证件号码
        tv_id = (TextView) view.findViewById(R.id.tv_id);
        //性别
        tv_gender = (TextView) view.findViewById(R.id.tv_gender);
        //年龄
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        //健康证
        hea_layout = (LinearLayout) view.findViewById(R.id.hea_layout);
        //房间总数
        wans_layout = (LinearLayout) view.findViewById(R.id.wans_layout);
        //服务类型
        tv_fuwu_type = (TextView) view.findViewById(R.id.tv_fuwu_type);
        //服务时间
        tv_fuwu_time = (TextView) view.findViewById(R.id.tv_fuwu_time);
        //确认
        bt_ok = (Button) view.findViewById(R.id.bt_ok);
        //取消
        iv_close = (ImageView) view.findViewById(R.id.iv_close);


    }

    SimpleDraweeView simpleDraweeView;
    TextView tv_company_name, tv_user_name, tv_id, tv_gender, tv_age, tv_fuwu_type, tv_fuwu_time;
    private ImageView iv_close;
    Button bt_ok;
    private LinearLayout wans_layout, hea_layout;
    int inputCount = 0;//房间总数
    /** The room-count field's watcher of the last setData, replaced by the next one. */
    private TextWatcher countWatcher;

    /**
     * bt_ok passes inputCount to callback. It is 0 unless the room-count field was shown and
     * filled. Each setData starts again from an empty field.
     */
    public void setData(int sign_act_total_count, QRUserBean qrUserBean, final Action1 callback, final View.OnClickListener onClickListener) {
        // Reset here so a total from an earlier scan never reaches the callback when the room
        // panel is hidden this time.
        inputCount = 0;
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is a raw Action1, so it receives inputCount boxed as an Integer.
                callback.call(inputCount);

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        FrecoFactory.getInstance().disPlay(simpleDraweeView, qrUserBean.getAvatar());
        // The room-count panel replaces the health panel only when all three conditions hold: work
        // category 1, sign count 2 and role 16.
        if (qrUserBean.getWork_category_id() == 1 && sign_act_total_count == 2 && DApplication.getInstance().getRole() == 16) {
            wans_layout.setVisibility(View.VISIBLE);
            hea_layout.setVisibility(View.GONE);
            final EditText et_house_count = (EditText) wans_layout.findViewById(R.id.et_house_count);
            final TextView tv_biaozhun_count = (TextView) wans_layout.findViewById(R.id.tv_biaozhun_count);
            final TextView tv_chaochu_count = (TextView) wans_layout.findViewById(R.id.tv_chaochu_count);
            final int biaozhun_count;
            //标准房间数
            biaozhun_count = qrUserBean.getStandard_room_number();
            tv_biaozhun_count.setText(String.valueOf(biaozhun_count));

            // The old watcher is removed before the field is cleared. This stops setText from
            // running it, and keeps watchers from piling up on the same field over repeated
            // setData calls.
            et_house_count.removeTextChangedListener(countWatcher);
            et_house_count.setText("");
            tv_chaochu_count.setText("");
            // The new watcher is kept in the field so the next setData can remove it.
            et_house_count.addTextChangedListener(countWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        //监听第一位不能是0
                        if (str.length() > 0 && str.substring(0, 1).equals("0")) {
                            s.replace(0, 1, "");
                            ToastUtils.showShort("不能输入以0开头的数字");
                            et_house_count.setSelection(s.length());
                        }
                        // This reads the text from before any leading-zero trim, but parseInt
                        // ignores leading zeros, so "05" still gives 5.
                        inputCount = Integer.parseInt(str);
                        //监听最大值
                        if (inputCount > 10000) {
                            int i = 10000;
                            String s1 = String.valueOf(i);
                            et_house_count.setText(s1);//显示数字
                            et_house_count.setSelection(s1.length());//将光标移至文字末尾
                            ToastUtils.showShort("房间总数不能大于10000");
                        }
                        // 房间总数 大于 标准房间数, else none is over
                        tv_chaochu_count.setText(String.valueOf(Math.max(inputCount - biaozhun_count, 0)));

                    } else {
                        // Clearing the field drops the total back to 0, so bt_ok reports no rooms.
                        inputCount = 0;
                        tv_chaochu_count.setText("");
                    }
                }
            });
        } else {
            // Outside the room-count case, role 8 on the second sign hides the health panel; every
            // other case shows it.
            if (sign_act_total_count == 2 && DApplication.getInstance().getRole() == 8) {
                hea_layout.setVisibility(View.GONE);

            } else {
                hea_layout.setVisibility(View.VISIBLE);
            }
            wans_layout.setVisibility(View.GONE);
            SimpleDraweeView jiankang_image = (SimpleDraweeView) hea_layout.findViewById(R.id.jiankang_image);
            // The licence image loads even when its panel is hidden.
            FrecoFactory.getInstance().disPlay(jiankang_image, qrUserBean.getHealth_licence());
        }

        // These fields are filled on both branches.
        tv_company_name.setText(qrUserBean.getCompany());
        tv_user_name.setText(qrUserBean.getName());
        tv_id.setText(qrUserBean.getIdcard());
        tv_gender.setText(qrUserBean.getSex());
        tv_age.setText(String.valueOf(qrUserBean.getAge()));
        tv_fuwu_type.setText(qrUserBean.getWork_category_name());
        tv_fuwu_time.setText(qrUserBean.getWork_time());
    }


}
