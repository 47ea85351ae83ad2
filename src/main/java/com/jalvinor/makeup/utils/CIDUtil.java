/*
 * Returns the client ID that the push SDK's PushManager singleton reports for the given context.
 */
package com.jalvinor.makeup.utils;

import android.content.Context;

import com.igexin.sdk.PushManager;

public class CIDUtil {

    /**
     * 获取CID
     */
    public static String getCID(Context context){
        return PushManager.getInstance().getClientid(context);
    }

}
