// Stand-in for the Facebook SDK (not available here): CallbackManager. Login and the dialogs
// register a handler under their request code; onActivityResult hands the result of the
// FacebookActivity they started to it.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** The stand-in's implementation. */
    class Registry implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new ConcurrentHashMap<>();

        public void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onResult(resultCode, data);
            return true;
        }

        /** An "error" extra is an error; RESULT_OK a success, built from the data; anything else a cancel. */
        public static <T> void deliver(FacebookCallback<T> callback, int resultCode, Intent data, Function<Intent, T> success) {
            if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(data));
            } else {
                callback.onCancel();
            }
        }
    }

    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }
}
