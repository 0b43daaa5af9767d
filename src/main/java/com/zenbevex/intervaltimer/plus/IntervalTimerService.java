/*
 * Runs a bound interval timer service: it keeps the interval list, the active index, the phase and
 * the times left for preparation, exercise and break, and plays cues through a SoundPool,
 * TextToSpeech and a Vibrator. onBind sets up the vibrator and a screen on/off receiver and
 * returns a ServiceBinder; startTimer schedules a TimerTickTask every 30 ms after a 500 ms delay,
 * and stopTimer cancels it and clears the notification. The timer, sound pool, sound ids and
 * speech engine are static, so every instance shares them until onDestroy clears them. loadSounds
 * must run before playSound or stopSound, which use the pool without a null check.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;

import com.bugsense.trace.BugSenseHandler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

public class IntervalTimerService extends Service
  implements TextToSpeech.OnInitListener
{
  /**
   * speak() passes the entries at indexes 1 to 3 straight to the speech engine.
   */
  static final String[] cueKeys = { "0", "1", "2", "3" };
  static PendingIntent contentIntent = null;
  /**
   * Stream of the last sound played, stopped before each new one starts.
   */
  private static int streamId;
  private static SoundPool soundPool;
  static int soundBreakId;
  static int soundEndId;
  static int soundMinId;
  static int soundStartId;
  public LocalBroadcastManager broadcaster;
  int countdownFrom = 3;
  public int exerciseLeft;
  /**
   * Every per-interval lookup reads intervals.get(intervalIndex), so the list must be non-empty
   * and the index in range before any load, speak or notification call.
   */
  public ArrayList<TimerSettings> intervals = new ArrayList<TimerSettings>();
  public int intervalIndex = 0;
  private ScreenStateReceiver screenReceiver = null;
  long lastTickMillis = 0L;
  public Notification notification = null;
  public int breakLeft;
  PhoneStateListener phoneListener = new CallStateListener(this);
  public boolean firstRun = true;
  public boolean vibrationOn = false;
  public boolean paused = false;
  /**
   * Indexes MainActivity.labels in the notification text; in phases 5 and 6 the round shows as 0.
   */
  public int phase = 0;
  public int roundsLeft;
  public int preparationLeft;
  public boolean screenOn = true;
  public int startCuesLeft = 1;
  public Vibrator vibrator = null;
  /**
   * Released and set to null in onBind, stopTimer and onDestroy.
   */
  PowerManager.WakeLock wakeLock = null;
  static Timer timer = null;
  static TextToSpeech tts = null;

  static
  {
    streamId = 0;
  }

  private void initTts()
  {
    // From API 14 the engine package goes to the constructor; older versions switch engine in
    // onInit instead, and this service is the init listener either way.
    if (Build.VERSION.SDK_INT >= 14)
    {
      tts = new TextToSpeech(this, this, "com.google.android.tts");
    }
    else
    {
      tts = new TextToSpeech(this, this);
    }
  }

  public void broadcastConnected()
  {
    Intent intent = new Intent("IntervalTimerService");
    intent.putExtra("firstConnection", true);
    // broadcaster is used without a null check, so it must be set before this is called.
    this.broadcaster.sendBroadcast(intent);
  }

  /**
   * True when the three times left equal the active interval's targets.
   */
  final boolean isAtTarget()
  {
    return (this.exerciseLeft == ((TimerSettings)this.intervals.get(this.intervalIndex)).exerciseTime)
        && (this.breakLeft == ((TimerSettings)this.intervals.get(this.intervalIndex)).breakTime)
        && (this.preparationLeft == ((TimerSettings)this.intervals.get(this.intervalIndex)).preparationTime);
  }

  public boolean isTimerRunning()
  {
    // timer is static, so this reports a timer started by any instance.
    return timer != null;
  }

  final void saveRecord()
  {
    new LoadingTask(new ItemSaver(this)).execute(new Context[] { this });
  }

  public void loadRounds()
  {
    this.roundsLeft = ((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount;
  }

  public void loadSounds()
  {
    // Four streams at once on the music stream.
    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    // The three cue sounds come from the active interval's resources, so they follow whichever
    // interval is current when this runs.
    soundStartId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).startSoundRes, 1);
    soundEndId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).endSoundRes, 1);
    soundBreakId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).breakSoundRes, 1);
    soundMinId = soundPool.load(this, R.raw.sound_min, 1);
    // The speech engine is created only once and shared across calls.
    if (tts == null)
      initTts();
  }

  public void loadTimeTargets()
  {
    this.exerciseLeft = ((TimerSettings)this.intervals.get(this.intervalIndex)).exerciseTime;
    this.breakLeft = ((TimerSettings)this.intervals.get(this.intervalIndex)).breakTime;
    this.preparationLeft = ((TimerSettings)this.intervals.get(this.intervalIndex)).preparationTime;
  }

  public IBinder onBind(Intent intent)
  {
    AppDelegate.log("in onBind");
    // Each new bind resets the phase; onUnbind returns true, so later binds call the empty
    // onRebind and skip this setup.
    this.phase = 0;
    this.vibrator = (Vibrator)getSystemService("vibrator");
    this.screenReceiver = new ScreenStateReceiver(this);
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
    localIntentFilter.addAction("android.intent.action.SCREEN_ON");
    registerReceiver(this.screenReceiver, localIntentFilter);
    if (this.wakeLock != null)
    {
      this.wakeLock.release();
      this.wakeLock = null;
    }
    return new ServiceBinder(this);
  }

  public void onCreate()
  {
    super.onCreate();
    if (!AppDelegate.debug)
    {
      BugSenseHandler.initAndStartSession(getApplication(), "YOUR_BUGSENSE_API_KEY");
    }
  }

  public void onDestroy()
  {
    super.onDestroy();
    // The timer is cancelled first so no tick runs against the resources released below.
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    if (soundPool != null)
    {
      soundPool.unload(soundStartId);
      soundPool.unload(soundEndId);
      soundPool.unload(soundMinId);
      soundPool.release();
      soundPool = null;
    }
    if (tts != null)
    {
      tts.shutdown();
      tts = null;
    }
    unregisterReceiver(this.screenReceiver);
    this.screenReceiver = null;
    if (this.vibrator != null)
    {
      this.vibrator.cancel();
      this.vibrator = null;
    }
    if (this.wakeLock != null)
    {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  public void onInit(int status)
  {
    if (status == TextToSpeech.SUCCESS)
    {
      if (Build.VERSION.SDK_INT < 14)
      {
        tts.setEngineByPackageName("com.google.android.tts");
      }
      Locale localLocale = Locale.ENGLISH;
      if (tts == null)
      {
        initTts();
        return;
      }
      // Any result from LANG_AVAILABLE upward means English can be used.
      if (tts.isLanguageAvailable(localLocale) >= TextToSpeech.LANG_AVAILABLE)
      {
        tts.setLanguage(localLocale);
        return;
      }
      AppDelegate.log("Error SetLocale");
      return;
    }
    // A failed engine is shut down; the next cue or load starts a new one.
    tts.shutdown();
    tts = null;
    AppDelegate.log("Error Init");
  }

  public void onRebind(Intent paramIntent)
  {
  }

  public void onStart(Intent paramIntent, int paramInt)
  {
    super.onStart(paramIntent, paramInt);
  }

  public boolean onUnbind(Intent paramIntent)
  {
    return true;
  }

  public void playSound(int soundId)
  {
    stopSound();
    // Full volume on both channels, priority 0 and no loop; only one cue plays at a time since the
    // previous stream is stopped first.
    streamId = soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 0.0F);
  }

  public void showForegroundNotification()
  {
    this.notification = new Notification();
    this.notification.icon = R.drawable.ic_launcher;
    this.notification.flags = Notification.FLAG_ONGOING_EVENT;
    this.notification.tickerText = "Moved to background Interval Timer!";
    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
    // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    String roundText;
    // With no rounds left the text is fixed; otherwise the round is repeatCount - roundsLeft + 1,
    // so 5 repeats with 5 left gives round 1 and with 1 left round 5, shown as "round 5 - 5".
    if (this.roundsLeft == 0)
    {
      roundText = "round" + "--" + "repeat";
    }
    else
    {
      String roundNumber;
      if ((this.phase != 5) && (this.phase != 6))
        roundNumber = String.valueOf(((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount - this.roundsLeft + 1);
      else
        roundNumber = "0";
      roundText = "round " + roundNumber + " - " + ((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount;
    }
    // FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent.
    contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    Context context = getApplicationContext();
    String appName = getString(R.string.app_name);
    String text = ((TimerSettings)this.intervals.get(this.intervalIndex)).title + " " + MainActivity.labels[this.phase] + "  " + roundText;
    this.notification.setLatestEventInfo(context, appName, text, contentIntent);
    // The fixed id means each call replaces the same foreground notification.
    startForeground(12345, this.notification);
  }

  public void startTimer()
  {
    // Any running timer is cancelled first so only one tick task runs.
    if (timer != null)
      timer.cancel();
    this.lastTickMillis = System.currentTimeMillis();
    Timer localTimer = new Timer();
    timer = localTimer;
    localTimer.schedule(new TimerTickTask(this), 500L, 30L);
    // Start cues are reset only when starting from phase 0, so resuming mid-workout does not
    // repeat them.
    if (this.phase == 0)
      this.startCuesLeft = 1;
  }

  public void stopSound()
  {
    soundPool.stop(streamId);
  }

  public void stopSpeech()
  {
    if ((tts != null) && (tts.isSpeaking()))
      tts.stop();
  }

  public void stopTimer()
  {
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    this.notification = null;
    contentIntent = null;
    if (this.wakeLock != null)
    {
      this.wakeLock.release();
      this.wakeLock = null;
    }
  }

  public void speak(String text)
  {
    // Without an engine the text is dropped and only a new engine is started, so this cue stays
    // silent.
    if (tts == null)
    {
      initTts();
    }
    else if (text.length() > 0)
    {
      if (tts.isSpeaking())
        tts.stop();
      // Countdown numbers and the two phase phrases are spoken as given, cutting off anything
      // queued.
      if ((text.equals(cueKeys[1])) || (text.equals(cueKeys[2])) || (text.equals(cueKeys[3]))
          || (text.equals("start exercise time")) || (text.equals("start break time")))
      {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
      }
      else if (text.equals("start interval timer"))
      {
        // The start phrase is spoken only when the interval's startVoice is 1.
        if (((TimerSettings)this.intervals.get(this.intervalIndex)).startVoice == 1)
        {
          String title = ((TimerSettings)this.intervals.get(this.intervalIndex)).title;
          tts.speak("start " + title + " time", TextToSpeech.QUEUE_FLUSH, null);
        }
      }
      else if (text.equals("interval timer end"))
      {
        String title = ((TimerSettings)this.intervals.get(this.intervalIndex)).title;
        tts.speak(title + " time end", TextToSpeech.QUEUE_FLUSH, null);
        // After the last interval a one-second pause and the completion phrase are queued behind
        // the end phrase; any other text is not spoken.
        if (this.intervalIndex == this.intervals.size() - 1)
        {
          tts.playSilence(1000L, TextToSpeech.QUEUE_ADD, null);
          tts.speak("interval timer is completed", TextToSpeech.QUEUE_ADD, null);
        }
      }
    }
  }

  final void handleCallState(int state, String incomingNumber)
  {
    // no call state is handled here
    switch (state)
    {
    default:
      return;
    }
  }
}
