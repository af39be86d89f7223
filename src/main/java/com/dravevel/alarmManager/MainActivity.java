/*
 * Minimal Android activity whose creation does nothing beyond the platform's default setup.
 */
package com.dravevel.alarmManager;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity 
{    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }
}
