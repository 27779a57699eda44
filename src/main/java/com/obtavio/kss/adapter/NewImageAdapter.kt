/*
 * Feeds a list view the first two photo slots of the list it is given. setDataList swaps the list
 * and redraws. getView shows each slot's photo, or a prompt when its path is empty, and the close
 * button reports a filled slot's position to the registered listener.
 */
package com.obtavio.kss.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.obtavio.kss.R
import com.obtavio.kss.entity.ImageInfosBean

/** The water and sky slots (positions 0 and 1 of the six): a thumbnail with a close button, or an empty slot. */
class NewImageAdapter(private val context: Context?) : BaseAdapter() {
    private var dataList: List<ImageInfosBean> = emptyList()
    private var closeListener: OnItemCloseListener? = null

    interface OnItemCloseListener {
        fun close(position: Int)
    }

    fun setOnItemCloseListener(listener: OnItemCloseListener) {
        closeListener = listener
    }

    fun setDataList(list: List<ImageInfosBean>) {
        dataList = list
        notifyDataSetChanged()
    }

    /**
     * A longer list still shows two rows, and a list of one shows one row.
     */
    override fun getCount() = minOf(2, dataList.size)

    override fun getItem(position: Int) = dataList[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_new_image, parent, false)
        val path = dataList[position].path
        val empty = TextUtils.isEmpty(path)
        // inSampleSize 8 decodes at one eighth per side, so a 4000 by 3000 photo loads as 500 by
        // 375.
        view.findViewById<ImageView>(R.id.item_image).setImageBitmap(
            if (empty) null else BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = 8 }))
        view.findViewById<TextView>(R.id.item_label).text = if (!empty) "" else if (position == 0) "拍摄水体" else "拍摄天空"
        val close = view.findViewById<View>(R.id.item_close)
        close.visibility = if (empty) View.GONE else View.VISIBLE
        // The listener is set again on every bind, so a recycled view reports the position of the
        // slot it was last bound to.
        close.setOnClickListener { closeListener?.close(position) }
        return view
    }
}
