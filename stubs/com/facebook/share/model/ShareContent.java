// Stand-in for the Facebook SDK (not available here): the content a dialog shares, kept as fields
// that the dialog hands to FacebookActivity.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    private final Bundle fields;

    protected ShareContent(Bundle fields) {
        this.fields = fields;
    }

    public Bundle getFields() {
        return fields;
    }
}
