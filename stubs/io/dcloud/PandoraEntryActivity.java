package io.dcloud;

import android.app.Activity;

/**
 * Stand-in for the uni-app WebApp screen; the JS runtime that fills it is an engine, not rebuilt.
 */
public class PandoraEntryActivity extends Activity {
}
