/*
 * Runs commands sent from the AIR runtime, where the first argument names a constant of the
 * private enum and later arguments carry the payload. One Manager is created on the first setAlarm
 * or cancelAlarm and shared by later calls until dispose closes and drops it. setAlarm returns -1
 * while the modal dialog has been shown but not yet dismissed, and also when its JSON cannot be
 * parsed.
 */
package com.dravevel.alarmManager;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dravevel.alarmManager.alarmTypes.Alarm_Notification;

import org.json.JSONException;

public class AirCommand implements FREFunction {
	
	public static boolean DEBUGGING = false;
	public static String TAG = "ALARM_MANAGER";
	
	private Manager _manager;
	
	/**
	 * Together these gate setAlarm: once the dialog has been shown, alarms are refused until OK
	 * has been pressed.
	 */
	private boolean isDialogCalled 	= false;
	private boolean isDialogClicked = false;
	
	private void showTestVersionDialog(final FREContext context) 
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context.getActivity());
		dialogBuilder.setTitle("TimerTask ANE DEMO");
		dialogBuilder.setMessage("You are using a demo version of this extension! www.demo-vendor.example");
		// Because the dialog cannot be cancelled, the OK button is the only path that sets
		// isDialogClicked.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
		    @Override
		    public void onClick(DialogInterface dialog, int which) 
		    {
		        dialog.dismiss();
		        isDialogClicked = true;
		    }
		});

		final AlertDialog myAlert = dialogBuilder.create();
		myAlert.show();		
		isDialogCalled = true;
	}	
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		String commandStr = Conversions.AS3toJavaString(args[0]);
		FREObject result = null;
		
		// valueOf needs the exact, case-sensitive constant name and throws
		// IllegalArgumentException for any other string.
		commands command = commands.valueOf(commandStr);
		switch (command) 
		{
			case isTestVersion:
				showTestVersionDialog(context);
				break;
			
			case isSupported:
				result = Conversions.JavatoAS3Boolean(true);
				break;
			
			case dispose:
				if (_manager != null)
				{
					_manager.dispose();
					// Nulling the field makes a later setAlarm or cancelAlarm build a fresh
					// Manager, which reopens the database.
					_manager = null;					
				}
				break;
			
			case setAlarm:
				if (isDialogCalled && !isDialogClicked)
				{
					// -1 is the same refusal value returned on a JSON error or an unknown alarm
					// type.
					result = Conversions.JavatoAS3Integer(-1);
				}
				else
				{
					if (_manager == null) _manager = new Manager(context.getActivity());
					try
					{
						result = Conversions.JavatoAS3Integer(_manager.set(Conversions.AS3toJavaString(args[1])));
					} 
					catch (JSONException e)
					{
						result = Conversions.JavatoAS3Integer(-1);
					}
				}
				break;
				
			case cancelAlarm:
				// cancelAlarm does not check the dialog flags, so cancelling works even while
				// setAlarm is refused.
				if (_manager == null) _manager = new Manager(context.getActivity());
				try
				{
					_manager.cancel(Conversions.AS3toJavaInteger(args[1]));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
				
			case cancelNotificatio:
				// This case calls the static helper directly and needs neither the Manager nor its
				// database.
				Alarm_Notification.cancelNotifi(Conversions.AS3toJavaInteger(args[1]), context.getActivity());
				break;
			default:
				break;
		}
		return result;
	}

	private enum commands 
	{
		isTestVersion,
		isSupported,
		dispose,
		setAlarm, 
		cancelAlarm,
		cancelNotificatio;
	}
}
