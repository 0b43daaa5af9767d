package com.zenbevex.intervaltimer.plus;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * Runs the interval timer in the background: ticks, sounds, speech and a foreground notification.
 */
public class IntervalTimerService extends Service
  implements TextToSpeech.OnInitListener
{
  /**
   * Index 0 is not in the list of cues that are spoken directly.
   */
  static final String[] cueKeys = { "0", "1", "2", "3" };
  static PendingIntent contentIntent = null;
  private static int streamId;
  private static SoundPool soundPool;
  static int soundBreakId;
  static int soundEndId;
  static int soundMinId;
  static int soundStartId;
  public LocalBroadcastManager broadcaster;
  int countdownFrom = 3;
  public int hour;
  public ArrayList<TimerSettings> intervals = new ArrayList<TimerSettings>();
  public int intervalIndex = 0;
  private ScreenStateReceiver screenReceiver = null;
  long lastTickMillis = 0L;
  public Notification notification = null;
  public int minute;
  PhoneStateListener phoneListener = new CallStateListener(this);
  public boolean firstRun = true;
  public boolean muted = false;
  public boolean paused = false;
  public int phase = 0;
  public int roundsLeft;
  public int second;
  public boolean speakEnabled = true;
  public int speedFactor = 1;
  public Vibrator vibrator = null;
  PowerManager.WakeLock wakeLock = null;
  /**
   * Static so that a new service instance sees the running timer and its speech engine.
   */
  static Timer timer = null;
  static TextToSpeech tts = null;

  static
  {
    streamId = 0;
  }

  private void initTts()
  {
    if (Build.VERSION.SDK_INT >= 14)
    {
      TextToSpeech localTextToSpeech = new TextToSpeech(this, this, "com.google.android.tts");
      tts = localTextToSpeech;
    }
    else
    {
      TextToSpeech localTextToSpeech = new TextToSpeech(this, this);
      tts = localTextToSpeech;
    }
  }

  public void broadcastConnected()
  {
    Intent localIntent = new Intent("IntervalTimerService");
    localIntent.putExtra("firstConnection", true);
    LocalBroadcastManager localLocalBroadcastManager = this.broadcaster;
    localLocalBroadcastManager.sendBroadcast(localIntent);
  }

  /**
   * True when the current hour, minute and second equal the target of the active interval.
   */
  final boolean isAtTarget()
  {
    return (this.hour == ((TimerSettings)this.intervals.get(this.intervalIndex)).exerciseTime)
        && (this.minute == ((TimerSettings)this.intervals.get(this.intervalIndex)).breakTime)
        && (this.second == ((TimerSettings)this.intervals.get(this.intervalIndex)).preparationTime);
  }

  public boolean isTimerRunning()
  {
    return timer != null;
  }

  final void loadIntervals()
  {
    ItemSaver localItemSaver = new ItemSaver(this);
    LoadingTask localLoadingTask = new LoadingTask(localItemSaver);
    Context[] arrayOfContext = new Context[1];
    arrayOfContext[0] = this;
    localLoadingTask.execute(arrayOfContext);
  }

  public void loadRounds()
  {
    int i = ((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount;
    this.roundsLeft = i;
  }

  public void loadSounds()
  {
    // Four streams at once; stream type 3 is the music stream.
    soundPool = new SoundPool(4, 3, 0);
    soundStartId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).startSoundRes, 1);
    soundEndId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).endSoundRes, 1);
    soundBreakId = soundPool.load(this, ((TimerSettings)this.intervals.get(this.intervalIndex)).breakSoundRes, 1);
    // The minute sound is the same for every interval, unlike the three loaded above.
    soundMinId = soundPool.load(this, R.raw.sound_min, 1);
    if (tts == null)
      initTts();
  }

  public void loadTimeTargets()
  {
    int i = ((TimerSettings)this.intervals.get(this.intervalIndex)).exerciseTime;
    this.hour = i;
    int j = ((TimerSettings)this.intervals.get(this.intervalIndex)).breakTime;
    this.minute = j;
    int k = ((TimerSettings)this.intervals.get(this.intervalIndex)).preparationTime;
    this.second = k;
  }

  public IBinder onBind(Intent paramIntent)
  {
    AppDelegate.log("in onBind");
    this.phase = 0;
    Vibrator localVibrator = (Vibrator)getSystemService("vibrator");
    this.vibrator = localVibrator;
    ScreenStateReceiver localScreenStateReceiver1 = new ScreenStateReceiver(this);
    this.screenReceiver = localScreenStateReceiver1;
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
    localIntentFilter.addAction("android.intent.action.SCREEN_ON");
    ScreenStateReceiver localScreenStateReceiver2 = this.screenReceiver;
    registerReceiver(localScreenStateReceiver2, localIntentFilter);
    // Any wake lock held is let go once a client binds.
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
      Application localApplication = getApplication();
      BugSenseHandler.initAndStartSession(localApplication, "YOUR_BUGSENSE_API_KEY");
    }
  }

  public void onDestroy()
  {
    super.onDestroy();
    if (timer != null)
    {
      timer.cancel();
      timer = null;
    }
    if (soundPool != null)
    {
      // The break sound is not unloaded here; release() below frees every sound.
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
    ScreenStateReceiver localScreenStateReceiver = this.screenReceiver;
    // Expects onBind to have registered the receiver first.
    unregisterReceiver(localScreenStateReceiver);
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

  public void onInit(int paramInt)
  {
    if (paramInt == 0)
    {
      // Before API 14 the engine could not be given in the constructor, so it is set here after
      // init.
      if (Build.VERSION.SDK_INT < 14)
      {
        String str = "com.google.android.tts";
        tts.setEngineByPackageName(str);
      }
      Locale localLocale = Locale.ENGLISH;
      if (tts == null)
      {
        initTts();
        return;
      }
      if (tts.isLanguageAvailable(localLocale) >= 0)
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

  /**
   * Returning true asks for onRebind when clients bind again.
   */
  public boolean onUnbind(Intent paramIntent)
  {
    return true;
  }

  public void playSound(int paramInt)
  {
    // Only one stream plays at a time; the one before is stopped.
    stopSound();
    int i = soundPool.play(paramInt, 1.0F, 1.0F, 0, 0, 0.0F);
    streamId = i;
  }

  public void showForegroundNotification()
  {
    Notification localNotification = new Notification();
    this.notification = localNotification;
    this.notification.icon = R.drawable.ic_launcher;
    // Flag 2 marks the notification as ongoing.
    this.notification.flags = 2;
    this.notification.tickerText = "Moved to background Interval Timer!";
    Intent localIntent = new Intent(getApplicationContext(), MainActivity.class);
    localIntent.setFlags(536870912);
    new String();
    String str3;
    // A roundsLeft of 0 shows the repeat label instead of a round count.
    if (this.roundsLeft == 0)
    {
      str3 = "round" + "--" + "repeat";
    }
    else
    {
      new String();
      String str1;
      // Phases 5 and 6 show round 0.
      if ((this.phase != 5) && (this.phase != 6))
        str1 = String.valueOf(((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount - this.roundsLeft + 1);
      else
        str1 = "0";
      int i2 = ((TimerSettings)this.intervals.get(this.intervalIndex)).repeatCount;
      str3 = "round " + str1 + " - " + i2;
    }
    // Flag 134217728 updates the extras of an existing PendingIntent.
    contentIntent = PendingIntent.getActivity(this, 0, localIntent, 134217728);
    Context localContext = getApplicationContext();
    String str4 = getString(R.string.app_name);
    String str5 = ((TimerSettings)this.intervals.get(this.intervalIndex)).title + " " + MainActivity.labels[this.phase] + "  " + str3;
    this.notification.setLatestEventInfo(localContext, str4, str5, contentIntent);
    startForeground(12345, this.notification);
  }

  public void startTimer()
  {
    if (timer != null)
      timer.cancel();
    long l = System.currentTimeMillis();
    this.lastTickMillis = l;
    Timer localTimer = new Timer();
    timer = localTimer;
    TimerTickTask localTimerTickTask = new TimerTickTask(this);
    // Ticks every 30 ms after 500 ms; real elapsed time is measured from lastTickMillis.
    localTimer.schedule(localTimerTickTask, 500L, 30L);
    if (this.phase == 0)
      this.speedFactor = 1;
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

  public void speak(String paramString)
  {
    // The first call with no engine only starts the engine, so that text is not spoken.
    if (tts == null)
    {
      initTts();
    }
    else if (paramString.length() > 0)
    {
      if (tts.isSpeaking())
        tts.stop();
      if ((paramString.equals(cueKeys[1])) || (paramString.equals(cueKeys[2])) || (paramString.equals(cueKeys[3]))
          || (paramString.equals("start exercise time")) || (paramString.equals("start break time")))
      {
        tts.speak(paramString, 0, null);
      }
      else if (paramString.equals("start interval timer"))
      {
        if (((TimerSettings)this.intervals.get(this.intervalIndex)).loopCount == 1)
        {
          String str3 = ((TimerSettings)this.intervals.get(this.intervalIndex)).title;
          tts.speak("start " + str3 + " time", 0, null);
        }
      }
      else if (paramString.equals("interval timer end"))
      {
        String str4 = ((TimerSettings)this.intervals.get(this.intervalIndex)).title;
        tts.speak(str4 + " time end", 0, null);
        // After the last interval, one second of silence and a completion message are queued.
        if (this.intervalIndex == this.intervals.size() - 1)
        {
          tts.playSilence(1000L, 1, null);
          tts.speak("interval timer is completed", 1, null);
        }
      }
    }
  }

  final void handleCue(int paramInt, String paramString)
  {
    // no cue type is handled here
    switch (paramInt)
    {
    default:
      return;
    }
  }
}
