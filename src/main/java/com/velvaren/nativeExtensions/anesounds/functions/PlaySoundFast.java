/*
 * Hands the sound ID to the context's sound thread to play and always returns null, so the caller
 * gets no stream ID to stop or adjust the sound.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class PlaySoundFast implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		
		try
		{
			int soundID = args[0].getAsInt();
			ctx.getSoundThread().playSound(soundID);
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
		
		return null;
	}
}
