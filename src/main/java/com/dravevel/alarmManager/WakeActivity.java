/*
 * Briefly shows an activity that dismisses the keyguard, appears over the lock screen and turns
 * the screen on, then closes itself. A background thread waits half a second and posts finish
 * through a Handler created in onCreate, so finishing runs on the UI thread.
 */
package com.dravevel.alarmManager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class WakeActivity extends Activity
{
	private Activity _activity;
	
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);   
	    
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    _activity = this;
	    
	    handler = new Handler();
	    
	    Thread thread = new Thread(new WakeTask());
	    thread.start();
	}
	
	class WakeTask implements Runnable 
	{
	    @Override
	    public void run()
	    {
	        try
	        {
	            // If the sleep is interrupted, the trace is printed and the activity still
	            // finishes, just sooner.
	            Thread.sleep(500);
	        }
	        catch (InterruptedException e) 
	        {
	            e.printStackTrace();
	        }
	        handler.post(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                _activity.finish();
	            }
	        });
	    }
	}
}
