/*
 * Runs a map screen that tracks the device position, collects watermarked photos in six fixed
 * slots and uploads them with the coordinates and three two-way radio choices. The AMap view uses
 * this fragment as its LocationSource. Enabling my-location makes the map call activate, which
 * starts an AMapLocationClient. Its fix arrives in onLocationChanged and fills mLatitude,
 * mLongitude, mAddress and the two coordinate text views. Tapping an empty slot opens the
 * WaterPictureManager camera with those coordinates, and onActivityResult puts each returned image
 * into the slot its description names. publishImg reads the text views, radio indices and filled
 * slots, and after a successful upload resets them and opens the detail screen.
 */
package com.obtavio.kss.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.obtavio.bklib.BKApplication
import com.obtavio.bklib.base.BKActivity
import com.obtavio.bklib.base.BKFragment
import com.obtavio.bklib.event.DataRefreshEvent
import com.obtavio.bklib.inject.BindLayout
import com.obtavio.bklib.inject.StatusBar
import com.obtavio.bklib.net.callback.CallBack
import com.obtavio.bklib.utils.FileUtils
import com.obtavio.bklib.utils.PrefUtils
import com.obtavio.bklib.utils.PxTransUtils
import com.obtavio.bklib.utils.ToastUtils
import com.obtavio.kss.R
import com.obtavio.kss.activity.DataDetailActivity
import com.obtavio.kss.adapter.NewImageAdapter
import com.obtavio.kss.api.MineApiClient
import com.obtavio.kss.dto.UpLoadDataDto
import com.obtavio.kss.entity.DataItemBean
import com.obtavio.kss.entity.ImageInfosBean
import com.obtavio.kss.entity.UpLoadDataResult
import com.obtavio.kss.tools.InputTextMsgDialog
import com.obtavio.kss.utils.UiGoto
import com.obtavio.ucrop.LocalMedia
import com.obtavio.waterpicture.WaterPictureManager

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_map.*

import org.greenrobot.eventbus.EventBus

@StatusBar(blackFont = false, color = R.color.bklib_transparent)
@BindLayout(layout = R.layout.fragment_map)
class MapFragment : BKFragment(), LocationSource, AMapLocationListener {

    /**
     * Set in onViewCreated; setUpMap, onClick, mapLoc and customLoc all dereference it with !!, so
     * they depend on onViewCreated having run first.
     */
    private var mAMap: AMap? = null
    private var mAdapter: NewImageAdapter? = null
    /**
     * Six slots in fixed order by image type: "1" water, "4" sky, "3" water reference card, "5"
     * sky reference card, "2" water crop, "6" sky crop. A slot with an empty path is untaken; the
     * close listener and onActivityResult replace entries by index, so this order must match the
     * mapping there.
     */
    private var selectImgList: ArrayList<ImageInfosBean> = ArrayList()
    /**
     * Non-null only between activate and deactivate; onLocationChanged ignores fixes while it is
     * null.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Created in activate and destroyed and nulled in deactivate, so after onPause it stays null
     * until activate runs again.
     */
    private var mlocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mAddress: String? = null
    /**
     * mLatitude and mLongitude stay 0.0 until the first successful fix; mapLoc and the camera use
     * them as they are.
     */
    private var mLatitude: Double = 0.0
    private var mLongitude: Double = 0.0
    /**
     * Absolute path of the temp_img cache directory, refreshed on each initTypeImage and given to
     * the camera as its output path.
     */
    private var CACHEPATH: String? = null

    /**
     * Each radio index is 0 when the option whose id ends in _fou is checked and 1 otherwise;
     * publishImg sends index plus one, so "1" or "2".
     */
    private var index_cankaoka = 0
    private var index_di = 0
    private var index_wei = 0

    internal var isOpened = false

    private var replyDialog: InputTextMsgDialog? = null

    /**
     * Builds a new option object on each read; activate then switches it to a single fix, so the
     * 2000 ms interval and the continuous mode set here do not take effect there.
     */
    private val defaultOption: AMapLocationClientOption
        get() {
            val mOption = AMapLocationClientOption()
            mOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式
            mOption.isGpsFirst = false//设置是否gps优先
            mOption.httpTimeOut = 30000//设置网络请求超时时间
            mOption.interval = 2000//设置定位间隔
            mOption.isNeedAddress = true//设置是否返回逆地理地址信息
            mOption.isOnceLocation = false//设置是否单次定位
            mOption.isOnceLocationLatest = false//设置是否等待wifi刷新
            // setLocationProtocol is static, so reading this property sets the protocol
            // process-wide, not only on this option.
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)//设置网络请求的协议
            mOption.isSensorEnable = false//设置是否使用传感器
            mOption.isWifiScan = true //设置是否开启wifi扫描
            mOption.isLocationCacheEnable = true //设置是否使用缓存定位
            mOption.geoLanguage = AMapLocationClientOption.GeoLanguage.DEFAULT//设置逆地理信息的语言
            return mOption
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs onCreate with the saved state before its map is read;
        // onSaveInstanceState writes into the same bundle.
        mMapView!!.onCreate(savedInstanceState)
        mAMap = mMapView!!.map
        mAMap!!.isTrafficEnabled = true
        mAMap!!.uiSettings.isRotateGesturesEnabled = false//禁止地图旋转
        mAMap!!.uiSettings.setLogoBottomMargin(-100)//隐藏logo
        mAMap!!.uiSettings.isMyLocationButtonEnabled = false//隐藏默认定位按钮
        mAMap!!.uiSettings.isZoomControlsEnabled = false //隐藏地图缩放按钮
        // zoomBy is relative, so the starting zoom is the map's default level plus 8.
        mAMap!!.moveCamera(CameraUpdateFactory.zoomBy(8f))
        mAMap!!.mapType = AMap.MAP_TYPE_NORMAL
        // Sets the map's center point to half the screen width across and 1200 auto-scaled units
        // down, so the camera moves in mapLoc and customLoc place the target there rather than at
        // the view's middle.
        mAMap!!.setPointToCenter(
            BKApplication.mScreenWidth / 2,
            PxTransUtils.auto2px(1200f).toInt()
        )
    }

    override fun initView(view: View) {
        change.setOnClickListener(this)
        loc.setOnClickListener(this)
        change.setColorFilter(ContextCompat.getColor(activity!!, R.color.bklib_gray_99))
        loc.setColorFilter(ContextCompat.getColor(activity!!, R.color.bklib_gray_99))
        mSubmit!!.setOnClickListener(this)
        mLongitudeLayout.setOnClickListener(this)
        mLatitudeLayout.setOnClickListener(this)
    }

    /**
     * Refresh events are ignored here; this screen only posts one, after a successful upload.
     */
    override fun dataRefresh(event: DataRefreshEvent) {

    }

    override fun initData() {
        // Changing this group calls initTypeImage, which empties all six slots, so photos already
        // taken are dropped; the index is also passed to the camera as the image type.
        rg_cankaoka.setOnCheckedChangeListener { group, checkedId ->
            index_cankaoka = if (checkedId == R.id.cankaoka_fou) 0 else 1
            initTypeImage()
        }
        rg_di.setOnCheckedChangeListener { group, checkedId -> index_di = if (checkedId == R.id.di_fou) 0 else 1 }
        rg_wei.setOnCheckedChangeListener { group, checkedId -> index_wei = if (checkedId == R.id.wei_fou) 0 else 1 }
        // setUpMap uses mAMap, which onViewCreated must already have set.
        setUpMap()
        initTypeImage()
    }

    /**
     * Resets the photo grid with a new cache path, a new adapter and a new six-slot list, then
     * wires the close and tap handlers to that list. Called from initData, on each change of
     * rg_cankaoka and after a successful upload.
     */
    private fun initTypeImage() {
        CACHEPATH = FileUtils.getImageCacheDir(activity, "temp_img")!!.absolutePath
        mAdapter = NewImageAdapter(activity)
        mImgsGv!!.adapter = mAdapter
        selectImgList = ArrayList()
        selectImgList.add(ImageInfosBean("1"))
        selectImgList.add(ImageInfosBean("4"))
        selectImgList.add(ImageInfosBean("3"))
        selectImgList.add(ImageInfosBean("5"))
        selectImgList.add(ImageInfosBean("2"))
        selectImgList.add(ImageInfosBean("6"))

        // Closing clears a whole group. Position 0 restores the water slots 0, 2 and 4 to empty
        // beans of types "1", "3" and "2"; any other position restores the sky slots 1, 3 and 5.
        // Each removeAt/add pair keeps the list at six entries so the indices stay fixed.
        mAdapter!!.setOnItemCloseListener(object : NewImageAdapter.OnItemCloseListener {
            override fun close(position: Int) {
                if (position == 0) {
                    selectImgList.removeAt(0)
                    selectImgList.add(0, ImageInfosBean("1"))
                    selectImgList.removeAt(2)
                    selectImgList.add(2, ImageInfosBean("3"))
                    selectImgList.removeAt(4)
                    selectImgList.add(4, ImageInfosBean("2"))
                } else {
                    selectImgList.removeAt(1)
                    selectImgList.add(1, ImageInfosBean("4"))
                    selectImgList.removeAt(3)
                    selectImgList.add(3, ImageInfosBean("5"))
                    selectImgList.removeAt(5)
                    selectImgList.add(5, ImageInfosBean("6"))
                }
                mAdapter!!.setDataList(selectImgList)
            }
        })

        mAdapter!!.setDataList(selectImgList)

        // A filled slot opens the image viewer. An empty one opens the watermark camera, stamped
        // with the last fix, given the slot position as its type and using request code 1881 for
        // slot 0 and 1882 otherwise. onActivityResult does not check the code and places results
        // by description.
        mImgsGv!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (!TextUtils.isEmpty(selectImgList[position].path)) {
                UiGoto.gotoImageShow(activity, selectImgList[position].path)
            } else {
                WaterPictureManager.create(activity)
                    .openCamera()
                    .setLongitude(mLongitude)
                    .setLatitude(mLatitude)
                    .setOutputCameraPath(CACHEPATH)
                    .setImageType(index_cankaoka).setType(position).forResult(if (position == 0) 1881 else 1882)
            }
        }
    }

    /**
     * Validates and uploads one record. Example: with a water photo in slot 0, a sky photo in slot
     * 1 and every radio at index 0, it sends two paths with types "1" and "4", and all three radio
     * fields as "1".
     */
    private fun publishImg() {
        // Checks the text views, which may hold typed values, not whether a fix has arrived.
        if (TextUtils.isEmpty(mLongitudeTv!!.text) || TextUtils.isEmpty(mLatitudeTv!!.text)) {
            ToastUtils.showDef(activity, "经纬度不能为空，请先定位")
            return
        }
        val dto = UpLoadDataDto()
        // The Record coordinates come from the text views, possibly typed in the dialogs. The Map
        // coordinates and address come from the last fix, so the two pairs can differ.
        dto.setRecordLongitude(mLongitudeTv!!.text.toString())
        dto.setRecordDimension(mLatitudeTv!!.text.toString())
        dto.setRecordMapLongitude(mLongitude.toString())
        dto.setRecordMapDimension(mLatitude.toString())
        dto.setRecordMapLocation(mAddress)
        dto.setUserPhone(PrefUtils.getInstance(activity).userInfo.phoneNumber)
        dto.setRecordWaterSmell((index_wei + 1).toString())
        dto.setRecordBottom((index_di + 1).toString())
        dto.setRecordModel((index_cankaoka + 1).toString())

        val filePaths = ArrayList<String>()
        val imageTypes = ArrayList<String?>()
        val infos = ArrayList<ImageInfosBean>()
        // filePaths, imageTypes and infos grow together, so the same index refers to the same
        // photo in each; empty slots are skipped.
        for (i in selectImgList.indices) {
            if (selectImgList[i] != null && !TextUtils.isEmpty(selectImgList[i].path)) {
                filePaths.add(selectImgList[i].path)
                imageTypes.add(selectImgList[i].imageType)
                infos.add(selectImgList[i])
            }
        }
        // Only the water photo (type "1") and the sky photo (type "4") are required; the reference
        // card and crop slots are optional.
        if (!imageTypes.contains("1")) {
            ToastUtils.showDef(activity, "请拍摄水体照片")
            return
        }
        if (!imageTypes.contains("4")) {
            ToastUtils.showDef(activity, "必须拍摄天空")
            return
        }
        dto.setImageInfos(infos)

        showLoadingDialog()
        // The loading dialog is hidden on both success and error before anything else runs.
        MineApiClient.appData(this, dto, filePaths, object : CallBack<UpLoadDataResult>() {
            override fun onSuccess(result: UpLoadDataResult) {
                hideLoadingDialog()
                ToastUtils.showSuccess(activity, "提交成功")
                EventBus.getDefault().post(DataRefreshEvent("Refresh", "DataListFragment"))
                // Resets the form in this order: clear the slots, rebuild the grid, set each radio
                // back to its _fou option, and overwrite the coordinate text with the last fix. If
                // rg_cankaoka was on its other option, check fires its listener and the grid is
                // rebuilt once more.
                selectImgList.clear()
                initTypeImage()
                rg_cankaoka!!.check(R.id.cankaoka_fou)
                rg_di!!.check(R.id.di_fou)
                rg_wei!!.check(R.id.wei_fou)
                mapLoc()
                val item = DataItemBean()
                // result.data becomes the new record id, passed with the address to
                // DataDetailActivity.
                item.setRecordId(result.data)
                item.setRecordMapLocation(dto.getRecordMapLocation())
                UiGoto.activity(activity as BKActivity, DataDetailActivity::class.java, item)
            }

            override fun onError(errorCode: String, msg: String) {
                hideLoadingDialog()
                super.onError(errorCode, msg)
            }
        })
    }

    private fun setUpMap() {
        // Registers this fragment as the source; setting isMyLocationEnabled to true below is what
        // makes the map call activate.
        mAMap!!.setLocationSource(this)
        mAMap!!.uiSettings.isMyLocationButtonEnabled = true
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromResource(R.drawable.gps_icon)
        )

        // A fully transparent stroke and fill hide the accuracy circle, leaving only the gps_icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.strokeWidth(0f)
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        mAMap!!.myLocationStyle = myLocationStyle
        mAMap!!.isMyLocationEnabled = true
        mAMap!!.myLocationType = AMap.LOCATION_TYPE_SHOW
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when {
            v!!.id == R.id.change -> {
                // Steps to the next map type constant, going back to normal once satellite is
                // reached, then re-centers on the last fix.
                if (mAMap!!.mapType == AMap.MAP_TYPE_SATELLITE) {
                    mAMap!!.mapType = AMap.MAP_TYPE_NORMAL
                } else {
                    mAMap!!.mapType = mAMap!!.mapType + 1
                }
                mapLoc()
            }
            v.id == R.id.loc -> {
                mapLoc()
            }
            v.id == R.id.mLongitudeLayout -> {
                // Both coordinate rows open the same dialog, differing only in setIsLatitude. A
                // non-empty entry replaces that field's text and calls customLoc, which only draws
                // once both fields parse as numbers.
                replyDialog = InputTextMsgDialog(activity!!, R.style.dialog_center)
                replyDialog!!.setIsLatitude(false)
                replyDialog!!.setmOnTextSendListener(object :
                    InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String?) {
                        if (!TextUtils.isEmpty(msg)) {
                            mLongitudeTv!!.text = msg
                            customLoc()
                        }
                    }
                })
                replyDialog!!.show()
            }
            v.id == R.id.mLatitudeLayout -> {
                replyDialog = InputTextMsgDialog(activity!!, R.style.dialog_center)
                replyDialog!!.setIsLatitude(true)
                replyDialog!!.setmOnTextSendListener(object :
                    InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String?) {
                        if (!TextUtils.isEmpty(msg)) {
                            mLatitudeTv!!.text = msg
                            customLoc()
                        }
                    }
                })
                replyDialog!!.show()
            }
            v.id == R.id.mSubmit -> {
                publishImg()
            }
        }
    }

    /**
     * Writes the last fix into both fields, discarding typed values, and moves the camera there; a
     * marker left by customLoc stays on the map.
     */
    private fun mapLoc() {
        mLongitudeTv!!.text = mLongitude.toString()
        mLatitudeTv!!.text = mLatitude.toString()
        mAMap!!.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    mLatitude,
                    mLongitude
                )
            )
        )
    }

    private fun customLoc() {
        // Until both fields hold numbers there is nothing to mark. Each call replaces the earlier
        // marker with one draggable marker, keeping the my-location dot.
        val latitude = mLatitudeTv!!.text.toString().toDoubleOrNull() ?: return
        val longitude = mLongitudeTv!!.text.toString().toDoubleOrNull() ?: return
        mAMap!!.clear(true)
        mAMap!!.addMarker(
            MarkerOptions()
                .position(LatLng(latitude, longitude))
                .icon(
                    BitmapDescriptorFactory
                        .fromBitmap(
                            BitmapFactory
                                .decodeResource(
                                    resources,
                                    R.drawable.gps_icon
                                )
                        )
                )
                .draggable(true)
        )
        mAMap!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
    }

    override fun onResume() {
        super.onResume()
        // The MapView gets the lifecycle calls here, in onPause, onSaveInstanceState and the
        // destroy methods.
        mMapView!!.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
        // Stops and destroys the location client on each pause, so another fix needs activate to
        // run again.
        deactivate()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy and onDestroyView both release the map view and the client; the null checks
        // cover a client already cleared by deactivate.
        if (mMapView != null) {
            mMapView!!.onDestroy()
        }
        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (null != mlocationClient) {
            mlocationClient!!.onDestroy()
        }
        if (mMapView != null) {
            mMapView!!.onDestroy()
        }
    }

    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A fix is used only while activate's listener is set and errorCode is 0; failures are
        // only logged.
        if (mListener != null && amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mListener!!.onLocationChanged(amapLocation)// 显示系统小蓝点
                mLatitude = amapLocation.latitude//获取纬度
                mLongitude = amapLocation.longitude//获取经度
                mAddress = amapLocation.address

                // Each field is filled only when empty, so values typed through the dialogs
                // survive later fixes; mapLoc is what overwrites them.
                if (TextUtils.isEmpty(mLongitudeTv!!.text))
                    mLongitudeTv!!.text = mLongitude.toString()
                if (TextUtils.isEmpty(mLatitudeTv!!.text))
                    mLatitudeTv!!.text = mLatitude.toString()
            } else {
                val errText = "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                Log.e("AmapErr", errText)
            }
        }
    }

    /**
     * 激活定位
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        // The listener is stored on every call, but a client is created and started only when none
        // exists.
        mListener = listener
        if (mlocationClient == null) {
            mlocationClient = AMapLocationClient(activity!!.applicationContext)
            mLocationOption = defaultOption
            //设置定位回调监听
            mlocationClient!!.setLocationListener(this)
            mLocationOption!!.locationMode =
                AMapLocationClientOption.AMapLocationMode.Hight_Accuracy//设置定位模式
            // Overrides the continuous mode from defaultOption, so this client asks for a single
            // fix.
            mLocationOption!!.isOnceLocation = true
            mlocationClient!!.setLocationOption(mLocationOption)
            mlocationClient!!.startLocation()//启动定位
        }
    }

    /**
     * 停止定位
     */
    override fun deactivate() {
        // Clearing mListener first makes onLocationChanged ignore any late callback; the client is
        // then stopped, destroyed and nulled so activate builds a new one.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient!!.stopLocation()
            mlocationClient!!.onDestroy()
        }
        mlocationClient = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val selectList: List<LocalMedia>?
        var index: Int
        var imageTypePosition: String
        // Handles every OK result the same way, whatever the request code. Each returned image
        // becomes a new ImageInfosBean with its copied attributes, file name, path and the
        // directional and rolling angles as strings.
        if (resultCode == Activity.RESULT_OK) {// 图片选择结果回调
            selectList = WaterPictureManager.obtainMultipleResult(data)
            if (selectList != null) {
                index = 0
                imageTypePosition = "1"
                for (i in selectList.indices) {
                    val bean = ImageInfosBean()
                    bean.copyImageAttr(selectList[i].imageAttr)
                    val path = selectList[i].path
                    val file = File(path)
                    bean.imageName = file.name
                    bean.path = selectList[i].path
                    bean.imageA = selectList[i].directionalAngle.toString()
                    bean.imageI = selectList[i].rollingAngle.toString()
                    // desc picks the type and the slot, matching the order of selectImgList. For
                    // example, "天空" gives type "4" in slot 1, and "水体裁剪" gives type "2" in slot 4.
                    // A desc outside these six keeps the previous item's values, or type "1" in
                    // slot 0 for the first item.
                    when (selectList[i].desc) {
                        "天空" -> {
                            imageTypePosition = "4"
                            index = 1
                        }
                        "水体" -> {
                            imageTypePosition = "1"
                            index = 0
                        }
                        "水体参考卡" -> {
                            imageTypePosition = "3"
                            index = 2
                        }
                        "天空参考卡" -> {
                            imageTypePosition = "5"
                            index = 3
                        }
                        "天空裁剪" -> {
                            imageTypePosition = "6"
                            index = 5
                        }
                        "水体裁剪" -> {
                            imageTypePosition = "2"
                            index = 4
                        }
                    }
                    bean.imageType = imageTypePosition
                    // Replacing by index keeps the list at six entries; a second image with the
                    // same desc overwrites the first.
                    selectImgList.removeAt(index)
                    selectImgList.add(index, bean)
                }
                mAdapter!!.setDataList(selectImgList)
            } else {
                // A null list shows a failure toast and leaves the slots as they were; a result
                // that is not OK changes nothing.
                ToastUtils.showDef(activity, "获取图像失败")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
