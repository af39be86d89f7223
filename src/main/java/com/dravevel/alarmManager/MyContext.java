package com.dravevel.alarmManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes the one AirCommand function. The same instance serves every call, as it keeps the
 * Manager and the demo flags.
 */
public class MyContext extends FREContext
{
	private AirCommand _airCommand = new AirCommand();

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("AirCommand", _airCommand);
		return functions;
	}

	@Override
	public void dispose()
	{
		// The dispose command closes the command's Manager and its database.
		_airCommand.call(this, new FREObject[] { Conversions.JavatoAS3String("dispose") });
	}
}
