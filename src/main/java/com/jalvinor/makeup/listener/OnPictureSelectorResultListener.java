/*
 * Receives the outcome of a media pick: either the chosen LocalMedia items or a cancel.
 */
package com.jalvinor.makeup.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnPictureSelectorResultListener {
    /** 回调选择的图片或视频 */
    void onResult(List<LocalMedia> results);

    /** 用户取消选择 */
    void onCancel();
}
