/*
 * Runnable queued by b's two-argument overload; it reports a nonzero check code to the listener,
 * or else wraps a g built from v.a() and the w.a flag in a request and submits it with callback d.
 */
package com.vivo.push.d;

import android.app.Activity;

import com.vivo.push.IPushActionListener;
import com.vivo.push.util.v;
import com.vivo.push.util.w;

final class c implements Runnable {
    final b c;
    final Activity a;
    final IPushActionListener b_3;

    c(b manager, Activity activity, IPushActionListener iPushActionListener) {
        this.c = manager;
        this.a = activity;
        this.b_3 = iPushActionListener;
    }

    @Override 
    public final void run() {
        int checkResult = b.checkCanShowGuideDialog(this.a);
        // Nonzero ends the task here, so no request is built.
        if (checkResult != 0) {
            this.b_3.onStateChanged(checkResult);
            return;
        }
        boolean activityState = w.a(this.a);
        a requestData = new a(new g(v.a(), activityState));
        d callback = new d(this);
        com.vivo.push.restructure.request.b task = new com.vivo.push.restructure.request.b<>(requestData, callback, 3000L);
        com.vivo.push.restructure.request.d.a().a(task);
    }
}
