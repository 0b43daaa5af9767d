/*
 * Advances the service's interval timer by one whole second per effective run and announces each
 * step. Each run compares wall time with lastTickMillis, then counts down the current phase's
 * counter. It plays voice or sound cues and vibration, and at -1 moves on to the next phase, round
 * or interval, reloading targets through the service. It then either rebuilds the foreground
 * notification or broadcasts the switch, continue and timerSwitch extras to the activity's
 * receiver. All state lives in the service's fields, so intervals must be loaded and intervalIndex
 * in range.
 */
package com.zenbevex.intervaltimer.plus;

import android.app.Notification;
import android.content.Intent;

import java.util.TimerTask;

/**
 * Once-per-second state machine for the service: phase 5 is the lead-in countdown, phase 1 is
 * exercise time, phase 2 is break time.
 */
class TimerTickTask extends TimerTask {
   final IntervalTimerService service;

   TimerTickTask(final IntervalTimerService service) {
      this.service = service;
   }

   @Override
   public void run() {
      final long currentMillis = System.currentTimeMillis();
      final long delta = currentMillis - this.service.lastTickMillis;
      // A run does nothing until at least 1000 ms have passed since lastTickMillis, so the timer
      // can fire more often than once a second.
      if (delta >= 1000L) {
         this.service.lastTickMillis = 0L;
         // The excess carries over: at delta 1250 lastTickMillis is set 250 ms in the past, so the
         // next second elapses 750 ms later and ticks do not drift.
         this.service.lastTickMillis = System.currentTimeMillis() - (delta - 1000L);
         boolean timerSwitch = false;
         // timerEnd becomes false only when the last round of the last interval finishes, which
         // selects the completion path below.
         boolean timerEnd = true;

         // switchTimer marks a phase change on this tick; timerSwitch marks a move to the next
         // interval.
         boolean switchTimer = false;
         switch (this.service.phase) {
            case 1:
               // Each counter runs down through 0 to -1: at 3, 2 and 1 a cue plays, at 0 the next
               // phase is announced, and at -1 the switch happens, so 0 stays shown for one full
               // second.
               this.service.exerciseLeft--;
               // The last three seconds play a cue, spoken digits when voiceOrSound is 1 and a plain
               // beep otherwise.
               if (this.service.exerciseLeft == 3 || this.service.exerciseLeft == 2 || this.service.exerciseLeft == 1) {
                  if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                     // cueKeys is indexed by the seconds left, so it needs entries at 1, 2 and 3.
                     this.service.speak(IntervalTimerService.cueKeys[this.service.exerciseLeft]);
                  }
                  else {
                     this.service.playSound(IntervalTimerService.soundMinId);
                  }
                  // Vibration is added only with vibrationOn: short for countdown ticks, 1000 ms for
                  // phase changes.
                  if (this.service.vibrationOn) {
                     this.service.vibrator.vibrate(100L);
                  }
               }
               else if (this.service.exerciseLeft == 0) {
                  if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                     this.service.speak("start break time");
                  }
                  else {
                     this.service.playSound(IntervalTimerService.soundBreakId);
                  }
                  if (this.service.vibrationOn) {
                     this.service.vibrator.vibrate(1000L);
                  }

               }
               else if (this.service.exerciseLeft == -1) {
                  // The time targets are reloaded before the break starts counting down.
                  this.service.phase = 2;
                  this.service.loadTimeTargets();
                  switchTimer = true;
               }
               break;
            case 2:
               this.service.breakLeft--;
               if (this.service.breakLeft == 3 || this.service.breakLeft == 2 || this.service.breakLeft == 1) {
                  if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                     this.service.speak(IntervalTimerService.cueKeys[this.service.breakLeft]);
                  }
                  else {
                     this.service.playSound(IntervalTimerService.soundMinId);
                  }
                  if (this.service.vibrationOn) {
                     this.service.vibrator.vibrate(100L);
                  }

               }
               else if (this.service.breakLeft == 0) {
                  // On an interval's last round the end cue plays; any other round announces
                  // exercise time again.
                  if (this.service.roundsLeft == 1) {
                     if (this.service.intervalIndex < this.service.intervals.size() - 1) {
                        if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                           this.service.speak("interval timer end");
                        }
                        else {
                           this.service.playSound(IntervalTimerService.soundEndId);
                        }
                     }
                     else if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                        this.service.speak("interval timer end");
                     }
                     else {
                        this.service.playSound(IntervalTimerService.soundEndId);
                     }

                     if (this.service.vibrationOn) {
                        this.service.vibrator.vibrate(1000L);
                     }
                  }
                  else {
                     if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                        this.service.speak("start exercise time");
                     }
                     else {
                        this.service.playSound(IntervalTimerService.soundStartId);
                     }
                     if (this.service.vibrationOn) {
                        this.service.vibrator.vibrate(1000L);
                     }
                  }

                  // A record is saved on each break's zero second, after its cue.
                  this.service.saveRecord();
               }
               else if (this.service.breakLeft == -1) {
                  // The last round of the last interval ends the whole timer.
                  if ((this.service.intervalIndex == this.service.intervals.size() - 1) && (this.service.roundsLeft == 1)) {
                     // While speech is still playing, breakLeft goes back to 0 and the run
                     // returns, so the next tick decrements it to -1 again and retries until
                     // speaking stops.
                     if (IntervalTimerService.tts.isSpeaking()) {
                        this.service.breakLeft = 0;
                        return;
                     }

                     // With sound cues (voiceOrSound 0), countdownFrom holds the switch: starting
                     // at 3 it delays three extra ticks (3 to 2, 2 to 1, 1 to 0) without replaying
                     // the zero cue, then resets to 3.
                     if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 0) {
                        if (this.service.countdownFrom >= 1) {
                           this.service.breakLeft = 0;
                           --this.service.countdownFrom;
                           return;
                        }

                        this.service.countdownFrom = 3;
                     }

                     timerEnd = false;
                  }
                  else if (this.service.roundsLeft == 1) {
                     if (IntervalTimerService.tts.isSpeaking()) {
                        this.service.breakLeft = 0;
                        return;
                     }

                     if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 0) {
                        if (this.service.countdownFrom >= 1) {
                           this.service.breakLeft = 0;
                           --this.service.countdownFrom;
                           return;
                        }

                        this.service.countdownFrom = 3;
                     }

                     this.service.phase = 5;
                     ++this.service.intervalIndex;
                     this.service.loadTimeTargets();
                     this.service.loadRounds();
                     this.service.loadSounds();
                     timerEnd = true;
                     timerSwitch = true;
                  }
                  else {
                     this.service.phase = 1;
                     this.service.loadTimeTargets();
                     // A roundsLeft of 0 is never decremented, so that interval repeats without
                     // end; the notification shows it as round--repeat.
                     if (this.service.roundsLeft != 0) {
                        --this.service.roundsLeft;
                     }
                  }
                  switchTimer = true;
               }
               break;
            case 5:
               // Spends one tick announcing the start; startCuesLeft is set back to 1 when the
               // lead-in ends, so the announcement repeats for the next interval.
               if (this.service.startCuesLeft >= 1) {
                  --this.service.startCuesLeft;
                  this.service.speak("start interval timer");
                  return;
               }
               // preparationLeft follows the same 3, 2, 1, 0, -1 pattern as the other counters.
               --this.service.preparationLeft;
               if (this.service.preparationLeft == 3 || this.service.preparationLeft == 2 || this.service.preparationLeft == 1) {
                  if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                     this.service.speak(IntervalTimerService.cueKeys[this.service.preparationLeft]);
                  }
                  else {
                     this.service.playSound(IntervalTimerService.soundMinId);
                  }
                  if (this.service.vibrationOn) {
                     this.service.vibrator.vibrate(100L);
                  }

               }
               else if (this.service.preparationLeft == 0) {
                  if (this.service.intervals.get(this.service.intervalIndex).voiceOrSound == 1) {
                     this.service.speak("start exercise time");
                  }
                  else {
                     this.service.playSound(IntervalTimerService.soundStartId);
                  }
                  if (this.service.vibrationOn) {
                     this.service.vibrator.vibrate(1000L);
                  }

               }
               else if (this.service.preparationLeft == -1) {
                  this.service.phase = 1;
                  this.service.loadTimeTargets();
                  this.service.startCuesLeft = 1;
                  switchTimer = true;
               }
               break;
         }

         // On completion, an existing notification is replaced by a completion notice, and
         // continue=false is broadcast whatever screenOn is, so the receiver resets the timer.
         if (!timerEnd) {
            if (this.service.notification != null) {
               this.service.notification = new Notification();
               this.service.notification.icon = R.drawable.ic_launcher;
               this.service.notification.flags = Notification.FLAG_ONGOING_EVENT;
               this.service.notification.setLatestEventInfo(this.service.getApplicationContext(), this.service.getString(R.string.app_name), "Interval timer is completed!", IntervalTimerService.contentIntent);
               this.service.startForeground(12345, this.service.notification);
            }

            final Intent intent = new Intent("IntervalTimerService");
            intent.putExtra("continue", timerEnd);
            this.service.broadcaster.sendBroadcast(intent);
         }
         else if ((this.service.notification != null) && this.service.screenOn) {
            // The ongoing notification is rebuilt only on ticks where isAtTarget holds, not on
            // every tick.
            if (this.service.isAtTarget()) {
               this.service.notification = new Notification();
               this.service.notification.icon = R.drawable.ic_launcher;
               this.service.notification.flags = Notification.FLAG_ONGOING_EVENT;
               String text;
               if (this.service.roundsLeft == 0) {
                  text = "round--repeat";
               }
               else {
                  text = "round ";
                  // The round shown is repeatCount - roundsLeft + 1: with repeatCount 5,
                  // roundsLeft 5 reads round 1 - 5 and roundsLeft 1 reads round 5 - 5; phases 5
                  // and 6 show 0.
                  if (this.service.phase != 5 && this.service.phase != 6) {
                     text = String.valueOf(text) + (this.service.intervals.get(this.service.intervalIndex).repeatCount - this.service.roundsLeft + 1);
                  }
                  else {
                     text = String.valueOf(text) + "0";
                  }

                  text = String.valueOf(text) + " - " + this.service.intervals.get(this.service.intervalIndex).repeatCount;
               }
               // MainActivity.labels is indexed by phase, so it needs an entry at every phase
               // value used, up to 5.
               this.service.notification.setLatestEventInfo(this.service.getApplicationContext(), this.service.getString(R.string.app_name), String.valueOf(this.service.intervals.get(this.service.intervalIndex).title) + " " + MainActivity.labels[this.service.phase] + "  " + text, IntervalTimerService.contentIntent);
               this.service.startForeground(12345, this.service.notification);
            }
         }
         else if ((this.service.notification == null) && this.service.screenOn) {
            final Intent intent = new Intent("IntervalTimerService");
            intent.putExtra("switch", switchTimer);
            intent.putExtra("continue", timerEnd);
            intent.putExtra("timerSwitch", timerSwitch);
            this.service.broadcaster.sendBroadcast(intent);
         }
      }
   }
}
