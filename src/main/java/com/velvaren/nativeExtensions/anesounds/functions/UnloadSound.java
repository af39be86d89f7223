/*
 * Unloads a sound ID from the shared SoundPool and returns SoundPool's boolean success as an
 * FREObject. Any exception is logged under the ANESounds tag and yields null instead.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class UnloadSound implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		FREObject result = null;
		
		try
		{
			int soundID = args[0].getAsInt();
			result = FREObject.newObject(ctx.soundPool.unload(soundID));
		}
		catch( Exception ex )
		{
			Log.e( "ANESounds", "Failed to unload sound: " + ex.getLocalizedMessage() );
		}
		
		return result;
	}

}
