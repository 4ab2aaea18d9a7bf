/*
 * Declares an empty package-private class with no fields, methods or behaviour of its own.
 */
package com.pelsavio.virdroid.lockscreen;

class LockPatternStub {


}
