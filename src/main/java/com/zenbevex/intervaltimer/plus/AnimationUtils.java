/*
 * Static helpers that run AlphaAnimation fades on views and leave follow-up steps to listener
 * classes that fire when a fade ends. Each helper sets a duration, keeps the end alpha with
 * fill-after, and attaches a listener where a second step is needed. Effects such as fading out
 * and back in, or swapping an image while it is hidden, need only one call because the listener
 * starts the second animation from onAnimationEnd.
 */
package com.zenbevex.intervaltimer.plus;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

public class AnimationUtils
{

    /**
     * Fill-after keeps toAlpha after the end, so a zero duration sets the alpha at once;
     * RevealAnimationListener uses it this way with 1.0 to 0.3.
     */
    public static void fadeTo(View target, long duration, float fromAlpha, float toAlpha)
    {

        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        target.startAnimation(animation);
    }

    /**
     * Fades fully out; FadeOutThenShowListener then runs callBack while the view is at alpha 0 and
     * fades it back in over restoreDuration.
     */
    public static void fadeOutAndRestore(View target, long duration, long restoreDuration, VoidCallback callBack)
    {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeOutThenShowListener(callBack, restoreDuration, target));
        target.startAnimation(animation);
    }

    /**
     * Once the fade ends, VisibilityToggleListener sets the matching visibility, and for a SeekBar
     * the enabled state.
     */
    public static void fadeVisibility(View target, long duration, boolean visible)
    {
        AlphaAnimation animation;
        if (visible)
        {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else
        {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new VisibilityToggleListener(visible, target));
        target.startAnimation(animation);
    }

    /**
     * Same fade as fadeVisibility, but callBack runs after a fade-out ends and never after a
     * fade-in.
     */
    public static void fadeVisibilityThen(View target, long duration, boolean visible, VoidCallback callBack)
    {
        AlphaAnimation animation;
        if (visible)
        {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else
        {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new VisibilityCallbackListener(visible, target, callBack));
        target.startAnimation(animation);
    }

    /**
     * A fades out while B fades in over duration ms; when B's fade ends, A is hidden and B shown.
     */
    public static void crossFade(View swapLayoutA, View swapLayoutB, int duration)
    {
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1.0f, 0.0f);

        alphaAnimationIn.setDuration(duration);
        alphaAnimationOut.setDuration(duration);
        alphaAnimationIn.setFillAfter(true);
        alphaAnimationOut.setFillAfter(true);
        // Only B's animation gets the listener: both fades share one duration, so when B ends, A
        // is already at alpha 0 and can be hidden.
        alphaAnimationIn.setAnimationListener(new SwapViewsListener(swapLayoutA, swapLayoutB));

        swapLayoutA.startAnimation(alphaAnimationOut);
        swapLayoutB.startAnimation(alphaAnimationIn);
    }

    /**
     * The first button dims from 1.0 to 0.3 while the second brightens from 0.3 to 1.0, and both
     * stay at their end alpha.
     */
    public static void dimButtons(Button startButton1, Button startButton2, long duration)
    {
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.3f);
        AlphaAnimation animation2 = new AlphaAnimation(0.3f, 1.0f);
        animation1.setDuration(duration);
        animation2.setDuration(duration);
        animation1.setFillAfter(true);
        animation2.setFillAfter(true);
        startButton1.startAnimation(animation1);
        startButton2.startAnimation(animation2);
    }

    /**
     * ImageSwapListener sets resId while the image is faded out, then fades it back in over
     * restoreDuration.
     */
    public static void fadeOutSwapImage(ImageView target, int resId, long duration, long restoreDuration)
    {
        AlphaAnimation animation;
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ImageSwapListener(target, resId, restoreDuration));
        target.startAnimation(animation);
    }

    public static void fadeToDim(View target, long duration, long restoreDuration, VoidCallback callBack)
    {
        // Fades in only as far as 0.7; FadeToDimListener then runs callBack and fades from 0.7 to
        // 0 over restoreDuration.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 0.7f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new FadeToDimListener(callBack, restoreDuration, target));
        target.startAnimation(animation);
    }
}
