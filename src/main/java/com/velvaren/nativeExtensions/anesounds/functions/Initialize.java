/*
 * Creates the SoundPool shared through ANESoundsContext, sized by the caller's maximum stream
 * count, and routes the activity's volume keys to the music stream. Each call replaces the
 * context's existing pool.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public class Initialize implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		ANESoundsContext ctx = ( ANESoundsContext ) context;
		// Falls back to one stream when the first argument is missing or not an int; the exception
		// is only printed.
		int maxStreams = 1;
		
		try 
		{
			maxStreams = args[0].getAsInt();
		}
		catch( Exception ex ) 
		{
			ex.printStackTrace();
		}
		
		if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP )
		{
			// API 21 and above use attributes that mark sounds as game sonification; older
			// versions use the stream-type constructor on the music stream.
			android.media.AudioAttributes attributes = new android.media.AudioAttributes.Builder().setUsage(android.media.AudioAttributes.USAGE_GAME).setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			ctx.soundPool = new android.media.SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(maxStreams).build();
		}
		else{
			ctx.soundPool = new android.media.SoundPool(maxStreams, android.media.AudioManager.STREAM_MUSIC, 0);
		}
		
		context.getActivity().setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);
			
		return null;
	}
}
