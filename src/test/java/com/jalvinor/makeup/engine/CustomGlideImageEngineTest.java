/*
 * Exercises every load method of the Glide-backed engine against a small PNG in the files dir. On
 * a live activity, each ImageView must end up with a drawable. On a finished activity, no request
 * may be attached to any view.
 */
package com.jalvinor.makeup.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvinor.makeup.MyWebAppActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomGlideImageEngineTest {
    private final CustomGlideImageEngine engine = CustomGlideImageEngine.createGlideEngine();

    /**
     * Four 60×60 views go into a layout set as the content view. Idling the main looper runs
     * layout, so the views have sizes, which Glide waits for before it loads into a view.
     */
    private static ImageView[] views(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        ImageView[] views = new ImageView[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new ImageView(activity);
            layout.addView(views[i], new LinearLayout.LayoutParams(60, 60));
        }
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        return views;
    }

    /**
     * Writes a 40×30 single-colour PNG and returns its plain path, which is the url the engine is
     * given.
     */
    private static String png(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff4569d7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private void loadAll(Activity activity, ImageView[] views, String url) {
        engine.loadImage(activity, url, views[0]);
        // This overload takes an explicit 30×30 size.
        engine.loadImage(activity, views[1], url, 30, 30);
        engine.loadAlbumCover(activity, url, views[2]);
        engine.loadGridImage(activity, url, views[3]);
    }

    @Test
    public void loadsALocalImageEachWay() throws Exception {
        Activity activity = Robolectric.buildActivity(MyWebAppActivity.class).setup().get();
        ImageView[] views = views(activity);
        loadAll(activity, views, png(activity));
        for (ImageView view : views) {
            // Glide decodes off the main thread and posts results back. So each view is polled up
            // to 100 times, 50 ms apart (about 5 s), idling the main looper each round.
            for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(view.getDrawable());
        }
        // These three calls are only required not to throw.
        engine.pauseRequests(activity);
        engine.resumeRequests(activity);
        engine.clearCache(activity);
    }

    @Test
    public void skipsAFinishingActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(MyWebAppActivity.class).setup().get();
        ImageView[] views = views(activity);
        String url = png(activity);
        activity.finish();
        loadAll(activity, views, url);
        for (ImageView view : views) {
            // Glide keeps a view's request under this tag id, so null on every view means no load
            // was started after finish().
            assertNull(view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        }
    }
}
