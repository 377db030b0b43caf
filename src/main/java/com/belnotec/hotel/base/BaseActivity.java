package com.belnotec.hotel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.bblibrary.commontview.recyclerview.loadmore.PtrClassicCoustomHeader;
import com.belnotec.hotel.R;
import com.belnotec.hotel.base.presenter.Presenter;
import com.belnotec.hotel.base.presenter.PresenterFactory;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.base.presenter.ViewWithPresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import rx.functions.Action1;

/**
 * Base of every screen.
 * <p>
 * The presenter named by {@link RequiresPresenter} (inherited from superclasses) is made and
 * created in {@link #onCreate}, so {@link #getPresenter()} works right after
 * {@code super.onCreate}; without the annotation it is null. The activity is attached to it as
 * its view while resumed. The title bar of {@code layout_title_bar.xml} is bound in
 * {@link #setContentView(int)}.
 */
public abstract class BaseActivity<P extends Presenter> extends AppCompatActivity implements ViewWithPresenter<P> {

    protected Context mContext;
    /**
     * Set by {@link #initPtrFrameLayout}; null on screens without pull to refresh.
     */
    protected PtrClassicFrameLayout mPtrFrame;
    /**
     * The back area of the title bar (title_left_layout); finishes the screen by default.
     */
    protected View leftLayout;
    /**
     * The text button on the right of the title bar (title_right_tv).
     */
    protected TextView rightTextView;

    private View titleBar;
    private ImageView titleLeftIv;
    private TextView titleTv;

    private P presenter;
    private PresenterFactory<P> presenterFactory = new PresenterFactory<P>() {
        @Override
        public P createPresenter() {
            return BaseActivity.createPresenterOf(BaseActivity.this.getClass());
        }
    };

    /**
     * Instantiates the presenter named by the class's {@link RequiresPresenter}, or returns null
     * when there is none.
     */
    @SuppressWarnings("unchecked")
    static <P extends Presenter> P createPresenterOf(Class<?> viewClass) {
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            return (P) annotation.value().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + annotation.value().getName(), e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (DApplication.getInstance() != null) {
            DApplication.getInstance().addActivity(this);
        }
        if (presenter == null) {
            presenter = presenterFactory.createPresenter();
            if (presenter != null) {
                presenter.create(savedInstanceState);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.dropView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.save(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (DApplication.getInstance() != null) {
            DApplication.getInstance().removeActivity(this);
        }
        // The presenter lives as long as this instance: a recreated activity makes a new one.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public PresenterFactory<P> getPresenterFactory() {
        return presenterFactory;
    }

    /**
     * Only has an effect before {@link #onCreate} made the presenter.
     */
    @Override
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        bindTitleBar();
    }

    private void bindTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        leftLayout = findViewById(R.id.title_left_layout);
        titleLeftIv = (ImageView) findViewById(R.id.title_left_iv);
        titleTv = (TextView) findViewById(R.id.title_title_tv);
        rightTextView = (TextView) findViewById(R.id.title_right_tv);
        if (leftLayout != null) {
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows the text in the middle of the title bar.
     */
    protected void initTitleText(String title) {
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a text button on the right of the title bar; a null action hides it.
     */
    protected void setTitleRightText(String text, final Action1<View> action) {
        if (rightTextView == null) {
            return;
        }
        if (action == null) {
            rightTextView.setText(text);
            rightTextView.setOnClickListener(null);
            rightTextView.setVisibility(View.GONE);
            return;
        }
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.call(v);
            }
        });
    }

    /**
     * Like {@link #setTitleRightText(String, Action1)}, with the text in a colour resource.
     */
    protected void setTitleRightText(String text, int colorRes, Action1<View> action) {
        setTitleRightText(text, action);
        if (rightTextView != null) {
            rightTextView.setTextColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * Sets the back icon and what a tap on the back area does (null: finish the screen).
     */
    protected void setTitleLeftIcon(int drawableRes, final Action1<View> action) {
        if (titleLeftIv != null) {
            titleLeftIv.setImageResource(drawableRes);
            titleLeftIv.setVisibility(View.VISIBLE);
        }
        if (leftLayout != null) {
            leftLayout.setVisibility(View.VISIBLE);
            leftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action != null) {
                        action.call(v);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Sets the title bar background to a colour value (not a resource id).
     */
    protected void setTitleTitleBg(int color) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up the pull-to-refresh container {@code ptr_layout} of this screen in
     * {@link #mPtrFrame}. Pulling it (or {@code mPtrFrame.autoRefresh()}) calls onRefresh.
     */
    protected void initPtrFrameLayout(Action1<String> onRefresh) {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        setUpPtrFrame(this, mPtrFrame, this, onRefresh);
    }

    /**
     * The pull-to-refresh setup shared with {@link BaseFragment}.
     */
    static void setUpPtrFrame(Context context, PtrClassicFrameLayout ptrFrame, Object relateObject,
                              final Action1<String> onRefresh) {
        PtrClassicCoustomHeader header = new PtrClassicCoustomHeader(context);
        ptrFrame.setPinContent(false);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setLastUpdateTimeRelateObject(relateObject);
        ptrFrame.setResistance(1.7f);
        ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        ptrFrame.setDurationToClose(200);
        ptrFrame.setDurationToCloseHeader(300);
        ptrFrame.setPullToRefresh(false);
        ptrFrame.setKeepHeaderWhenRefresh(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh.call("");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }
}
