/*
 * Declares a final class with no members, holding no state or behavior.
 */
package com.pelsavio.virdroid;

public final class EmptyHolder {

}
