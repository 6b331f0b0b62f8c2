/*
 * Stand-in for the game's native (C++) half. Java calls that would cross into native code land here:
 * each is logged and kept, in order, so that a run or a test can see what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Cocos2dxNative {

    private static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private Cocos2dxNative() {
    }

    /** Records a native call as "method[arg, ...]". */
    public static void call(String method, Object... args) {
        String call = method + Arrays.toString(args);
        Log.i("Cocos2dxNative", call);
        CALLS.add(call);
    }

    /** The native calls made so far in this process. */
    public static List<String> calls() {
        return CALLS;
    }
}
