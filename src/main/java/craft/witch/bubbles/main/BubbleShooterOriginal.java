package craft.witch.bubbles.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxActivity;

import craft.witch.bubbles.api.Platform;
import craft.witch.bubbles.api.google.GooglePlatformApi;

/**
 * The launcher activity: the Cocos2d-x activity that hosts the game.
 */
public class BubbleShooterOriginal extends Cocos2dxActivity {

    public static BubbleShooterOriginal _activity;
    public static boolean isCocos2dxLoaded;

    public ViewGroup mActivityContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        mActivityContentView = findViewById(android.R.id.content);
        // The engine is loaded once Cocos2dxActivity.onCreate has run.
        isCocos2dxLoaded = true;

        Platform.setApiInstance(new GooglePlatformApi(this));
        Platform.getApiInstance().silentSignIn();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Platform.getApiInstance().onActivityResult(requestCode, resultCode, data);
    }
}
