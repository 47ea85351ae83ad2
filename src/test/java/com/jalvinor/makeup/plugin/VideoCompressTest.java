/*
 * Runs the VideoCompress module against tiny fake files whose metadata is registered with
 * Robolectric's shadow retriever. getVideoMetadata must report the shadowed values, with large
 * frames scaled down. compressVideo must validate both paths and write the output. Each failure
 * must come back as a success:false answer with an error text.
 */
package com.jalvinor.makeup.plugin;

import static android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_CODEC_MIME_TYPE;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.jalvinor.makeup.MyWebAppActivity;
import com.jalvinor.makeup.plugin.video_compress.VideoCompress;

import io.dcloud.feature.uniapp.UniSDKInstance;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressTest {
    private final List<JSONObject> answers = new ArrayList<>();
    /**
     * Built bare because the constructor takes nothing; the page instance is attached before each
     * test.
     */
    private final VideoCompress module = new VideoCompress();
    private File dir;

    @Before
    public void attachToPage() {
        Activity page = Robolectric.buildActivity(MyWebAppActivity.class).setup().get();
        // A fresh activity per test; its files dir holds all inputs and outputs.
        module.mUniSDKInstance = new UniSDKInstance(page);
        dir = page.getFilesDir();
    }

    /**
     * Writes 5 bytes, so fileSize reads 5, and registers a full metadata set under the file's
     * exact path. The bytes are not a video; only the shadowed metadata makes them readable.
     */
    private String video(String name, String width, String height) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4, 5});
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_BITRATE, "5000000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_CAPTURE_FRAMERATE, "29.97");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_VIDEO_CODEC_MIME_TYPE, "video/avc");
        return file.getPath();
    }

    /**
     * Returns the newest answer, so the module must have answered by the time its call returns;
     * with no answer at all, get(-1) throws.
     */
    private JSONObject call(boolean compress, String sourcePath, String outputPath) {
        JSONObject options = new JSONObject();
        options.put("sourcePath", sourcePath);
        options.put("outputPath", outputPath);
        if (compress) {
            module.compressVideo(options, data -> answers.add((JSONObject) data));
        } else {
            module.getVideoMetadata(options, data -> answers.add((JSONObject) data));
        }
        return answers.get(answers.size() - 1);
    }

    @Test
    public void metadataScalesLargeVideosDownAndFailsWithoutMetadata() throws Exception {
        JSONObject landscape = call(false, video("wide.mp4", "3840", "2160"), null);
        assertTrue(landscape.getBooleanValue("success"));
        JSONObject metadata = landscape.getJSONObject("metadata");
        // 3840×2160 comes back halved, as 1920×1080; the portrait file below gives 1080×1920, so
        // orientation is kept.
        assertEquals(1920, metadata.getIntValue("width"));
        assertEquals(1080, metadata.getIntValue("height"));
        // Bit rate and duration are passed through as the strings the retriever gave.
        assertEquals("5000000", metadata.getString("bitRate"));
        assertEquals("12000", metadata.getString("duration"));
        assertEquals("video/avc", metadata.getString("codec"));
        assertEquals(5L, metadata.getLongValue("fileSize"));

        metadata = call(false, video("tall.mp4", "2160", "3840"), null).getJSONObject("metadata");
        assertEquals(1080, metadata.getIntValue("width"));
        assertEquals(1920, metadata.getIntValue("height"));

        File plain = new File(dir, "plain.mp4");
        Files.write(plain.toPath(), new byte[] {1});
        // A file with no registered metadata fails with the 获取视频信息失败 prefix rather than throwing.
        JSONObject failed = call(false, plain.getPath(), null);
        assertFalse(failed.getBooleanValue("success"));
        assertTrue(failed.getString("error").startsWith("获取视频信息失败"));
    }

    @Test
    public void compressChecksPathsAndWritesTheOutput() throws Exception {
        String source = video("in.mp4", "1280", "720");
        // An empty outputPath counts as absent.
        JSONObject noOutput = call(true, source, "");
        assertFalse(noOutput.getBooleanValue("success"));
        assertEquals("转码后文件地址不能为空", noOutput.getString("error"));
        // A null sourcePath gets its own message, even with an output path present.
        assertEquals("转码前文件地址不能为空", call(true, null, "out.mp4").getString("error"));

        String output = new File(dir, "out.mp4").getPath();
        JSONObject done = call(true, source, output);
        assertTrue(done.getBooleanValue("success"));
        assertEquals(output, done.getString("outputPath"));
        // The answer echoes outputPath, and the output must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(source).toPath()), Files.readAllBytes(new File(output).toPath()));

        String gone = video("gone.mp4", "1280", "720");
        // The file is deleted while its shadow metadata stays registered. So the failure comes
        // from reading the file itself and is reported as 压缩视频异常.
        assertTrue(new File(gone).delete());
        JSONObject failed = call(true, gone, output);
        assertFalse(failed.getBooleanValue("success"));
        assertTrue(failed.getString("error").startsWith("压缩视频异常"));
    }
}
