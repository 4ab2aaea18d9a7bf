package com.pelsavio.virdroid.lockscreen;

/**
 * The states of a screen that asks for the lock pattern: PatternUnlockActivity and
 * ConfirmLockPattern.
 */
enum UnlockStage {

    /**
     * Waiting for the pattern.
     */
    NeedToUnlock,

    /**
     * The last pattern was wrong; waiting for another.
     */
    NeedToUnlockWrong,

    /**
     * Too many wrong patterns; input is off until the lockout deadline.
     */
    LockedOut
}
