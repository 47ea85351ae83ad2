/*
 * Drives the app under Robolectric instead of on a device. app() follows the launch redirect to
 * the web screen. plugins() reads the plugin registry asset, builds each listed plug-in by
 * reflection and calls its methods, printing events and callback answers rather than asserting
 * them.
 */
package com.jalvinor.makeup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvinor.makeup.plugin.edit_text.BasicEditText;
import com.jalvinor.makeup.plugin.video_compress.VideoCompress;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Starts the app under Robolectric, its host here: mvn test -Dtest=Launch#app
 * Runs the two uni-app plug-ins as the runtime would: mvn test -Dtest=Launch#plugins
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void app() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records activity starts but does not perform them, so the intent
        // MainActivity sent is taken from its shadow and used to build MyWebAppActivity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(MyWebAppActivity.class, next).setup().get();
        System.out.println("The app ended on " + screen.getClass().getName()
                + " (" + main.getString(R.string.app_name) + ")");
    }

    @Test
    public void plugins() throws Exception {
        Activity page = Robolectric.buildActivity(MyWebAppActivity.class).setup().get();
        // A page stub whose fireEvent prints each event, so events the component raises appear in
        // the test output.
        UniSDKInstance instance = new UniSDKInstance(page) {
            @Override
            public void fireEvent(String ref, String type, Map<String, Object> params) {
                System.out.println("event " + ref + " " + type + " " + params);
            }
        };
        BasicEditText editText = null;
        EditText editTextView = null;
        VideoCompress videoCompress = null;
        // Only the first nativePlugins group is read. An entry of type component is cast to
        // BasicEditText and any other entry to VideoCompress, so the registry must list exactly
        // these two classes. If either kind is absent, its variable stays null for the calls
        // below.
        try (InputStream in = page.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject config = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object item : config.getJSONArray("nativePlugins").getJSONObject(0).getJSONArray("plugins")) {
                JSONObject plugin = (JSONObject) item;
                Class<?> type = Class.forName(plugin.getString("class"));
                if ("component".equals(plugin.getString("type"))) {
                    editText = (BasicEditText) type
                            .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                            .newInstance(instance, new AbsVContainer(), new AbsComponentData(plugin.getString("name")));
                    editTextView = editText.createView();
                } else {
                    videoCompress = (VideoCompress) type.getConstructor().newInstance();
                    // The module is built with its no-argument constructor, so the page instance
                    // is assigned directly to its field.
                    videoCompress.mUniSDKInstance = instance;
                }
            }
        }
        UniJSCallback answer = data -> System.out.println("answer " + data);

        // These are the same calls BasicEditTextTest makes; here the answers and the final text
        // are only printed.
        editText.setValue(JSON.parseObject("{\"value\": \"#旅行 @小明 hello\"}"), answer);
        editText.getSelection(null, answer);
        editText.addLink("#标签", JSON.parseObject("{\"color\": \"#ff0000\"}"), answer);
        System.out.println("text " + editTextView.getText());

        File video = new File(page.getFilesDir(), "example.mp4");
        // The 1 KB of zeros is not a real video; the metadata the module reads comes from the
        // shadow retriever, registered below under this exact path.
        Files.write(video.toPath(), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "3840");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "2160");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "5000000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        JSONObject options = new JSONObject();
        options.put("sourcePath", video.getPath());
        options.put("outputPath", new File(page.getFilesDir(), "example-compressed.mp4").getPath());
        videoCompress.getVideoMetadata(options, answer);
        // Both calls share the same options; compressVideo writes to outputPath in the files dir.
        videoCompress.compressVideo(options, answer);
    }
}
