/*
 * Base fragment that inflates its view from @BindLayout, then, once the host activity exists,
 * applies its own @StatusBar and calls initView and initData in order. Its EventBus subscription
 * spans onCreate to onDestroy, so dataRefresh can receive a DataRefreshEvent even while the view
 * is gone. Loading dialog calls are delegated to the host BKActivity, and activity results handed
 * down by BKActivity are passed on to child fragments.
 */
package com.obtavio.bklib.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obtavio.bklib.event.DataRefreshEvent;
import com.obtavio.bklib.inject.BindLayout;
import com.obtavio.bklib.inject.StatusBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** View from @BindLayout; initView and initData run from onActivityCreated. On EventBus while it exists. */
public abstract class BKFragment extends Fragment implements View.OnClickListener {

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a registered object with no @Subscribe method; dataRefresh provides one
        // for every subclass.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses need @BindLayout, otherwise the annotation is null and layout() throws.
        return inflater.inflate(getClass().getAnnotation(BindLayout.class).layout(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment's own @StatusBar overrides the host's; with none, the host's setting stays.
        BKActivity.applyStatusBar(requireActivity(), getClass().getAnnotation(StatusBar.class));
        // getView returns the view made in onCreateView, which has already run.
        initView(getView());
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Empty default delivered on the main thread; subclasses override it to react to refresh
     * events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dataRefresh(DataRefreshEvent event) {
    }

    /**
     * The host activity must be a BKActivity, otherwise the cast throws ClassCastException; the
     * same holds for hideLoadingDialog.
     */
    public void showLoadingDialog() {
        ((BKActivity) requireActivity()).showDialogLoading();
    }

    public void hideLoadingDialog() {
        ((BKActivity) requireActivity()).hideDialogLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment child : getChildFragmentManager().getFragments()) {
            child.onActivityResult(requestCode, resultCode, data);
        }
    }
}
