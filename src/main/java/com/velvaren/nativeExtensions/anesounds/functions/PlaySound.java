/*
 * Plays a loaded sound once at full volume on both channels, at normal rate and priority 1. It
 * returns the stream ID that SoundPool assigns, or null if reading the argument or playing fails.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class PlaySound implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		FREObject streamID = null;
		
		try
		{
			int soundID = args[0].getAsInt();
			streamID = FREObject.newObject(ctx.soundPool.play(soundID, 1, 1, 1, 0, 1));
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return streamID;
	}
}
