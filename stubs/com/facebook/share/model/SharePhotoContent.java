// Stand-in for the Facebook SDK (not available here): SharePhotoContent.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle fields) {
        super(fields);
    }

    public static class Builder {
        private final ArrayList<Bitmap> photos = new ArrayList<>();

        /**
         * A null photo throws in this stub; the SDK skips it.
         */
        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo.getBitmap());
            return this;
        }

        public SharePhotoContent build() {
            Bundle fields = new Bundle();
            fields.putParcelableArrayList("photos", photos);
            return new SharePhotoContent(fields);
        }
    }
}
