package com.pelsavio.virdroid.lockscreen;

import java.util.List;

/**
 * Callbacks for the user's drawing of a lock pattern.
 * 
 */
public interface OnPatternListener {
    /**
     * A new pattern has begun.
     */
    void onPatternStart();

    /**
     * The pattern was cleared.
     */
    void onPatternCleared();

    /**
     * A new segment of the pattern has been detected.
     * 
     * @param pattern
     *            The pattern as it has been drawn so far.
     */
    void onPatternCellAdded(List pattern);

    /**
     * The user has completed a pattern.
     * 
     * @param pattern
     *            The pattern.
     */
    void onPatternDetected(List pattern);
}
