/*
 * Receives the picked images, each a LocalMedia holding its JPEG copy's path.
 */
package com.obtavio.imagepicker;

import com.obtavio.imagepicker.entity.LocalMedia;

import java.util.List;

public interface OnResultListener {
    void onResult(List<LocalMedia> list);
}
