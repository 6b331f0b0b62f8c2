package com.nortarix.crosspromotion;

import org.cocos2dx.lib.Cocos2dxNative;

/**
 * Cross promotion, run by the game's native half.
 */
public class CrossPromotion {

    /**
     * A call into the native half; the sign-in makes it before its screen opens.
     */
    public static void nativeOpened() {
        Cocos2dxNative.call("CrossPromotion.nativeOpened");
    }
}
