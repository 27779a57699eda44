/*
 * Plays an entrance animation on four text views and then walks the start-up gates one after
 * another: a permission request, the agreement dialog and an update check. It finishes by leaving
 * for the home or login screen, chosen by the stored login flag. Each step starts only from the
 * callback of the step before, so nothing runs until the entrance animation ends. Both exits first
 * run a reverse animation on the same views, and only when it ends is this fragment swapped out.
 * All animations are built on the shared BKAnimUtils instance through its builder chain, and each
 * chain is started by its final start() call.
 */
package com.obtavio.kss.fragment

import android.Manifest
import android.animation.Animator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator

import androidx.core.content.ContextCompat

import com.obtavio.bklib.AppManager
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.utils.BKAnimUtils
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.kss.R
import com.obtavio.kss.tools.AgreementUtils
import com.obtavio.kss.utils.UpdateUtils
import com.obtavio.waterpicture.permissions.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_welcome.*

/*
 * Description:欢迎页面动画说明
 */
@BindLayout(layout = R.layout.fragment_welcome)
@StatusBar(blackFont = false, color = R.color.bklib_transparent)
class WelcomeFragment : BKFragment() {

    // Each text view fades from 0 to 1 and slides from an offset back to its laid-out place, for
    // example welcome_tv1 from -200 px on X and welcome_tv2 from 500 px on X. The views are
    // grouped with together() and after(), and welcome_tv3 fades in over 500 ms rather than 1000
    // ms.
    override fun initView(view: View) {
        //动画顺序播放
        BKAnimUtils.getInstance().play(welcome_tv1).addAnim("Alpha", 1000, 0f, 1f)
            .addAnim("TranslationX", 1000, -200f, 0f).and().together(welcome_tv4)
            .addAnim("Alpha", 1000, 0f, 1f)
            .addAnim("TranslationY", 1000, 100f, 0f).and().together(welcome_tv2)
            .addAnim("Alpha", 1000, 0f, 1f)
            .addAnim("TranslationX", 1000, 500f, 0f).and().after(welcome_tv3)
            .addAnim("Alpha", 500, 0f, 1f)
            .addAnim("TranslationY", 1000, 50f, 0f).setAnimatorListener(object : Animator.AnimatorListener {
                // The other three listener methods are empty because the interface requires them;
                // only the end event moves start-up on.
                override fun onAnimationRepeat(animation: Animator?) {}

                // Start-up continues from here. Permissions, then the agreement, then the update
                // check run in that order, each step started from the one before. A fragment
                // detached meanwhile (the screen left or rotated) stops here.
                override fun onAnimationEnd(animation: Animator?) {
                    if (activity != null) getPermission()
                }


                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            }).start()

        // The gradient runs between two resource colours, and activity!! throws if the fragment
        // has no activity at this point.
        welcome_tv2.setTextGradientColor(
            ContextCompat.getColor(activity!!, R.color.btn_color_start),
            ContextCompat.getColor(activity!!, R.color.btn_color_end)
        )

    }

    override fun initData() {
    }

    /**
     * 获取权限
     */
    private fun getPermission() {
        // Asks for storage, camera and both location permissions in one request, and the Boolean
        // result is handled in onNext below.
        RxPermissions(activity!!).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            // true moves on to the agreement dialog. false exits the app through AppManager, so
            // start-up goes no further without the grant.
            override fun onNext(t: Boolean) {
                if (t)
                    showAgreement()
                else
                    AppManager.getInstance().AppExit(activity, false)
            }

            // onError and the other callbacks are empty, so only onNext can carry start-up
            // forward.
            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }

        })
    }

    /**
     *显示用户协议
     */
    private fun showAgreement() {
        // Only the Continue callback leads on to the update check.
        AgreementUtils.showAgreementDialog(this,object :AgreementUtils.AgreementDialogCallback{
            override fun Continue() {
                checkUpdate()
            }
        })
    }

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        // Only noUpdate navigates from here. Any other outcome of the update check takes no
        // navigation step in this code.
        UpdateUtils.checkUpdate(this,object:UpdateUtils.UpdateDialogCallback{
            override fun noUpdate() {
                // The login flag in PrefUtils picks the screen: true goes home and false goes to
                // login.
                if(PrefUtils.getInstance(activity).isLogin)
                    gotoHome()
                else
                    gotoLogin()
            }
        })
    }

    /**
     * 去登陆页面
     */
    private fun gotoLogin() {
        // Reverses the entrance. Each view fades from 1 to 0 and slides away, for example
        // welcome_tv1 to -200 px on X, and welcome_tv4 rises by 200 px over 1000 ms while most
        // other steps take 600 ms.
        BKAnimUtils.getInstance().play(welcome_tv1).addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationX", 600, 0f, -200f).and().together(welcome_tv4)
            .addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationY", 1000, 0f, -200f).and().together(welcome_tv2)
            .addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationX", 600, 0f, 500f).and().together(welcome_tv3)
            .addAnim("Alpha", 500, 1f, 0f)
            .addAnim("TranslationY", 600, 0f, 50f)
            .setAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // The nullable cast with ?. turns the swap into a no-op when the fragment has no
                // activity. A host that is not a BKActivity would throw ClassCastException.
                override fun onAnimationEnd(animation: Animator?) {
                    (activity as BKActivity?)?.changeFragment(LoginFragment())
                }


                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            }).start()
    }

    /**
     * 去首页
     */
    private fun gotoHome() {
        /**
         * 欢迎界面背景颜色变化
         */
        BKAnimUtils.getInstance().play(welcome_tv1).addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationX", 600, 0f, -200f).and().together(welcome_tv4)
            .addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationY", 1000, 0f, -200f).and().together(welcome_tv2)
            .addAnim("Alpha", 600, 1f, 0f)
            .addAnim("TranslationX", 600, 0f, 500f).and().together(welcome_tv3)
            .addAnim("Alpha", 500, 1f, 0f)
            .addAnim("TranslationY", 600, 0f, 50f).and()
            .after(welcome_bg).addAnim("backgroundColor", 1000, Color.parseColor("#071126"), Color.parseColor("#ffffff"))
            .setInterpolator(AccelerateInterpolator()).setAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                // This chain runs the same text fade-out as gotoLogin and adds a welcome_bg
                // background colour change from a dark colour to white, chained with after() and
                // set with AccelerateInterpolator. When it ends, HomeFragment replaces this
                // fragment.
                override fun onAnimationEnd(animation: Animator?) {
                    (activity as BKActivity?)?.changeFragment(HomeFragment())
                }


                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            }).start()
    }
}
