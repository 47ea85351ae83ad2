/*
 * Entry activity that lets every launch through, except that any intent aimed at the
 * io.dcloud.PandoraEntryActivity class is redirected to MyWebAppActivity before it is started.
 */
package com.jalvinor.makeup;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.PandoraEntry;

public class MainActivity extends PandoraEntry {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void startActivity(Intent intent) {
		// 检查是否启动原生 WebApp 界面
		ComponentName component = intent.getComponent();
		// Intents without an explicit component pass through unchanged.
		if (component != null) {
			if ("io.dcloud.PandoraEntryActivity".equals(component.getClassName())) {
				// Only an exact class-name match is swapped, and the original component's package
				// name is kept for the new target.
				intent.setComponent(new ComponentName(component.getPackageName(),MyWebAppActivity.class.getName()));
			}
		}
		super.startActivity(intent);
	}
}
