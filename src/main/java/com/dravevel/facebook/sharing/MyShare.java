/*
 * Android activity that opens a Facebook share dialog for the mode passed in the "SHARE_MODEL"
 * intent extra; mode 0 builds a link share from the "CONTENT_URL" extra. On creation it publishes
 * itself through AirCommand.SHARE_ACTIVITY and creates a CallbackManager, which the dialog's
 * callback is registered with and which receives forwarded activity results.
 */
package com.dravevel.facebook.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dravevel.facebook.AirCommand;
import com.dravevel.facebook.callBacks.MyFacebookCallback_share;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

// activity
public class MyShare extends Activity
{
	private CallbackManager _callbackManager;
	
	private Bundle _extras;
	private int _shareModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AirCommand.SHARE_ACTIVITY = this;
		
		// Created before the switch so toShareLink can register the dialog callback with it.
		_callbackManager = CallbackManager.Factory.create();
		
		_extras = getIntent().getExtras();
		
		// Bundle.getInt returns 0 for a missing key, so an intent without SHARE_MODEL takes the
		// link path.
		_shareModel = _extras.getInt("SHARE_MODEL");
		
		// Values other than 0, 1 or 2 match no case, so no dialog opens.
		switch (_shareModel)
		{
			case 0: 
				toShareLink(); 
				break;
				
			case 1: 
				toSharePhoto(); 
				break;
				
			case 2: 
				toShareVideo(); 
				break;
		}
	}
	
	
	private void toShareVideo()
	{
	}
	
	private void toSharePhoto()
	{
	}
	
	private void toShareLink()
	{
		
	    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
	    builder.setContentUrl(Uri.parse(_extras.getString("CONTENT_URL")));
	    ShareLinkContent content = builder.build();
	    
	    ShareDialog shareDialog = new ShareDialog(this);
		MyFacebookCallback_share fbShareCallback = new MyFacebookCallback_share(this);
		shareDialog.registerCallback(_callbackManager, fbShareCallback);
		shareDialog.show(content);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the CallbackManager deliver the dialog outcome to the
		// registered share callback.
		_callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() { super.onDestroy(); }
}
