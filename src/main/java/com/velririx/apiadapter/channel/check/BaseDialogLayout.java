/*
 * Builds a vertical dialog body with a white fill and all corners rounded. Factory methods each
 * create one piece: a title bar with a close button, grey content text, a thin divider, and a row
 * of two weighted buttons. The factories do not add these pieces to this layout, so callers must
 * add the returned views themselves. Each factory also stores the views it builds in the public
 * fields, so the matching getters return null until that factory has run and return the newest
 * view if it runs again. The fixed ids on the buttons let click handling find them with
 * findViewById.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class BaseDialogLayout extends LinearLayout {
    /**
     * Fixed view ids for the left, right and close buttons, so that listeners or findViewById
     * lookups can tell the three apart.
     */
    public static final int left_btn = 10002;
    public static final int right_btn = 10003;
    public static final int close_btn = 10004;

    private UiHelper uiHelper;
    private Context context;
    public Button leftButton;
    public Button rightButton;
    public TextView contentTextView;
    public TextView titleTextView;
    public RoundedButton closeButton;
    public ImageView line;

    public BaseDialogLayout(Context context) {
        super(context);
        this.context = context;
        uiHelper = new UiHelper(context);
        setOrientation(VERTICAL);
        // 设置布局参数和背景

        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        setBackgroundDrawable(createRoundedBackground("#FFFFFF", true));


    }


    public RelativeLayout getTitle(String title) {
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        // The title bar rounds only its top corners, so its top follows the dialog's rounded top
        // while its bottom edge meets the content below squarely.
        titleBar.setBackgroundDrawable(createRoundedBackground("#FFFFFF", false));

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                uiHelper.dpToPx(45)
        );
        // The title spans the full width at a fixed 45 dp height with centered gravity, so the
        // text stays centered in the bar whether or not the close button is there.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView = new TextView(context);
        titleTextView.setLayoutParams(titleParams);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(16);
        titleTextView.setText(title);

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                uiHelper.dpToPx(20),
                uiHelper.dpToPx(20)
        );
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL); // 右边，垂直居中
        // The 20 dp close button sits against the right edge, inset 15 dp and vertically centered,
        // so it overlaps the right end of the full-width title.
        closeParams.rightMargin = uiHelper.dpToPx(15);
        closeButton = new RoundedButton(context);
        closeButton.updateBackground(uiHelper.dpToPx(20), uiHelper.dpToPx(20), uiHelper.dpToPx(10));
        closeButton.setLayoutParams(closeParams);

        closeButton.setId(close_btn);

        // The close button is added after the title, so it draws above the title text where the
        // two overlap.
        titleBar.addView(titleTextView);
        titleBar.addView(closeButton);
        return titleBar;
    }

    public TextView getContent(String contentString) {

        contentTextView = new TextView(context);
        contentTextView.setLayoutParams(uiHelper.createParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,20,0,20,0
        ));
        contentTextView.setTextColor(Color.parseColor("#757575"));
        contentTextView.setTextSize(14);
        contentTextView.setText(contentString);
        return contentTextView;
    }

    public LinearLayout.LayoutParams getMyLayoutParams(){
        return uiHelper.createCenteredParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }



    /**
     * Returns null until getTitle has created the close button; after repeated getTitle calls it
     * returns the latest one.
     */
    public Button getCloseButton(){
        return closeButton;
    }

    /**
     * Makes a solid drawable with a 10 dp radius; color must be a string that Color.parseColor
     * accepts, or IllegalArgumentException is thrown.
     */
    private Drawable createRoundedBackground(String color,boolean isRoundedAll) {
        int radius = uiHelper.dpToPx(10); // 圆角半径
        int fillColor =  Color.parseColor(color); // 填充颜色

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // The uniform radius set here is what the true case keeps; in the false case,
        // setCornerRadii below replaces it with per-corner values.
        gradientDrawable.setCornerRadius(radius);
        if (isRoundedAll){
            gradientDrawable.setCornerRadius(radius); // 圆角
        }else {
            // Radii come in x,y pairs clockwise from top-left, so only the two top corners are
            // rounded; for example, if dpToPx(10) gives 30, the array is 30,30,30,30,0,0,0,0.
            gradientDrawable.setCornerRadii(new float[]{
                    radius, radius,  // 左上
                    radius, radius,  // 右上
                    0, 0,  // 右下
                    0, 0   // 左下
            });
        }


        return gradientDrawable;
    }
    public  ImageView getPartingLine(){
        // A one-pixel-tall grey rule across the full width; the values 0, 12, 0, 0 are passed to
        // uiHelper.createParams with the size.
        ImageView line = new ImageView(context);
        line.setLayoutParams(uiHelper.createParams(
                LayoutParams.MATCH_PARENT,
                1,0,12,0,0
        ));
        line.setBackgroundColor(Color.parseColor("#C2C2C2"));
        return  line;
    }

    /**
     * Builds a horizontal row in which each button has weight 1, so the two buttons split the
     * width left over after the divider equally. Each call replaces the leftButton, rightButton
     * and line fields.
     */
    public LinearLayout getLeftRightButton(String leftText,String rightText) {
        LinearLayout leftRightButton = new LinearLayout(context);
        leftRightButton.setLayoutParams(uiHelper.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        leftRightButton.setOrientation(HORIZONTAL);


        leftButton = new Button(context);
        leftButton.setId(left_btn);
        LinearLayout.LayoutParams leftParams = uiHelper.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                45
        );
        leftParams.weight =1;
        leftButton.setLayoutParams(leftParams);
        leftButton.setText(leftText);
        leftButton.setTextColor(Color.parseColor("#636363"));
        leftButton.setTextSize(16);
        leftButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        leftButton.setBackgroundDrawable(createButtonBackground(false));

        leftRightButton.addView(leftButton);


        // The divider is 1 wide and fills the row height, and it sits between the buttons because
        // of the order the views are added. Each call overwrites the line field, so getLine
        // returns the divider from the latest call.
        line = new ImageView(context);
        line.setLayoutParams(uiHelper.createParams(
                1,
                LayoutParams.MATCH_PARENT,0,0,0,0
        ));
        line.setBackgroundColor(Color.parseColor("#F4F4F4"));
        leftRightButton.addView(line);



        rightButton = new Button(context);
        rightButton.setId(right_btn);
        LinearLayout.LayoutParams rightParams = uiHelper.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                45
        );
        rightParams.weight =1;
        rightButton.setLayoutParams(rightParams);
        rightButton.setText(rightText);
        rightButton.setTextColor(Color.parseColor("#FE7300"));
        rightButton.setTextSize(16);
        rightButton.setBackgroundDrawable(createButtonBackground(true));
        leftRightButton.addView(rightButton);

        return  leftRightButton;
    }

    /**
     * The getters for leftButton, rightButton and line return null until getLeftRightButton has
     * run.
     */
    public  Button getLeftButton(){
        return  leftButton;
    }
    public  Button getRightButton(){
        return  rightButton;
    }
    public  ImageView getLine(){
        return  line;
    }

    /**
     * Builds a state list with only pressed and disabled entries, both white, differing only in
     * which corners are rounded. An enabled button that is not pressed matches no entry and so
     * draws no background of its own, letting the dialog's white show through.
     */
    private Drawable createButtonBackground(boolean isRight) {
        int radius = uiHelper.dpToPx(10); // 圆角半径
        int disabledColor = Color.parseColor("#FFFFFF"); // 填充颜色
        int pressedColor = Color.parseColor("#FFFFFF"); // 填充颜色

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(pressedColor);


        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(disabledColor);





        // The right button rounds both bottom corners and the left button rounds only its
        // bottom-left; with a radius of 30 the right arrays read 0,0,0,0,30,30,30,30.
        if (isRight){
            // 按下状态的背景
            pressedDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    radius, radius,  // 右下
                    radius, radius   // 左下
            });
            // 禁用状态的背景
            disabledDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    radius, radius,  // 右下
                    radius, radius   // 左下
            });
        }else {
            // 按下状态的背景
            pressedDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    0, 0,  // 右下
                    radius, radius   // 左下
            });
            // 禁用状态的背景
            disabledDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    0, 0,  // 右下
                    radius, radius   // 左下
            });
        }




        StateListDrawable stateListDrawable = new StateListDrawable();
        // States are matched in the order they are added, so a button that is both pressed and
        // disabled gets the pressed drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);

        return stateListDrawable;
    }


}
