package com.belnotec.hotel.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnotec.hotel.R;
import com.belnotec.hotel.base.presenter.Presenter;
import com.belnotec.hotel.base.presenter.PresenterFactory;
import com.belnotec.hotel.base.presenter.RequiresPresenter;
import com.belnotec.hotel.base.presenter.ViewWithPresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import rx.functions.Action1;

/**
 * Base of the main-screen tabs.
 * <p>
 * The presenter named by {@link RequiresPresenter} is made and created in {@link #onCreate}; the
 * fragment is attached to it as its view while resumed (a fragment hidden with
 * {@code FragmentTransaction.hide} stays resumed, and stays attached). The layout of
 * {@link #createViewByLayoutId()} is inflated in {@link #onCreateView} and its title bar is
 * bound in {@link #onViewCreated}.
 */
public abstract class BaseFragment<P extends Presenter> extends Fragment implements ViewWithPresenter<P> {

    protected Context mContext;
    /**
     * Set by {@link #initPtrFrameLayout} (or by the subclass itself); null otherwise.
     */
    protected PtrClassicFrameLayout mPtrFrame;

    private View rootView;
    private View titleLeftLayout;
    private ImageView titleLeftIv;
    private TextView titleTv;
    private ImageView titleRightImg;
    private TextView titleRightTv;
    private ImageView titleRightIv;

    private P presenter;
    private PresenterFactory<P> presenterFactory = new PresenterFactory<P>() {
        @Override
        public P createPresenter() {
            return BaseActivity.createPresenterOf(BaseFragment.this.getClass());
        }
    };

    /**
     * The layout this fragment shows.
     */
    protected abstract int createViewByLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = presenterFactory.createPresenter();
            if (presenter != null) {
                presenter.create(savedInstanceState);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(createViewByLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        titleLeftLayout = view.findViewById(R.id.title_left_layout);
        titleLeftIv = (ImageView) view.findViewById(R.id.title_left_iv);
        titleTv = (TextView) view.findViewById(R.id.title_title_tv);
        titleRightImg = (ImageView) view.findViewById(R.id.title_right_img);
        titleRightTv = (TextView) view.findViewById(R.id.title_right_tv);
        titleRightIv = (ImageView) view.findViewById(R.id.title_rigth_iv);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.takeView(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.dropView();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.save(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

    /**
     * Finds a view in this fragment's layout; null before the view exists.
     */
    protected View findViewById(int id) {
        View root = getView() != null ? getView() : rootView;
        return root == null ? null : root.findViewById(id);
    }

    protected void setTitleText(boolean show, String title) {
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The title text view in the middle of the title bar.
     */
    protected TextView getTitleText() {
        return titleTv;
    }

    /**
     * Shows or hides the back icon; res is used only when it is a resource id (not -1).
     */
    protected void setTitleLeftIcon(boolean show, int res) {
        if (titleLeftIv != null && show && res != -1) {
            titleLeftIv.setImageResource(res);
        }
        if (titleLeftIv != null) {
            titleLeftIv.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (titleLeftLayout != null) {
            titleLeftLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the icon button on the right of the title bar (title_rigth_iv).
     */
    protected void setTitleRigthIcon(boolean show, int res, View.OnClickListener listener) {
        if (titleRightIv == null) {
            return;
        }
        if (show && res != -1) {
            titleRightIv.setImageResource(res);
        }
        titleRightIv.setOnClickListener(listener);
        titleRightIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The small image just right of the title text (title_right_img). It is made visible, since
     * the caller asks for it to show something there.
     */
    protected ImageView getTitleRightImg() {
        if (titleRightImg != null) {
            titleRightImg.setVisibility(View.VISIBLE);
        }
        return titleRightImg;
    }

    /**
     * Shows or hides the text button on the right of the title bar (title_right_tv).
     */
    protected void setTitleRightText(boolean show, String text, View.OnClickListener listener) {
        if (titleRightTv == null) {
            return;
        }
        titleRightTv.setText(text);
        titleRightTv.setOnClickListener(listener);
        titleRightTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showToast(int resId) {
        Context context = mContext != null ? mContext : getActivity();
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the pull-to-refresh container {@code ptr_layout} of this fragment in
     * {@link #mPtrFrame}. Pulling it (or {@code mPtrFrame.autoRefresh()}) calls onRefresh.
     */
    protected void initPtrFrameLayout(Action1<String> onRefresh) {
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        BaseActivity.setUpPtrFrame(getActivity(), mPtrFrame, this, onRefresh);
    }
}
