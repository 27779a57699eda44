/*
 * Result screen for one record: it reads a DataItemBean from the launching intent, asks
 * MineApiClient for that record's detail, and writes nine label/value pairs into fixed TextViews.
 * loadView must run before loadData, because loadData only acts once mBean is set. Most values
 * shown come from the first element of the response list, but the location comes from the intent
 * bean. A loading dialog is shown before the request and hidden when onSuccess runs.
 */
package com.obtavio.kss.activity

import android.widget.TextView

import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.BindTitle
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.kss.R
import com.obtavio.kss.api.MineApiClient
import com.obtavio.kss.dto.DataDetailDto
import com.obtavio.kss.entity.DataDetailResult
import com.obtavio.kss.entity.DataItemBean

import java.text.SimpleDateFormat
import java.util.Date

@BindLayout(layout = R.layout.activity_data_detail)
@BindTitle(rightRes = 0,title = "计算结果")
@StatusBar(blackFont = false, color = R.color.bklib_statusbar)
class DataDetailActivity:BKActivity(){
    private var mBean:DataItemBean?=null
    override fun loadView() {
        // The non-null cast throws if the "PARAM" extra is absent, so a launching screen must
        // always put a DataItemBean under that key.
        mBean = intent.getSerializableExtra("PARAM") as DataItemBean
    }

    override fun loadData() {
        mBean?.let {
            getDataDetail()
        }
    }

    private fun getDataDetail(){
        val dto = DataDetailDto()
        // The request carries only the record id taken from the bean passed in by the caller.
        dto.recordId = mBean!!.recordId
        showDialogLoading()
        MineApiClient.getDataDetail(this,dto,object : CallBack<DataDetailResult>(){
            override fun onSuccess(result: DataDetailResult) {
                hideDialogLoading()
                // A null or empty list skips every update, so the nine rows keep whatever the
                // layout gave them; when the list holds several items, only the first is shown.
                if(result.data != null && result.data!!.size > 0){
                    val item = result.data!![0]
                    findViewById<TextView>(R.id.detail_title1).text = "拍摄日期"
                    // createTime is read as epoch milliseconds and formatted in the device's
                    // default time zone; for example, 0 in a UTC zone becomes "1970-01-01" here
                    // and "00:00:00" two lines below.
                    findViewById<TextView>(R.id.detail_value1).text = SimpleDateFormat("yyyy-MM-dd").format(Date(item.createTime))
                    findViewById<TextView>(R.id.detail_title2).text = "拍摄时间"
                    findViewById<TextView>(R.id.detail_value2).text = SimpleDateFormat("HH:mm:ss").format(Date(item.createTime))
                    findViewById<TextView>(R.id.detail_title3).text = "拍摄地点"
                    // The response item carries no place, so the location text comes from the bean
                    // that opened this screen.
                    findViewById<TextView>(R.id.detail_value3).text = mBean!!.recordMapLocation

                    findViewById<TextView>(R.id.detail_title4).text = "水色指数(FUI)"
                    findViewById<TextView>(R.id.detail_value4).text = item.fui

                    findViewById<TextView>(R.id.detail_title5).text = "水体透明度(m)"
                    findViewById<TextView>(R.id.detail_value5).text = item.sd

                    findViewById<TextView>(R.id.detail_title6).text = "营养状态等级"
                    findViewById<TextView>(R.id.detail_value6).text = item.tsiStr

                    findViewById<TextView>(R.id.detail_title7).text = "蓝藻水华"
                    findViewById<TextView>(R.id.detail_value7).text = item.bloomStr

                    findViewById<TextView>(R.id.detail_title8).text = "黑臭水体"
                    findViewById<TextView>(R.id.detail_value8).text = item.boStr

                    findViewById<TextView>(R.id.detail_title9).text = "水质综合评价"
                    findViewById<TextView>(R.id.detail_value9).text = item.waterQualityStr

                }
            }

        })
    }
}
