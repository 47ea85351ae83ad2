package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the uni-app runtime's entry activity (the runtime is not rebuilt): it opens the
 * WebApp screen through its own startActivity, then finishes.
 */
public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent().setClassName(this, "io.dcloud.PandoraEntryActivity"));
        finish();
    }
}
