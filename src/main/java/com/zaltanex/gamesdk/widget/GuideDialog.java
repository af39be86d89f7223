package com.zaltanex.gamesdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltanex.gamesdk.facebook.FacebookSdkManager;
import com.zaltanex.gamesdk.utils.PreferencesManagerUtils;

/**
 * Asks the player to rate the game on its Facebook page. Rating opens the page; rating or
 * declining stores "isRated", so the prompt is not shown again.
 */
public class GuideDialog extends AlertDialog {

    public GuideDialog(final Activity activity, final String fbPageId) {
        super(activity);
        setOwnerActivity(activity);
        setMessage("Enjoying the game? Rate us on our Facebook page!");
        setButton(BUTTON_POSITIVE, "Rate", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rated(activity);
                FacebookSdkManager.startFBPage(activity, fbPageId);
            }
        });
        setButton(BUTTON_NEGATIVE, "No, thanks", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rated(activity);
            }
        });
    }

    private static void rated(Activity activity) {
        PreferencesManagerUtils.getInstance(activity).putBoolean("isRated", true);
    }
}
