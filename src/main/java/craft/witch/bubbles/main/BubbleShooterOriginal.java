/*
 * Hosts the Cocos2d-x game activity: on creation it publishes itself through static fields,
 * releases the queued native calls, installs the Google platform API and starts a silent sign-in,
 * then builds the ads module; later lifecycle callbacks and activity results are forwarded to the
 * ads module and the platform API.
 */
package craft.witch.bubbles.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.nortarix.monetization.ads.AdsModule;

import org.cocos2dx.lib.Cocos2dxActivity;

import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.google.GooglePlatformApi;
import craft.witch.bubbles.tools.NativeMethodsExecutorManager;

/**
 * The launcher activity: the Cocos2d-x activity that hosts the game.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity {

    public static BubbleShooterOriginal _activity;
    public static boolean isCocos2dxLoaded;

    public ViewGroup mActivityContentView;

    private AdsModule mAdsModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        mActivityContentView = findViewById(android.R.id.content);
        // The engine is loaded once Cocos2dxActivity.onCreate has run.
        isCocos2dxLoaded = true;
        // Calls queued for the native half run from now on.
        NativeMethodsExecutorManager.getInstance().onCocosLoaded();

        // Set here so that onActivityResult, which reads it back, reaches the API that started the
        // sign-in screen.
        Platform.setApiInstance(new GooglePlatformApi(this));
        Platform.getApiInstance().silentSignIn();

        // Created last in onCreate; onPause, onResume and onDestroy all call into it.
        mAdsModule = new AdsModule(new BridgeInterfaceMethods());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdsModule.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdsModule.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ads module is torn down before the superclass destroys the activity.
        mAdsModule.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
    }
}
