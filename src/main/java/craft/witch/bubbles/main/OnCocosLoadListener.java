package craft.witch.bubbles.main;

/**
 * Callback notified when Cocos2d-x has loaded.
 */
public interface OnCocosLoadListener {

    /**
     * Takes no arguments; the listener only learns that loading has finished.
     */
    void onCocosLoaded();

}
