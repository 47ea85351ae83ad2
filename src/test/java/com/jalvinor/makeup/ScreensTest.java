/*
 * Checks the three screens that exist only to hand off or to close. MainActivity must start
 * MyWebAppActivity in this package and finish. Both WeChat callback activities must finish
 * straight away, the pay one with a cancelled result.
 */
package com.jalvinor.makeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvinor.makeup.wxapi.WXEntryActivity;
import com.jalvinor.makeup.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void appStartEndsOnMyWebAppActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The next started intent comes from the shadow, since Robolectric does not launch it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyWebAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.jalvinor.makeup", next.getComponent().getPackageName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void weChatSignInCallbackCloses() {
        // A response intent whose only extra is an errcode of 0.
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatPayCallbackAnswersUnpaidAndCloses() {
        // Built with no intent at all, yet the activity must still set RESULT_CANCELED and close.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
