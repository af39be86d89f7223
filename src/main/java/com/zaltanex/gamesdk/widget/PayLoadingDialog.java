/*
 * Builds its view in code: a white, padded, centred vertical column with an indeterminate
 * ProgressBar above a TextView. The text starts hidden until showText(true). setCancelable(false)
 * stops back and outside taps from closing the dialog, so it goes away only when code dismisses
 * it. hideBackground lets the spinner float over the screen.
 */
package com.zaltanex.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner, with a line of text below it when showText(true), owned by the activity it is given.
 */
public class PayLoadingDialog extends Dialog {
    private final LinearLayout mContent;
    private final TextView mText;

    public PayLoadingDialog(Activity activity, int theme) {
        super(activity, theme);
        setOwnerActivity(activity);
        setCancelable(false);

        mContent = new LinearLayout(activity);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setGravity(Gravity.CENTER);
        // These are raw pixels, not dp, so the margin looks smaller on denser screens.
        mContent.setPadding(48, 48, 48, 48);
        mContent.setBackgroundColor(Color.WHITE);
        mContent.addView(new ProgressBar(activity));
        mText = new TextView(activity);
        mText.setTextColor(Color.BLACK);
        // GONE rather than INVISIBLE, so with the text hidden the line takes no space below the
        // spinner.
        mText.setVisibility(View.GONE);
        mContent.addView(mText);
        setContentView(mContent);
    }

    public void showText(boolean isShowText) {
        mText.setVisibility(isShowText ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    /**
     * Leaves only the spinner on the screen: no panel behind it.
     */
    public void hideBackground() {
        mContent.setBackgroundColor(Color.TRANSPARENT);
        // Clearing only the column would still leave the window's themed background showing around
        // it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
