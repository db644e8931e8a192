/*
 * Abstract full-screen splash activity that either hands the splash to the channel adapter or
 * plays drawables named splash_img_0, splash_img_1 and so on. Every path calls stopSplash, which
 * shows the SDK privacy prompt: in the adapter path before the adapter's splash, and in the local
 * path after the last image, or at once when there is none. Success continues with the adapter
 * splash or with the subclass's onSplashStop; failure closes the task with finishAffinity.
 * showSplash chains itself from each animation's end and uses the animating flag against overlap.
 */
package com.velririx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**************************************
 * 功能：闪图
 *
 */

public abstract class GameSplashActivity extends Activity {
    /**
     * Drawable ids in name order, filled by startSplash and read by index in showSplash.
     */
    private List<Integer> splashIds = new ArrayList<Integer>();
    private RelativeLayout splashLayout;
    private ImageView splashImage;
    /**
     * True while an image's fade set runs; showSplash returns early while it is set.
     */
    private boolean animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Log.d("BaseLib", "splashActivity onCreate");

        // When the adapter supports SPLASH, the privacy prompt comes first and the adapter's
        // splash runs only on success.
        if (Extend.getInstance().isFunctionSupported(FuncType.SPLASH)) {
            stopSplash(new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {
                    Extend.getInstance().callFunction(GameSplashActivity.this, FuncType.SPLASH);
                }

                @Override
                public void onFailed(Object... args) {
                    //启动闪屏失败，退出
                    finishAffinity();
                }
            });
        } else {
            startSplash();
        }


    }

    public void startSplash() {
        //先取出splash图片，为空则直接退出
        int index = 0;
        // getIdentifier returns 0 when no drawable of that name exists, so a missing splash_img_0
        // goes straight to the privacy prompt and onSplashStop.
        int splashImgId = getResources().getIdentifier("splash_img_" + index, "drawable", getPackageName());
        if (splashImgId == 0) {
            stopSplash(new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {
                    onSplashStop();
                }

                @Override
                public void onFailed(Object... args) {
                    //启动闪屏失败，退出
                    finishAffinity();
                }
            });
            return;
        }

        // index is still 0 and post-incremented, so splash_img_0 is looked up again and added; the
        // loop stops at the first missing number, so with images 0, 1 and 3 only 0 and 1 are
        // shown.
        while ((splashImgId = getResources().getIdentifier("splash_img_" + index++, "drawable", getPackageName())) != 0) {
            splashIds.add(splashImgId);
        }

        //先初始化
        initSplashView();
        //开始闪屏
        showSplash(0);
    }

    public void stopSplash(BaseCallBack callBack) {
        // Delegates to the SDK privacy prompt, which reports the outcome through callBack.
        Sdk.getInstance().showPrivace(this, callBack);
    }


    private void initSplashView() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        // Kept invisible until showSplash starts the first animation.
        splashLayout.setVisibility(View.INVISIBLE);
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, imgLP);

        setContentView(splashLayout, layoutParam);
    }

    /**
     * 创建动画
     */
    private static Animation createSplashAnimation() {
        //淡入
        final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        alphaAnim.setDuration(500);
        //淡出
        final AlphaAnimation goneAnim = new AlphaAnimation(1f, 0f);
        goneAnim.setInterpolator(new AccelerateInterpolator());
        goneAnim.setStartOffset(1500);
        goneAnim.setDuration(500);
        final AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnim);
        set.addAnimation(goneAnim);
        return set;
    }

    private void showSplash(final int index) {
        // An index past the last image ends the sequence and shows the privacy prompt.
        if (splashIds.size() > index) {
            if (animating) {
                return;
            }
            animating = true;

            //淡入
            splashImage.setImageResource(splashIds.get(index));
            final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            alphaAnim.setDuration(500);
            //淡出
            final AlphaAnimation goneAnim = new AlphaAnimation(1f, 0f);
            goneAnim.setInterpolator(new AccelerateInterpolator());
            // AnimationSet(false) keeps each child's own interpolator; the fade-in runs from 0 to
            // 500 ms and the fade-out from 1500 to 2000 ms, so each image stays fully visible for
            // about one second.
            goneAnim.setStartOffset(1500);
            goneAnim.setDuration(500);
            final AnimationSet set = new AnimationSet(false);
            set.addAnimation(alphaAnim);
            set.addAnimation(goneAnim);
            set.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {

                }

                public void onAnimationRepeat(Animation animation) {

                }

                public void onAnimationEnd(Animation animation) {
                    //隐藏splash
                    splashLayout.setVisibility(View.INVISIBLE);
                    animating = false;
                    // The next image starts only after this set ends and the flag is cleared, so
                    // images play strictly one after another.
                    showSplash(index + 1);
                }
            });
            // The animation is started first and the layout shown after it, so the image begins at
            // alpha 0.
            splashLayout.startAnimation(set);
            splashLayout.setVisibility(View.VISIBLE);
        } else {
            stopSplash(new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {
                    onSplashStop();
                }

                @Override
                public void onFailed(Object... args) {
                    //启动闪屏失败，退出
                    finishAffinity();
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initAndShowSplash() {
        splashLayout = new RelativeLayout(this);
        splashLayout.setBackgroundColor(getBackgroundColor());
        splashLayout.setVisibility(View.INVISIBLE);
        final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashImage = new ImageView(this);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final RelativeLayout.LayoutParams imgLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        splashLayout.addView(splashImage, imgLP);

        setContentView(splashLayout, layoutParam);

        showSplash(0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever the request and result codes, runs startSplash again.
        startSplash();
    }

    /**
     * 设定背景颜色
     */
    public abstract int getBackgroundColor();

    /**
     * 闪图停止后的处理
     *
     */
    public abstract void onSplashStop();
}
