/*
 * Shows a splash screen with a white background, then launches this package's activity for action
 * game.intent.action.qk.MAIN and finishes.
 */
package com.velririx;

import android.content.Intent;
import android.graphics.Color;

public class SplashActivity extends GameSplashActivity {

    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setAction("game.intent.action.qk.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
