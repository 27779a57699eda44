package com.obtavio.bklib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtavio.bklib.inject.BindLayout;
import com.obtavio.bklib.inject.BindTitle;
import com.obtavio.bklib.inject.StatusBar;
import com.obtavio.kss.R;

/**
 * Base activity: content from @BindLayout, a title bar from @BindTitle, the status bar from @StatusBar,
 * then loadView() and loadData().
 */
public abstract class BKActivity extends FragmentActivity implements View.OnClickListener {
    private int mContainerId;
    private Dialog mLoadingDialog;

    public abstract void loadView();

    public abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(this, getClass().getAnnotation(StatusBar.class));
        BindLayout layout = getClass().getAnnotation(BindLayout.class);
        BindTitle title = getClass().getAnnotation(BindTitle.class);
        if (title != null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            getLayoutInflater().inflate(R.layout.bklib_titlebar, root, true);
            if (layout != null) {
                View content = getLayoutInflater().inflate(layout.layout(), root, false);
                root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            setContentView(root);
            ((TextView) findViewById(R.id.titlebar_text)).setText(title.title());
            findViewById(R.id.titlebar_back).setOnClickListener(this);
            ImageView right = findViewById(R.id.titlebar_right);
            if (title.rightRes() != 0) {
                right.setImageResource(title.rightRes());
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(this);
            } else {
                right.setVisibility(View.GONE);
            }
        } else if (layout != null) {
            setContentView(layout.layout());
        }
        loadView();
        loadData();
    }

    /** Status bar colour and icon shade; a transparent colour lets the content draw under the bar. */
    static void applyStatusBar(Activity activity, StatusBar bar) {
        if (bar == null) {
            return;
        }
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, bar.color());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Color.alpha(color) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (bar.blackFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.titlebar_back) {
            finish();
        } else if (v.getId() == R.id.titlebar_right) {
            onRightMenuClick(v);
        }
    }

    public void onRightMenuClick(View v) {
    }

    public void setFragment(int containerId, Fragment fragment) {
        mContainerId = containerId;
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** Replaces the fragment in the container given to setFragment. */
    public void changeFragment(Fragment fragment) {
        setFragment(mContainerId, fragment);
    }

    public void showDialogLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(this, R.style.dialog_center);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideDialogLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Results of activities started from here (e.g. the camera) go on to every fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
