/*
 * Sets the left and right volume of a playing stream from three arguments: the stream ID and two
 * numbers narrowed from double to float. Failures are logged under the ANESounds tag, and the
 * result is always null.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class SetVolume implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		
		try
		{
			int streamID = args[0].getAsInt();
			float leftVolume = (float) args[1].getAsDouble();
			float rightVolume = (float) args[2].getAsDouble();
			
			ctx.soundPool.setVolume(streamID, leftVolume, rightVolume);
		}
		catch( Exception ex )
		{
			Log.e( "ANESounds", "Failed to set sound volume: " + ex.getLocalizedMessage() );
		}
		
		return null;
	}

}
