/*
 * Builds a TimerSettings for the "Edit all" entry: timerId -1 marks it as having no stored record,
 * which LoadTimerCallback skips when reloading. Times start at zero and all three colors and
 * sounds share one name; resources and sounds are loaded from the context only after these fields
 * are set.
 */
package com.zenbevex.intervaltimer.plus;

import android.content.Context;

/**
 * デフォルトタイマー初期化クラス
 * 
 */
@SuppressWarnings("serial")
public class DefaultTimer extends TimerSettings {

	boolean exerciseTimeForAll, breakTimeForAll, preparationTimeForAll, repeatCountForAll, color1ForAll, color2ForAll,
			color3ForAll, startSoundForAll, breakSoundForAll, endSoundForAll, soundOrVoiceActive, startVoiceActive;
	
	public DefaultTimer(Context context) {
		super();
		// set entry mode
		timerId = -1;

		title = "Edit all";// Edit All
		exerciseTime = 0;// 初期値
		breakTime = 0;// 初期値
		preparationTime = 0;// 初期値
		color1Name = "alizarin";// 初期値
		color2Name = "alizarin";// 初期値
		color3Name = "alizarin";// 初期値
		startSoundName = "sound_1";// 初期値
		breakSoundName = "sound_1";// 初期値
		endSoundName = "sound_1";// 初期値
		voiceOrSound = 0;
		startVoice = 1;

		loadResources(context);
		loadSounds(context);
	}	
}
