package com.zenbevex.intervaltimer.plus;

/**
 * void callback. this callback does not take any arguments.
 */
public interface VoidCallback
{
    /**
     * Called with no arguments once an animation step ends.
     */
    public void run();
}
