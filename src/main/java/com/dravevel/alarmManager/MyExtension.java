/*
 * AIR native extension entry point: createContext builds a MyContext, keeps it in a static field
 * that replaces any earlier one, and dispose releases and clears it.
 */
package com.dravevel.alarmManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class MyExtension implements FREExtension 
{
	public static FREContext AS3_CONTEXT;
	
	@Override
	public FREContext createContext(final String contextType) 
	{
		AS3_CONTEXT = new MyContext();
		return AS3_CONTEXT;
	}

	@Override
	public void dispose() 
	{
		AS3_CONTEXT.dispose();
		AS3_CONTEXT = null;
	}

	@Override
	public void initialize() {}
}
