/*
 * Plays a loaded sound at full volume with loop count -1, which makes SoundPool repeat it until
 * stopped. The returned stream ID is the handle for stopping it, or null on failure.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class PlaySoundLoop implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		FREObject streamID = null;
		
		try
		{
			int soundID = args[0].getAsInt();
			streamID = FREObject.newObject(ctx.soundPool.play(soundID, 1, 1, 1, -1, 1));
		}
		catch( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		return streamID;
	}
}
