/*
 * Plays SoundPool sounds on a separate thread. playSound and release enqueue commands, and run
 * takes them in order, plays each integer id, and stops at the "exit" marker.
 */
package com.velvaren.nativeExtensions.anesounds;

import android.media.SoundPool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundThread extends Thread
{
	private BlockingQueue<Object> commands = new LinkedBlockingQueue<Object>();
	private SoundPool soundPool;
	
	public SoundThread(SoundPool soundPool)
	{
		this.soundPool = soundPool;
	}
	
	public void playSound(int id)
	{
		commands.add(id);
	}

	public void release()
	{
		commands.add("exit");
	}
	
	@Override
	public void run()
	{
		try
		{
			while(true)
			{
				Object cmd = commands.take();
				
				if( cmd.equals("exit"))
					return;
				
				int id = (Integer)cmd;
				
				// Arguments are full volume on both channels, priority 1, no loop and normal rate.
				soundPool.play(id, 1, 1, 1, 0, 1);
			}
		}
		catch (InterruptedException e)
		{
		}
	}


	
}
