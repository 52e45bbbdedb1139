// Stand-in for the hotfix runtime's helper (not shipped here).
package com.mihoyo.hotfix.runtime.helper;

public final class ArrayHelper {
    public static final Object[] EMPTY = new Object[0];
}
