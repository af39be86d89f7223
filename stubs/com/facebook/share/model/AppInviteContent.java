// Stand-in for the Facebook SDK (not available here): AppInviteContent.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareContent {
    private AppInviteContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        public Builder setApplinkUrl(String applinkUrl) {
            fields.putString("applinkUrl", applinkUrl);
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            fields.putString("previewImageUrl", previewImageUrl);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(fields);
        }
    }
}
