package com.velvaren.nativeExtensions.anesounds.functions;

import android.media.SoundPool;

import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;
import com.velvaren.nativeExtensions.anesounds.SoundEvent;

/**
 * Args: [0] path of a sound file. Returns the sound id; SoundEvent.LOAD with that id follows once
 * the pool has loaded the sound.
 */
public class LoadSound extends MusicPlayer
{
	@Override
	public FREObject action(final ANESoundsContext ctx, FREObject[] args) throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		String path = args[0].getAsString();
		
		ctx.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
			{
				// A status of 0 means the sound loaded.
				if (status == 0)
					ctx.dispatchStatusEventAsync(SoundEvent.LOAD, String.valueOf(sampleId));
			}
		});
		return FREObject.newObject(ctx.soundPool.load(path, 1));
	}
}
