// Stand-in for the Facebook SDK (not available here): ShareLinkContent.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final Bundle fields = new Bundle();

        /**
         * A null Uri is kept as the text "null" here and in setImageUrl; the SDK keeps the Uri
         * itself.
         */
        public Builder setContentUrl(Uri contentUrl) {
            fields.putString("contentUrl", String.valueOf(contentUrl));
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            fields.putString("contentTitle", contentTitle);
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            fields.putString("contentDescription", contentDescription);
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            fields.putString("imageUrl", String.valueOf(imageUrl));
            return this;
        }

        public Builder setRef(String ref) {
            fields.putString("ref", ref);
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(fields);
        }
    }
}
