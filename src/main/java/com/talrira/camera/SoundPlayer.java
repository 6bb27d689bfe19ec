/*
 * Plays short sound effects through a static SoundPool, with every member static except the load
 * listener. init must run first, because loadSound and playSound use the pool and map it creates.
 * loadSound maps each resource id to its pool sample id, and the singleton listener counts load
 * callbacks until isReady sees all of them. release frees the pool and resets the counters, so
 * init must run again before more use.
 */
package com.talrira.camera;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

import org.umob.cartooncamcy.R;

public class SoundPlayer implements SoundPool.OnLoadCompleteListener
{
	private static SoundPlayer instance = null;
	
	private static SoundPool soundPool = null;
	/**
	 * Resource id to SoundPool sample id; raw types, so playSound casts the value back to Integer.
	 */
	private static HashMap soundIds;
	private static Context context;
	private static AudioManager audioManager = null;
	private static MediaPlayer mediaPlayer = null;
	/**
	 * Incremented for every load callback, including failed ones, since the status is not checked.
	 */
	private static int loadedCount = 0;
	private static int soundLimit = 11;
	
	private SoundPlayer()
	{
	}
	
	public static void init(Context context)
	{
		// Up to 8 sounds can play at once on the music stream.
		soundPool = new SoundPool(8,AudioManager.STREAM_MUSIC,0);
		soundPool.setOnLoadCompleteListener(SoundPlayer.getInstance());
		soundIds = new HashMap();
		SoundPlayer.context = context;
		audioManager = (AudioManager) SoundPlayer.context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public static void release()
	{
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		if(soundIds!=null)
			soundIds.clear();
		loadedCount = 0;
		if(audioManager != null)
		{
			audioManager.unloadSoundEffects();
			audioManager = null;
		}
		instance = null;
	}
	
	public static void setVolume(float volume)
	{
	}
	
	public static void loadSound(int resource)
	{
		// Loading is asynchronous; the sound cannot play until onLoadComplete has counted it.
		soundIds.put(resource, soundPool.load(context, resource, 1));
	}
	
	public static void playSound(int resource, float rate, float volume)
	{
		// Unknown resources, or any call before loading finishes, are ignored without playing
		// anything.
		if(SoundPlayer.isReady() && soundIds.containsKey(resource))
		{
			// Scale by the current music stream volume
			float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			streamVolume /= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Worked example: stream volume 5 of 15 gives 0.333, and a volume of 0.9 then plays at
			// 0.3 on both channels.
			soundPool.play((Integer) soundIds.get(resource), streamVolume*volume,streamVolume*volume, 1, 0, rate);
		}
	}
	
	public static SoundPlayer getInstance()
	{
		synchronized(SoundPlayer.class)
		{
			if (instance == null)
				instance = new SoundPlayer();
			return instance;
		}
		
	}
	
	// Ready once every requested sound has finished loading
	public static boolean isReady()
	{
		return soundIds != null && soundIds.size() != 0 && loadedCount >= soundIds.size();
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		loadedCount++;
	}
	
	
	public static void loadCameraSounds(){
		loadSound(R.raw.shutter);
		loadSound(R.raw.beep);
	}
	
	public static void onResume()
	{

	}
	
	public static void onPause()
	{

	}
	
	public static void onDestroy()
	{
	}

}
