/*
 * Receives a backup request's data string, or a code and exception.
 */
package com.zaltanex.gamesdk;

public interface BackupDataCallback {

    void onSuccess(String data);

    void onFailed(int resultCode, Exception e);
}
