/*
 * Class with no members; its instances carry no state and no behavior.
 */
package com.pelsavio.virdroid.launcher;

class EmptyHolder {
}
