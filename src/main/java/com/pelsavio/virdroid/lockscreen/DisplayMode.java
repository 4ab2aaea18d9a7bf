package com.pelsavio.virdroid.lockscreen;

/**
 * How to display the current pattern.
 * 
 */
public enum DisplayMode {

    /**
     * The pattern drawn is correct.
     */
    Correct,

    /**
     * Animate the pattern.
     */
    Animate,

    /**
     * The pattern is wrong.
     */
    Wrong;
}
