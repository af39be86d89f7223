/*
 * isNew returns true for any context, null included. getHostContext walks down a chain of
 * ContextWrapper objects to the innermost base context.
 */
package com.cs.bd.ad;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * @description 新老广告服务器配置文件
 *
 */
public class ServerAdCfg {

    private static final String KEY = "cfg_commerce_is_new_url";

    private static final byte UNDEF = 0;
    private static final byte NEW = 1;
    private static final byte OLD = 2;

    private static int mState = UNDEF;

    public static boolean isNew(Context context) {
        return true;
    }

    static Context getHostContext(Context context) {
        // A null context is returned unchanged.
        if (null == context) {
            return context;
        }
        while (context instanceof ContextWrapper) {
            // Stops at a wrapper whose base context is null and returns that wrapper itself.
            if (((ContextWrapper) context).getBaseContext() != null) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                break;
            }
        }
        return context;
    }
}
