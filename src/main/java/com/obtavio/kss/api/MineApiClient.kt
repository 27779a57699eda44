package com.obtavio.kss.api

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.obtavio.bklib.net.BKApi
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.GsonUtils
import com.obtavio.kss.dto.DataDetailDto
import com.obtavio.kss.dto.UpLoadDataDto
import com.obtavio.kss.entity.DataDetailResult
import com.obtavio.kss.entity.UpLoadDataResult
import java.io.File

/** The record calls to the backend. */
object MineApiClient {

    /** GET /record/detail: the computed detail of one record. */
    fun getDataDetail(activity: FragmentActivity, dto: DataDetailDto, callBack: CallBack<DataDetailResult>) {
        BKApi.with(activity).setUrl("/record/detail").addParam("recordId", dto.recordId)
            .setCallBack(DataDetailResult::class.java, callBack).get()
    }

    /** POST /record/upload, multipart: the record as JSON in "data" and each photo under "files". */
    fun appData(fragment: Fragment, dto: UpLoadDataDto, filePaths: List<String>, callBack: CallBack<UpLoadDataResult>) {
        val api = BKApi.with(fragment).setUrl("/record/upload").addParam("data", GsonUtils.toJson(dto))
        for (path in filePaths) api.addFile("files", File(path))
        api.setCallBack(UpLoadDataResult::class.java, callBack).post()
    }
}
