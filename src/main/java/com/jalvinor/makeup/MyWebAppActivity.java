package com.jalvinor.makeup;

import io.dcloud.PandoraEntryActivity;

/**
 * 应用的 WebApp 界面，MainActivity 把 uni-app 的启动重定向到这里
 */
public class MyWebAppActivity extends PandoraEntryActivity {}
