/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelsavio.virdroid.ui;

class EmptyHolder
{
}
