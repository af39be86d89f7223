/*
 * Extension entry point that returns a new ANESoundsContext for every context type requested;
 * initialize and dispose do nothing.
 */
package com.velvaren.nativeExtensions.anesounds;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ANESounds implements FREExtension
{
	@Override
	public FREContext createContext(String contextType)
	{
		return new ANESoundsContext();
	}

	@Override
	public void dispose() 
	{
		
	}

	@Override
	public void initialize() 
	{
	}

}
