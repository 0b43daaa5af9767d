/*
 * Holds one timer's settings along with the resources it uses. Color and sound names are the
 * stored form, and the matching resource ids and SoundPool sound ids are derived from them. create
 * and loadResources resolve each name through the app's resources by type: color, raw, or drawable
 * with a shape_ prefix. loadSounds then builds a SoundPool and loads the three raw sounds. Because
 * loadSounds reads the *SoundRes fields, which start at 0, create or loadResources must run before
 * it.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class TimerSettings {
	SoundPool soundPool;
	/**
	 * Ids returned by soundPool.load; each is valid only for the pool that issued it, so
	 * loadSounds refreshes all three whenever it replaces the pool.
	 */
	int startSoundId, breakSoundId, endSoundId;
	int playingStreamId = 0;
	
	/**
	 * The row's timerid; the add flow fills it with the "max" aggregate right after this timer is
	 * inserted.
	 */
	public int timerId = 0;
	public String title = "run";
	public String iconName = "ic_run";
	public int	  exerciseTime = 300;
	public int	  breakTime = 60;
	public int	  preparationTime = 60;
	public int	  repeatCount = 0;
	public String color1Name = "pater_river";
	public String color2Name = "emerald";
	public String color3Name = "orange";
	public String startSoundName = "sound_1";
	public String breakSoundName = "sound_2";
	public String endSoundName = "sound_3";
	public int selected = 1;
	public int color1Id = 0;
	public int color2Id = 0;
	public int color3Id = 0;
	public int startSoundRes = 0;
	public int breakSoundRes = 0;
	public int endSoundRes = 0;
	public int shape1Id = 0;
	public int shape2Id = 0;
	public int shape3Id = 0;
	public int sequence = 0;
	public int voiceOrSound = 0;
	public int startVoice = 1;
	
	/**
	 * Builds an instance holding the field defaults and resolves its ids as loadResources does,
	 * e.g. color1Name pater_river yields its color id and the shape_pater_river drawable.
	 */
	public static TimerSettings create(Context context) {
		TimerSettings t = new TimerSettings();
    	t.color1Id = TimerSettings.getResourceId(context, t.color1Name, "color");
    	t.color2Id = TimerSettings.getResourceId(context, t.color2Name, "color");
    	t.color3Id = TimerSettings.getResourceId(context, t.color3Name, "color");
    	t.startSoundRes = TimerSettings.getResourceId(context, t.startSoundName, "raw");
    	t.breakSoundRes = TimerSettings.getResourceId(context, t.breakSoundName, "raw");
    	t.endSoundRes = TimerSettings.getResourceId(context, t.endSoundName, "raw");
    	t.shape1Id = TimerSettings.getResourceId(context, "shape_" + t.color1Name, "drawable");
    	t.shape2Id = TimerSettings.getResourceId(context, "shape_" + t.color2Name, "drawable");
    	t.shape3Id = TimerSettings.getResourceId(context, "shape_" + t.color3Name, "drawable");
		return t;
	}
	
	/**
	 * Re-derives every color, sound and shape id from the current names; call it after changing a
	 * name, before loadSounds.
	 */
	public void loadResources(Context context) {
    	color1Id = TimerSettings.getResourceId(context, color1Name, "color");
    	color2Id = TimerSettings.getResourceId(context, color2Name, "color");
    	color3Id = TimerSettings.getResourceId(context, color3Name, "color");
    	startSoundRes = TimerSettings.getResourceId(context, startSoundName, "raw");
    	breakSoundRes = TimerSettings.getResourceId(context, breakSoundName, "raw");
    	endSoundRes = TimerSettings.getResourceId(context, endSoundName, "raw");
    	shape1Id = TimerSettings.getResourceId(context, "shape_" + color1Name, "drawable");
    	shape2Id = TimerSettings.getResourceId(context, "shape_" + color2Name, "drawable");
    	shape3Id = TimerSettings.getResourceId(context, "shape_" + color3Name, "drawable");
	}

	public void loadSounds(Context context) {
		// Releasing the old pool frees it; any ids it issued are unusable afterward.
		if (soundPool != null) {
			soundPool.release();
		}
		// Pool of at most 3 simultaneous streams on the music stream; the last argument is the
		// source quality.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// Each sound is loaded at priority 1; loading is asynchronous, so a sound may not be ready
		// to play right after these calls.
		startSoundId = soundPool.load(context, startSoundRes, 1);
		breakSoundId = soundPool.load(context, breakSoundRes, 1);
		endSoundId = soundPool.load(context, endSoundRes, 1);
	}
	
	private static int getResourceId(Context context, String name, String type) {
		// getIdentifier returns 0 when this package has no resource of that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
