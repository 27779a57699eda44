/*
 * Sends a GET or a POST to the same relative path with type=dlt, chosen by which of two text views
 * is tapped. Each reply is parsed into TestPostResult and shown as JSON in a toast.
 */
package com.obtavio.test.activity

import android.view.View

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.JsonUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.kss.R
import com.obtavio.test.http.TestPostResult

import kotlinx.android.synthetic.main.test_activity_testhttp.*

/*
 * Description:测试http通信
 */
@BindLayout(layout = R.layout.test_activity_testhttp)
@BindTitle(title = "测试Fragment组合", rightRes = 0)
@StatusBar(blackFont = true, color = R.color.bklib_white)
class TestHttpActivity : BKActivity() {
    override fun loadView() {
        // The activity itself is the click listener, so both taps arrive in the onClick override
        // below.
        text_post.setOnClickListener(this)
        text_get.setOnClickListener(this)
    }

    override fun loadData() {

    }

    override fun onClick(v: View?) {
        // The base handler runs first, and the ids are matched after it.
        super.onClick(v)
        // v!! throws if a null view is passed in.
        when (v!!.id) {
            R.id.text_get -> {
                //get请求
                BKApi.with(this)
                    .setUrl("/GetTrend")
                    .addParam("type", "dlt")
                    .setCallBack(TestPostResult::class.java, object : CallBack<TestPostResult>() {
                        // The parsed result is serialised back to JSON only to display it.
                        override fun onSuccess(result: TestPostResult?) {
                            ToastUtils.showDef(this@TestHttpActivity, JsonUtils.toJson(result))
                        }
                    }).get()
            }
            // This request is the same as the GET above except that it ends with post().
            R.id.text_post -> {
                //post请求
                BKApi.with(this)
                    .setUrl("/GetTrend")
                    .addParam("type", "dlt")
                    .setCallBack(TestPostResult::class.java, object : CallBack<TestPostResult>() {
                        override fun onSuccess(result: TestPostResult?) {
                            ToastUtils.showDef(this@TestHttpActivity, JsonUtils.toJson(result))
                        }
                    }).post()
            }
        }
    }
}
