/*
 * Builds the content of a limit notice on top of BaseDialogLayout: a centred, scrollable text
 * block, a thin divider and a bottom bar with "关闭" and "退出游戏" buttons. The bar stays hidden until
 * showBottomBtns is called. Text is set either as one string or as a numbered list. The buttons
 * come from the base class getters, and the right one can be hidden on its own.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 限制提示对话框布局
 */
public class LimitAlertDialogLayout extends BaseDialogLayout
{
  private final Context context;
  private UiHelper uiHelper;
  private TextView content;
  private LinearLayout bottomButton;
  private Button exitButton;

  public LimitAlertDialogLayout(Context context) {
    super(context);
    this.context = context;
    uiHelper = new UiHelper(context);
    // The text view comes from the base class with empty text and is then restyled here.
    content = getContent("");
    content.setLineSpacing(1, 1);
    content.setScrollBarStyle(1);
    content.setGravity(Gravity.CENTER);
    content.setTextSize(16);
    content.setTextColor(Color.parseColor("#333333"));
    content.setLayoutParams(uiHelper.createParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,20, 24, 20, 24));
    // ScrollingMovementMethod lets text longer than the dialog scroll inside the view instead of
    // being cut off.
    content.setMovementMethod(ScrollingMovementMethod.getInstance());

    final View dividerLine = new ImageView(context);
    dividerLine.setLayoutParams(uiHelper.createParams(LayoutParams.MATCH_PARENT, 1, 0, 0,0,0));
    dividerLine.setBackgroundColor(Color.parseColor("#F4F4F4"));

    bottomButton = getLeftRightButton("关闭","退出游戏");
    exitButton = getRightButton();
    // GONE rather than INVISIBLE, so the hidden bar takes no space until showBottomBtns.
    bottomButton.setVisibility(GONE);
    addView(content);
    addView(dividerLine);
    addView(bottomButton);
  }

  public void setContent(String text){
    content.setText(text);
  }
  public Button getRightBtn(){
    return getRightButton();
  }
  public Button getLeftBtn(){
    return  getLeftButton();
  }
  public void showBottomBtns(){
    bottomButton.setVisibility(VISIBLE);
  }
  /**
   * Numbers the items and ends every item but the last with "；" and a newline, and the last with
   * "。". For example ["a","b"] gives "1、a；\n2、b。", and an empty list gives empty text.
   */
  public void setContent(List<String> data){
    StringBuilder content = new StringBuilder();
    for( int i = 0;i < data.size(); i++){
      if(i != data.size() - 1){
        content.append((i + 1) + "、").append(data.get(i)).append("；\n");
      }else{
        content.append((i + 1) + "、").append(data.get(i)).append("。");
      }
    }
    setContent(content.toString());
  }
  public void reSetBackgroundDrawable(){
  }
  /**
   * The dialog base uses these params to size this layout: 300 wide, height wrapped, centred.
   */
  public LinearLayout.LayoutParams getMyLayoutParams()
  {
    return uiHelper.createCenteredParams(300,LayoutParams.WRAP_CONTENT);
  }
  /**
   * Hides only the right-hand exit button; the left close button stays.
   */
  public void hideExitButton(){
    exitButton.setVisibility(GONE);
  }
  /**
   * Corner radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
   * the right button rounds only its bottom-right corner and the left one its bottom-left,
   * following the dialog's rounded corners. The state list gives pressedDrawable for pressed and
   * normalDrawable for disabled.
   */
  private Drawable createButtonBackground(boolean rightBtnBg)
  {
    int radius = uiHelper.dpToPx(10);
    int normalColor = Color.parseColor("#3131DD");
    int pressedColor = Color.parseColor("#3131DD");
    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setColor(normalColor);
    GradientDrawable pressedDrawable = new GradientDrawable();
    pressedDrawable.setColor(pressedColor);
    if(rightBtnBg){
      pressedDrawable.setCornerRadii(new float[] {0, 0, 0, 0, radius, radius, 0, 0});
    } else {
      pressedDrawable.setCornerRadii(new float[] {0, 0, 0, 0, 0, 0, radius, radius});
    }
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, pressedDrawable);
    stateListDrawable.addState(new int[] {-android.R.attr.state_enabled}, normalDrawable);
    return stateListDrawable;
  }
  /**
   * A 10 dp radius on all corners, the same radius the button corners use.
   */
  private Drawable createBackgroundDrawable()
  {
    int radius = uiHelper.dpToPx(10);
    int normalColor = Color.parseColor("#FAFAFA");
    GradientDrawable normalDrawable = new GradientDrawable();
    normalDrawable.setColor(normalColor);
    normalDrawable.setCornerRadius(radius);
    return normalDrawable;
  }
  /**
   * Divides by display density and rounds half up: 45 px at density 2.0 gives 22.5 + 0.5 = 23. If
   * the density can't be read, the pixel value is returned truncated.
   */
  public int px2dp(float pxValue) {
    float scale;
    try {
      scale = context.getResources().getDisplayMetrics().density;
    } catch (Exception e) {
      return (int) pxValue;
    }
    return (int) (pxValue / scale + 0.5f);
  }

}
