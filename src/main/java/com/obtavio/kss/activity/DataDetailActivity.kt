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
        // The non-null cast throws if the "PARAM" extra is missing, so later mBean!! calls assume
        // a DataItemBean was passed.
        mBean = intent.getSerializableExtra("PARAM") as DataItemBean
    }

    override fun loadData() {
        mBean?.let {
            getDataDetail()
        }
    }

    private fun getDataDetail(){
        var dto = DataDetailDto()
        dto.recordId = mBean!!.recordId
        showDialogLoading()
        MineApiClient.getDataDetail(this,dto,object : CallBack<DataDetailResult>(){
            override fun onSuccess(result: DataDetailResult) {
                hideDialogLoading()
                // Only the first entry is shown. A null or empty list leaves every field blank,
                // though the loading dialog is already hidden.
                if(result.data != null && result.data!!.size > 0){
                    val item = result.data!![0] as DataDetailResult.DataBean
                    val tv = findViewById<TextView>(R.id.detail_title1)
                    tv.text="拍摄日期"
                    val tv2 = findViewById<TextView>(R.id.detail_value1)
                    // Date and time both come from createTime, read as epoch milliseconds in the
                    // device time zone. For example, 0 gives 1970-01-01 00:00:00 in UTC.
                    tv2.text=SimpleDateFormat("yyyy-MM-dd").format(Date(item.createTime))
                    val tv3 = findViewById<TextView>(R.id.detail_title2)
                    tv3.text="拍摄时间"
                    val tv4 = findViewById<TextView>(R.id.detail_value2)
                    tv4.text=SimpleDateFormat("HH:mm:ss").format(Date(item.createTime))
                    val tv5 = findViewById<TextView>(R.id.detail_title3)
                    tv5.text="拍摄地点"
                    val tv6 = findViewById<TextView>(R.id.detail_value3)
                    // The location comes from the passed-in item, not from the server result.
                    tv6.text=mBean!!.recordMapLocation

                    val tv7 = findViewById<TextView>(R.id.detail_title4)
                    tv7.text="水色指数(FUI)"
                    val tv8 = findViewById<TextView>(R.id.detail_value4)
                    tv8.text=item.fui

                    val tv9 = findViewById<TextView>(R.id.detail_title5)
                    tv9.text="水体透明度(m)"
                    val tv10 = findViewById<TextView>(R.id.detail_value5)
                    tv10.text=item.sd

                    val tv11 = findViewById<TextView>(R.id.detail_title6)
                    tv11.text="营养状态等级"
                    val tv12 = findViewById<TextView>(R.id.detail_value6)
                    tv12.text=item.tsiStr

                    val tv13 = findViewById<TextView>(R.id.detail_title7)
                    tv13.text="蓝藻水华"
                    val tv14 = findViewById<TextView>(R.id.detail_value7)
                    tv14.text=item.bloomStr

                    val tv15 = findViewById<TextView>(R.id.detail_title8)
                    tv15.text="黑臭水体"
                    val tv16 = findViewById<TextView>(R.id.detail_value8)
                    tv16.text=item.boStr

                    val tv17 = findViewById<TextView>(R.id.detail_title9)
                    tv17.text="水质综合评价"
                    val tv18 = findViewById<TextView>(R.id.detail_value9)
                    tv18.text=item.waterQualityStr

                }
            }

        })
    }
}
