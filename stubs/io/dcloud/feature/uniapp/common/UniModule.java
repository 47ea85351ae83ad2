package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

/** Stand-in for the uni-app module base; the host sets the page the module serves. */
public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
