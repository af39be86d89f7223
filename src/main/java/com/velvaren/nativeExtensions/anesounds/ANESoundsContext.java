/*
 * Shares one SoundPool and one lazily started playback thread across the seven functions it
 * registers. Each function is keyed by its class's simple name, which is the name callers use.
 * Initialize must set soundPool before getSoundThread is first called, because the thread is built
 * on whatever pool is set at that moment. dispose releases the thread, then the pool, and nulls
 * both.
 */
package com.velvaren.nativeExtensions.anesounds;

import android.media.SoundPool;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.velvaren.nativeExtensions.anesounds.functions.Initialize;
import com.velvaren.nativeExtensions.anesounds.functions.LoadSound;
import com.velvaren.nativeExtensions.anesounds.functions.PlaySound;
import com.velvaren.nativeExtensions.anesounds.functions.PlaySoundFast;
import com.velvaren.nativeExtensions.anesounds.functions.PlaySoundLoop;
import com.velvaren.nativeExtensions.anesounds.functions.SetVolume;
import com.velvaren.nativeExtensions.anesounds.functions.UnloadSound;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the sound pool that Initialize creates and the thread that plays sounds for PlaySoundFast.
 * Functions are registered under their class names.
 */
public class ANESoundsContext extends FREContext
{
	/**
	 * Public so the functions can read it directly; LoadSound calls load and sets the load
	 * listener on it.
	 */
	public SoundPool soundPool;
	
	private SoundThread soundThread;
	
	/**
	 * Created and started on first use, on the pool Initialize made.
	 */
	public SoundThread getSoundThread()
	{
		if (soundThread == null)
		{
			soundThread = new SoundThread(soundPool);
			soundThread.start();
		}
		return soundThread;
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put(Initialize.class.getSimpleName(), new Initialize());
		functions.put(LoadSound.class.getSimpleName(), new LoadSound());
		functions.put(PlaySound.class.getSimpleName(), new PlaySound());
		functions.put(PlaySoundFast.class.getSimpleName(), new PlaySoundFast());
		functions.put(PlaySoundLoop.class.getSimpleName(), new PlaySoundLoop());
		functions.put(SetVolume.class.getSimpleName(), new SetVolume());
		functions.put(UnloadSound.class.getSimpleName(), new UnloadSound());
		return functions;
	}

	@Override
	public void dispose()
	{
		if (soundThread != null)
		{
			// The thread is released before the pool, since it plays sounds on that pool.
			soundThread.release();
			soundThread = null;
		}
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
	}
}
