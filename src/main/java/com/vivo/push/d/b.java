/*
 * Singleton, built lazily through the nested holder class, that runs guide-dialog requests on an
 * executor as c or e tasks. Each task calls checkCanShowGuideDialog first and reports any nonzero
 * code to the listener. The overload taking a long also keeps lastCallTime, answering 1002 when
 * m.a rejects it.
 */
package com.vivo.push.d;

import android.app.Activity;
import android.os.SystemClock;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.restructure.a_2;
import com.vivo.push.util.t;

public final class b {
	private long lastCallTime = 0;

	private b() {
		this.lastCallTime = 0;
	}

	/**
	 * Checks run in order: 8105 for a missing, finishing or non-visible window (0 is
	 * View.VISIBLE), then 8106, then 8107; only 0 lets the request proceed.
	 */
	static int checkCanShowGuideDialog(Activity activity) {
		if (activity == null || activity.isFinishing() || activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
			return 8105;
		}
		if (activity.getWindow().getDecorView().getVisibility() != 0) {
			return 8105;
		}
		if (!a_2.a().g().a(16384)) {
			return 8106;
		}
		if (a_2.a().f().b(activity)) {
			return 8107;
		}
		return 0;
	}

	public static b a() {
		return a.a;
	}

	public final void a(Activity activity, IPushActionListener iPushActionListener) {
		if (iPushActionListener == null) {
			return;
		}
		com.vivo.push.util.g.a().execute(new c(this, activity, iPushActionListener));
	}

	public final void a(Activity activity, IPushActionListener iPushActionListener, long j) {
		if (iPushActionListener == null) {
			return;
		}
		m.a();
		if (!m.a(this.lastCallTime)) {
			t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
			iPushActionListener.onStateChanged(1002);
			return;
		}
		this.lastCallTime = SystemClock.elapsedRealtime();
		com.vivo.push.util.g.a().execute(new e(this, activity, iPushActionListener, j));
	}

	private static final class a {
		private static final b a = new b();
	}
}
