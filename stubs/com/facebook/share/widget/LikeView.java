// Stand-in for the Facebook SDK's like button (not available here): a plain button reading "Like"
// in the foreground colour. Liking needs the sign-in service, so a click does nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.FacebookException;

public class LikeView extends Button {
    public enum Style { STANDARD }

    public enum ObjectType { PAGE }

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    public LikeView(Context context) {
        super(context);
        setText("Like");
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setForegroundColor(int foregroundColor) {
        setTextColor(foregroundColor);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
    }
}
