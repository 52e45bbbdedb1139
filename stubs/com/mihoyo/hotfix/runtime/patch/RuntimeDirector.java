// Stand-in for the hotfix runtime's director (not shipped here); the patch runtime hands one in.
package com.mihoyo.hotfix.runtime.patch;

public interface RuntimeDirector {
    boolean isRedirect(int index);

    Object invocationDispatch(int index, Object receiver, Object... args);
}
