// Stand-in for the Adobe AIR runtime's activity-result callback (not available here).
package com.adobe.air;

import android.content.Intent;

public interface ActivityLifecycleResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
