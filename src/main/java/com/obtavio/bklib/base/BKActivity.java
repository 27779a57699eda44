/*
 * Base screen that registers itself with AppManager, builds its content from class annotations,
 * then calls the subclass's loadView and loadData in that order. onCreate applies @StatusBar, and
 * when @BindTitle is present it places the @BindLayout content under a shared title bar whose back
 * and right buttons route through onClick. Fragments in a container are swapped by setFragment and
 * changeFragment, which share the stored container id. One lazily built loading dialog is shown
 * and hidden on request, and activity results are passed on to every attached fragment.
 */
package com.obtavio.bklib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obtavio.bklib.AppManager;
import com.obtavio.bklib.inject.BindLayout;
import com.obtavio.bklib.inject.BindTitle;
import com.obtavio.bklib.inject.StatusBar;
import com.obtavio.kss.R;

/** Content from @BindLayout, a title bar from @BindTitle, the status bar from @StatusBar. */
public abstract class BKActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Container id remembered by setFragment so changeFragment replaces into the same view; 0
     * until setFragment runs.
     */
    private int mContainerId;
    /**
     * Built on the first showDialogLoading and reused afterwards, so show and hide always act on
     * the same dialog.
     */
    private Dialog mLoadingDialog;

    public abstract void loadView();

    public abstract void loadData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so AppManager.AppExit can finish this screen; onDestroy removes it
        // again.
        AppManager.getInstance().addActivity(this);
        applyStatusBar(this, getClass().getAnnotation(StatusBar.class));
        // Every subclass needs @BindLayout: without it getAnnotation returns null and layout()
        // throws.
        int layout = getClass().getAnnotation(BindLayout.class).layout();
        BindTitle title = getClass().getAnnotation(BindTitle.class);
        if (title == null) {
            setContentView(layout);
        } else {
            // Title bar on top, content below: the content gets height 0 with weight 1, so it
            // fills whatever height the title bar leaves.
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            // Inflated straight into root, so the title bar views can be found once root becomes
            // the content view.
            getLayoutInflater().inflate(R.layout.bklib_titlebar, root);
            // Inflated with root as parent only to get its layout params, then added explicitly
            // with the weighted params.
            root.addView(getLayoutInflater().inflate(layout, root, false),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
            ((TextView) findViewById(R.id.titlebar_text)).setText(title.title());
            // The title bar layout must supply titlebar_text, titlebar_back and titlebar_right;
            // lookups work only after setContentView.
            findViewById(R.id.titlebar_back).setOnClickListener(this);
            // rightRes 0 means no right icon: the view is left as the title bar layout declares it
            // and gets no click listener.
            if (title.rightRes() != 0) {
                ImageView right = findViewById(R.id.titlebar_right);
                right.setImageResource(title.rightRes());
                right.setVisibility(View.VISIBLE);
                right.setOnClickListener(this);
            }
        }
        // Views exist by now, so loadView can find them; loadData follows once they are set up.
        loadView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /** A transparent colour lets the content draw under the status bar. */
    static void applyStatusBar(Activity activity, StatusBar bar) {
        // A screen or fragment without @StatusBar leaves the status bar as it is.
        if (bar == null) {
            return;
        }
        int color = ContextCompat.getColor(activity, bar.color());
        activity.getWindow().setStatusBarColor(color);
        // setSystemUiVisibility below replaces all flags, so the set is built from scratch on each
        // call.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Color.alpha(color) == 0) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // blackFont asks for dark status bar icons, suited to light backgrounds.
        if (bar.blackFont()) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    @Override
    public void onClick(View v) {
        // Back just finishes; the right icon only reaches here when @BindTitle.rightRes is
        // non-zero.
        if (v.getId() == R.id.titlebar_back) {
            finish();
        } else if (v.getId() == R.id.titlebar_right) {
            onRightMenuClick(v);
        }
    }

    /**
     * Empty by default; subclasses override it to handle the title bar's right icon.
     */
    public void onRightMenuClick(View v) {
    }

    public void setFragment(int containerId, Fragment fragment) {
        mContainerId = containerId;
        // commitAllowingStateLoss lets the swap run even after onSaveInstanceState, at the cost of
        // the transaction not being kept in saved state.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void changeFragment(Fragment fragment) {
        // Reuses the container from the last setFragment; called before any setFragment, it
        // targets id 0.
        setFragment(mContainerId, fragment);
    }

    public void showDialogLoading() {
        if (mLoadingDialog == null) {
            // Not cancelable, so the back key does not close it; only hideDialogLoading does.
            mLoadingDialog = new Dialog(this, R.style.dialog_center);
            mLoadingDialog.setContentView(new ProgressBar(this));
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideDialogLoading() {
        // Does nothing when the dialog was never shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to each attached fragment; BKFragment.onActivityResult forwards it to
        // its own children, so nested fragments receive it too.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
