/*
 * Opens a media picker through the PictureSelector library, configured by a fluent SelectorConfig
 * builder obtained from with(context). show() hands the config to create(), which checks context
 * and listener, converts limits to library units and launches the gallery. Results pass through
 * processMediaDimensions, which fills in missing width and height, before they reach the caller's
 * listener. When cropping is enabled, an ImageFileCropEngine opens UCrop with options built from
 * the same config and a Glide-backed image loader. Exceptions while opening the picker are
 * reported to the listener as a cancel.
 */
package com.jalvinor.makeup.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.ToastUtils;
import com.jalvinor.makeup.engine.CustomGlideImageEngine;
import com.jalvinor.makeup.listener.OnPictureSelectorResultListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    // 常量定义
    private static final int DEFAULT_MAX_SELECT_NUM = 9;
    private static final int DEFAULT_MIN_SELECT_NUM = 1;
    /**
     * In megabytes; create() converts it to bytes, so 300 MB becomes 314,572,800.
     */
    private static final int DEFAULT_MAX_FILE_SIZE = 300; // MB
    private static final int DEFAULT_VIDEO_MIN_SECOND = 5;
    private static final int DEFAULT_VIDEO_MAX_SECOND = 3600;
    /**
     * Byte ceiling applied in create() on top of the 1024 MB cap in setMaxFileSize; the two limits
     * are equal.
     */
    private static final long MAX_FILE_SIZE_1GB = 1024L * 1024 * 1024; // 1024MB

    public static SelectorConfig with(Context context) {
        return new SelectorConfig(context);
    }

    /**
     * 选择器配置类
     */
    public static class SelectorConfig {
        private final Context context;
        /**
         * Defaults the picker to all media types; setMimeType takes a SelectMimeType value in its
         * place.
         */
        private int selectMimeType = SelectMimeType.ofAll();
        private int maxFileSize = DEFAULT_MAX_FILE_SIZE;
        private int videoMinSecond = DEFAULT_VIDEO_MIN_SECOND;
        private int videoMaxSecond = DEFAULT_VIDEO_MAX_SECOND;
        private int selectMax = DEFAULT_MAX_SELECT_NUM;
        private int selectMin = DEFAULT_MIN_SELECT_NUM;
        /**
         * Turning cropping on also hides the original-image control in create().
         */
        private boolean isCrop = false;
        private final boolean enableFilter = true;
        private boolean isOriginalControl = true;

        private float aspectRatioX = 1;
        private float aspectRatioY = 1;
        private boolean circleDimmedLayer = false;
        private boolean freeStyleCropEnabled = true;
        private boolean originalSkipCompress = false;

        /**
         * Previously selected items handed back to the picker; null unless setSelectedData is
         * called.
         */
        private ArrayList<LocalMedia> selectResult;

        public SelectorConfig(Context context) {
            this.context = context;
        }

        public SelectorConfig setMimeType(int mimeType) {
            this.selectMimeType = mimeType;
            return this;
        }

        public SelectorConfig setMaxFileSize(int maxFileSizeMB) {
            // Only an upper bound is applied: 2000 becomes 1024, while zero or negative values
            // pass through unchanged.
            this.maxFileSize = Math.min(maxFileSizeMB, 1024);
            return this;
        }

        public SelectorConfig setVideoDuration(int minSecond, int maxSecond) {
            // The minimum is raised to at least 1 second and the maximum lowered to at most 7200
            // seconds.
            this.videoMinSecond = Math.max(minSecond, 1);
            this.videoMaxSecond = Math.min(maxSecond, 7200);
            return this;
        }

        public SelectorConfig setSelectedData(ArrayList<LocalMedia> selectResult) {
            this.selectResult = selectResult;
            return this;
        }

        public SelectorConfig setSelectionRange(int min, int max) {
            // The minimum may be 0, but the maximum must be at least 1 and not below the minimum:
            // (0, 9) passes, while (3, 2) and (0, 0) throw.
            if (min < 0 || max < 1 || min > max) {
                throw new IllegalArgumentException("Invalid selection range: min=" + min + ", max=" + max);
            }
            this.selectMin = min;
            this.selectMax = max;
            return this;
        }

        public SelectorConfig setCropEnabled(boolean enabled) {
            this.isCrop = enabled;
            return this;
        }

        public SelectorConfig setCropAspectRatio(float x, float y) {
            this.aspectRatioX = x;
            this.aspectRatioY = y;
            return this;
        }

        public SelectorConfig setCircleCrop(boolean circle) {
            this.circleDimmedLayer = circle;
            return this;
        }

        public SelectorConfig setFreeStyleCrop(boolean enabled) {
            this.freeStyleCropEnabled = enabled;
            return this;
        }

        public SelectorConfig setOriginalSkipCompress(boolean skipCompress) {
            this.originalSkipCompress = skipCompress;
            return this;
        }

        public SelectorConfig setOriginalControl(boolean enabled) {
            this.isOriginalControl = enabled;
            return this;
        }

        public void show(OnPictureSelectorResultListener listener) {
            // Each call launches a new picker with the config's current values.
            create(this, listener);
        }
    }

    private static void create(SelectorConfig config, OnPictureSelectorResultListener listener) {
        // Checked outside the try below, so these IllegalArgumentExceptions reach the caller
        // instead of turning into a cancel.
        if (config.context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("OnPictureSelectorResultListener cannot be null");
        }

        // 确保单位一致性，使用字节
        long maxFileSizeBytes = Math.min(config.maxFileSize * 1024L * 1024, MAX_FILE_SIZE_1GB);

        try {
            // The crop engine is null when cropping is off. The original-image control shows only
            // when the config enables it and cropping is off.
            PictureSelector.create(config.context)
                    .openGallery(config.selectMimeType)
                    .setMaxSelectNum(config.selectMax)
                    .setMinSelectNum(config.selectMin)
                    .setCropEngine(getCropFileEngine(config))
                    .setFilterVideoMaxSecond(config.videoMaxSecond)
                    .setFilterVideoMinSecond(config.videoMinSecond)
                    .setRecordVideoMaxSecond(config.videoMaxSecond)
                    .setRecordVideoMinSecond(config.videoMinSecond)
                    .isPreviewAudio(true)
                    .isPreviewImage(true)
                    .setFilterMaxFileSize(maxFileSizeBytes)
                    .isFilterSizeDuration(true)
                    .isOriginalControl(config.isOriginalControl && !config.isCrop)
                    .isOriginalSkipCompress(config.originalSkipCompress)
                    .setSelectedData(config.selectResult)
                    .setImageEngine(CustomGlideImageEngine.createGlideEngine())
                    .forResult(createResultCallback(config, listener));
        } catch (Exception e) {
            // An exception while opening the selector is answered as a cancel.
            e.fillInStackTrace();
            listener.onCancel();
        }

    }

    /**
     * 创建结果回调
     */
    private static OnResultCallbackListener<LocalMedia> createResultCallback(
            SelectorConfig config, OnPictureSelectorResultListener listener) {
        // Dimensions are filled in on the result list itself before the caller's listener receives
        // it.
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                processMediaDimensions(config, result);
                listener.onResult(result);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
    }

    /**
     * 处理媒体尺寸信息
     */
    private static void processMediaDimensions(SelectorConfig config, List<LocalMedia> result) {
        if (result == null || result.isEmpty()) {
            return;
        }

        for (LocalMedia media : result) {
            // Each item has its own try, so a failure probing one item leaves it unchanged and the
            // loop goes on to the next.
            try {
                // Items that already report a width or a height are skipped; probing happens only
                // when both are 0 or less.
                if (media.getWidth() > 0 || media.getHeight() > 0) {
                    continue;
                }

                MediaExtraInfo info = null;
                // Audio and other types match neither check and keep their existing dimensions.
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    info = MediaUtils.getImageSize(config.context, media.getPath());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    info = MediaUtils.getVideoSize(config.context, media.getPath());
                }

                if (info != null) {
                    media.setWidth(info.getWidth());
                    media.setHeight(info.getHeight());
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    private static ImageFileCropEngine getCropFileEngine(SelectorConfig config) {
        // Returning null when cropping is off leaves the picker with no crop engine.
        return config.isCrop ? new ImageFileCropEngine(config) : null;
    }

    /**
     * 创建图片引擎
     */
    private static UCropImageEngine createImageEngine() {
        // Loader handed to UCrop in onStartCrop; Glide does all decoding and scaling.
        return new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // Loads by URL string are fixed at 180x180 pixels.
                Glide.with(context)
                        .load(url)
                        .override(180, 180)
                        .into(imageView);
            }

            @Override
            public void loadImage(Context context, Uri url, final int maxWidth, final int maxHeight, OnCallbackListener<Bitmap> call) {
                // Decodes a Bitmap bounded by the requested size and passes it to the callback. If
                // Glide clears the target, the callback receives null instead.
                Glide.with(context)
                        .asBitmap() // 先获取 Bitmap
                        .load(url)
                        .override(maxWidth, maxHeight)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                if (call != null) {
                                    call.onCall(resource);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                if (call != null) {
                                    call.onCall(null);
                                }
                            }

                        });
            }
        };
    }

    /**
     * 构建裁剪选项
     */
    private static UCrop.Options buildOptions(SelectorConfig config) {
        // The bottom controls and grid are hidden and the frame shown. Free-style cropping, the
        // circular mask and the aspect ratio come from the config, which defaults to free-style,
        // square and not circular.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(config.freeStyleCropEnabled);
        options.setShowCropFrame(true);
        options.setShowCropGrid(false);
        options.setCircleDimmedLayer(config.circleDimmedLayer);
        options.withAspectRatio(config.aspectRatioX, config.aspectRatioY);
        options.isCropDragSmoothToCenter(false);
        // Sets UCrop's maximum scale multiplier to 100.
        options.setMaxScaleMultiplier(100);
        return options;
    }

    /**
     * 图片裁剪引擎
     */
    private record ImageFileCropEngine(SelectorConfig config) implements CropFileEngine {

        /**
         * Builds new options and a new image engine on each crop request; an exception while
         * starting UCrop is shown only as a toast.
         */
        @Override
        public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri,
                                ArrayList<String> dataSource, int requestCode) {
            try {
                UCrop.Options options = buildOptions(config);
                UCrop uCrop = UCrop.of(srcUri, destinationUri, dataSource);
                uCrop.withOptions(options);
                uCrop.setImageEngine(createImageEngine());
                // requireActivity throws if the fragment is not attached, and that is also caught
                // below and shown as the toast.
                uCrop.start(fragment.requireActivity(), fragment, requestCode);
            } catch (Exception e) {
                e.fillInStackTrace();
                ToastUtils.showToast(fragment.getContext(), "裁剪初始化失败");
            }
        }
    }
}
