/*
 * Exposes two methods to the uni-app JavaScript side: one reads a video's metadata and reports its
 * size capped at 1920 on the longer side, and the other re-encodes a video at 40% of its source
 * bitrate. Both read the source with MediaMetadataRetriever and answer through a UniJSCallback
 * with a JSON object whose success flag is true or false. compressVideo first stores its callback
 * and options in static fields, which the success and error helpers then read, so those helpers
 * must only run after that assignment. Both methods are declared to run off the UI thread.
 */
package com.jalvinor.makeup.plugin.video_compress;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hw.videoprocessor.VideoProcessor;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.utils.UniLogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoCompress extends UniModule {
    public static final int[] ENCODING_BITRATE_LEVEL_ARRAY = {500_000, 800_000, 1000_000, 1200_000, 1600_000, 2000_000, 2500_000, 4000_000, 8000_000};
    /**
     * Set by compressVideo and read by success and error; getVideoMetadata answers through its own
     * callback parameter instead.
     */
    private static UniJSCallback callback;
    private static JSONObject options;
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1920;
    private static final int ASPECT_RATIO = 1080;

    @UniJSMethod(uiThread = false)
    public void getVideoMetadata(JSONObject options, UniJSCallback callback) {
        try {
            // A null, missing or unreadable path makes setDataSource throw, which lands in the
            // catch below and is reported as success false.
            String sourcePath = options.getString("sourcePath");
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(sourcePath);
            String bitRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            String frameRate = null;
            // METADATA_KEY_CAPTURE_FRAMERATE needs API 23, SAMPLERATE API 31 and VIDEO_CODEC_MIME_TYPE
            // API 35. On older devices they stay null and are reported as null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                frameRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            }
            String sampleRate = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sampleRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE);
            }
            String duration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String codec = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                codec = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_CODEC_MIME_TYPE);
            }
            String orientation = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION); // 角度
            metadataRetriever.release();

            // extractMetadata returns null when a key is absent, and parseInt then throws
            // NumberFormatException, which the catch below also handles.
            int outWidth = Integer.parseInt(width);
            int outHeight = Integer.parseInt(height);
            int[] result = new int[]{outWidth,outHeight};
            // The resize is only computed and reported. Landscape sources (width greater than
            // height, where Integer.compare returns 1) are capped by width, and square or portrait
            // ones by height. So 3840x2160 gives 1920x1080 and 1080x2400 gives 864x1920, while a
            // side of exactly 1920 enters the branch but comes back unchanged.
            if (outWidth>=MAX_WIDTH || outHeight>=MAX_HEIGHT){
                if (Integer.compare(outWidth,outHeight)==1){
                    result = ProportionalImageResizer.calculateSizeByMaxWidth(outWidth,outHeight,MAX_WIDTH);
                }else {
                    result = ProportionalImageResizer.calculateSizeByMaxHeight(outWidth,outHeight,MAX_HEIGHT);
                }
            }

            UniLogUtils.i("视频参数：width：" + width);
            UniLogUtils.i("视频参数：height：" + height);
            UniLogUtils.i("视频参数：bitRate：" + bitRate);
            UniLogUtils.i("视频参数：frameRate：" + frameRate);
            UniLogUtils.i("视频参数：sampleRate：" + sampleRate);
            Map<String,Object> map = new HashMap<>();
            // File.length() reports 0 when the path names no readable file, so fileSize can be 0
            // without an error.
            File file = new File(sourcePath);
            map.put("fileSize",file.length());
            map.put("duration",duration);
            // width and height are the capped values computed above, not the source dimensions;
            // the other fields are the raw metadata strings, or null when unavailable.
            map.put("width",result[0]);
            map.put("height",result[1]);
            map.put("frameRate",frameRate);
            map.put("bitRate",bitRate);
            map.put("codec",codec);
            map.put("orientation",orientation);
            JSONObject object = new JSONObject();
            object.put("success",true);
            object.put("metadata",map);
            callback.invoke(object);
        }catch (Exception e){
            UniLogUtils.e("获取视频信息失败: "+e.getMessage());
            // 错误回传给本次调用的回调
            JSONObject object = new JSONObject();
            object.put("success",false);
            object.put("error","获取视频信息失败: "+e.getMessage());
            callback.invoke(object);
        }
    }

    @UniJSMethod(uiThread = false)
    public void compressVideo(JSONObject options, UniJSCallback callback) {
        // Stored before validation so that the error() calls just below have a callback to answer.
        this.callback = callback;
        this.options = options;
        Context context = mUniSDKInstance.getContext();
        String sourcePath = options.getString("sourcePath");
        String outputPath = options.getString("outputPath");
        if (TextUtils.isEmpty(sourcePath)) {
            error("转码前文件地址不能为空");
            return;
        }
        if (TextUtils.isEmpty(outputPath)) {
            error("转码后文件地址不能为空");
            return;
        }
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(sourcePath);
            String bitRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            // The target is 40% of the source bitrate, truncated toward zero, so 10,000,000 bps
            // becomes 4,000,000. A missing bitrate key makes parseInt throw, which is reported
            // through error().
            int outBitRate = (int)(Integer.parseInt(bitRate)*0.4);
            String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String frameRate = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                frameRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            }
            String sampleRate = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                sampleRate = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_SAMPLERATE);
            }
            metadataRetriever.release();

            UniLogUtils.i("视频参数：width：" + width);
            UniLogUtils.i("视频参数：height：" + height);
            UniLogUtils.i("视频参数：bitRate：" + bitRate);
            UniLogUtils.i("视频参数：frameRate：" + frameRate);
            UniLogUtils.i("视频参数：sampleRate：" + sampleRate);


            // The output keeps the source width and height and only the bitrate is reduced. The
            // frame rate, which may be fractional such as 29.97, is rounded and falls back to 29
            // when the key is unavailable.
            VideoProcessor
                    .processor(context)
                    .input(sourcePath)
                    .output(outputPath)
                    .outWidth(Integer.parseInt(width))// 视频尺寸 宽
                    .outHeight(Integer.parseInt(height))// 视频尺寸 高
                    .bitrate(outBitRate)// 视频码率 bps, 比如 1Mbps
                    .frameRate(Math.round(Float.parseFloat((frameRate==null?"29":frameRate)))) // 视频帧率 frame/s
                    .progressListener(progress -> {
                        // Progress is only logged, scaled by 100; the callback hears nothing until
                        // processing ends.
                        UniLogUtils.i("压缩进度："+(progress*100));
                    })
                    .process();
            // Reached only if process() returned without throwing; any exception from it goes to
            // error() instead.
            success();
        }catch (Exception e){
            e.printStackTrace();
            UniLogUtils.e("压缩视频异常: "+e.getMessage());
            error("压缩视频异常: "+e.getMessage());
        }
    }

    /**
     * Echoes the outputPath from the stored options without checking the written file.
     */
    private static void success(){
        JSONObject object = new JSONObject();
        object.put("success",true);
        object.put("outputPath",options.getString("outputPath"));
        callback.invoke(object);
    }

    private static void error(String msg){
        JSONObject object = new JSONObject();
        object.put("success",false);
        object.put("error",msg);
        callback.invoke(object);
    }

    private int getEncodingBitrateLevel(int level){
        return ENCODING_BITRATE_LEVEL_ARRAY[level];
    }

}
