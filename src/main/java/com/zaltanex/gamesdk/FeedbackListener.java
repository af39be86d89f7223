/*
 * Reports whether a feedback submission succeeded, or the exception that made it fail.
 */
package com.zaltanex.gamesdk;

public interface FeedbackListener {
    void onSuccess();
    void onFailure(final Exception e);
}
