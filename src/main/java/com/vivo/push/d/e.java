/*
 * Runnable queued by b's throttled overload; it matches c except that the caller's long value goes
 * into g ahead of v.a(), and callback f takes the place of d.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;
import com.vivo.push.util.w;

final class e implements Runnable {

    final b d_3;

    final Activity a;

    final IPushActionListener b_3;

    /**
     * The caller's long argument, passed to g unchanged and not checked here.
     */
    final long c;

    e(b manager, Activity activity, IPushActionListener iPushActionListener, long j) {
        this.d_3 = manager;
        this.a = activity;
        this.b_3 = iPushActionListener;
        this.c = j;
    }

    @Override 
    public final void run() {
        int checkResult = b.checkCanShowGuideDialog(this.a);
        // A nonzero code is sent straight to the listener, and no request is submitted.
        if (checkResult != 0) {
            this.b_3.onStateChanged(checkResult);
            return;
        }
        boolean activityState = w.a(this.a);
        a requestData = new a(new g(this.c, v.a(), activityState));
        f callback = new f(this);
        com.vivo.push.restructure.request.b task = new com.vivo.push.restructure.request.b<>(requestData, callback, 3000L);
        com.vivo.push.restructure.request.d.a().a(task);
    }
}
