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

/**
 * Base for white rounded dialogs built from parts: title bar, content text, divider and a
 * two-button row. Each builder call creates new views and overwrites the matching public field;
 * the getters return null until their builder has run.
 */
public abstract class BaseDialogLayout extends LinearLayout {
    /**
     * View ids for the buttons, for lookup with findViewById; they must not clash with other ids
     * in the same dialog.
     */
    public static final int left_btn = 10002;
    public static final int right_btn = 10003;
    public static final int close_btn = 10004;

    private UiHelper checkUtils;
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
        checkUtils = new UiHelper(context);
        setOrientation(VERTICAL);
        // 设置布局参数和背景

        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        // All four corners rounded; the title bar rounds only the top two so it fits inside this
        // outline.
        setBackgroundDrawable(createRoundedBackground("#FFFFFF", true));


    }


    /**
     * Title row: 45dp high centred text with a 20dp close button 15dp in from the right edge.
     */
    public RelativeLayout getTitle(String title) {
        RelativeLayout myTitle = new RelativeLayout(context);
        myTitle.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        ));
        myTitle.setBackgroundDrawable(createRoundedBackground("#FFFFFF", false));

        RelativeLayout.LayoutParams paramsTv = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                checkUtils.dpToPx(45)
        );
        paramsTv.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView = new TextView(context);
        titleTextView.setLayoutParams(paramsTv);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setTextSize(16);
        titleTextView.setText(title);

        RelativeLayout.LayoutParams paramsIv = new RelativeLayout.LayoutParams(
                checkUtils.dpToPx(20),
                checkUtils.dpToPx(20)
        );
        paramsIv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsIv.addRule(RelativeLayout.CENTER_VERTICAL); // 右边，垂直居中
        paramsIv.rightMargin = checkUtils.dpToPx(15);
        closeButton = new RoundedButton(context);
        // Passes a 10dp radius, half the 20dp side.
        closeButton.updateBackground(checkUtils.dpToPx(20), checkUtils.dpToPx(20), checkUtils.dpToPx(10));
        closeButton.setLayoutParams(paramsIv);

        closeButton.setId(close_btn);

        myTitle.addView(titleTextView);
        myTitle.addView(closeButton);
        return myTitle;
    }

    public TextView getContent(String contentString) {

        contentTextView = new TextView(context);
        contentTextView.setLayoutParams(checkUtils.createParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,20,0,20,0
        ));
        contentTextView.setTextColor(Color.parseColor("#757575"));
        contentTextView.setTextSize(14);
        contentTextView.setText(contentString);
        return contentTextView;
    }

    public LinearLayout.LayoutParams getMyLayoutParams(){
        return checkUtils.createCenteredParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }



    public Button getCloseButton(){
        return closeButton;
    }

    /**
     * The plain radius set first stays for isRoundedAll; otherwise setCornerRadii overrides it
     * with x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    private Drawable createRoundedBackground(String color,boolean isRoundedAll) {
        int radius = checkUtils.dpToPx(10); // 圆角半径
        int fillColor =  Color.parseColor(color); // 填充颜色

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setCornerRadius(radius);
        if (isRoundedAll){
            gradientDrawable.setCornerRadius(radius); // 圆角
        }else {
            gradientDrawable.setCornerRadii(new float[]{
                    radius, radius,  // 左上
                    radius, radius,  // 右上
                    0, 0,  // 右下
                    0, 0   // 左下
            });
        }


        return gradientDrawable;
    }
    /**
     * Stand-alone divider; unlike getLeftRightButton it does not update the line field, so getLine
     * never returns it.
     */
    public  ImageView getPartingLine(){
        ImageView line = new ImageView(context);
        line.setLayoutParams(checkUtils.createParams(
                LayoutParams.MATCH_PARENT,
                1,0,12,0,0
        ));
        line.setBackgroundColor(Color.parseColor("#C2C2C2"));
        return  line;
    }

    /**
     * Builds left button, 1-wide vertical divider, right button. Calling it again replaces
     * leftButton, rightButton and line.
     */
    public LinearLayout getLeftRightButton(String leftText,String rightText) {
        LinearLayout leftRightButton = new LinearLayout(context);
        leftRightButton.setLayoutParams(checkUtils.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));
        leftRightButton.setOrientation(HORIZONTAL);


        leftButton = new Button(context);
        leftButton.setId(left_btn);
        LinearLayout.LayoutParams paramButton1 = checkUtils.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                45
        );
        // Equal weights split the row evenly between the two buttons, with the divider between
        // them.
        paramButton1.weight =1;
        leftButton.setLayoutParams(paramButton1);
        leftButton.setText(leftText);
        leftButton.setTextColor(Color.parseColor("#636363"));
        leftButton.setTextSize(16);
        leftButton.setBackgroundColor(Color.parseColor("#00ffffff"));
        leftButton.setBackgroundDrawable(createButtonBackground(false));

        leftRightButton.addView(leftButton);


        line = new ImageView(context);
        line.setLayoutParams(checkUtils.createParams(
                1,
                LayoutParams.MATCH_PARENT,0,0,0,0
        ));
        line.setBackgroundColor(Color.parseColor("#F4F4F4"));
        leftRightButton.addView(line);



        rightButton = new Button(context);
        rightButton.setId(right_btn);
        LinearLayout.LayoutParams paramButton2 = checkUtils.createCenteredParams(
                LayoutParams.MATCH_PARENT,
                45
        );
        paramButton2.weight =1;
        rightButton.setLayoutParams(paramButton2);
        rightButton.setText(rightText);
        rightButton.setTextColor(Color.parseColor("#FE7300"));
        rightButton.setTextSize(16);
        rightButton.setBackgroundDrawable(createButtonBackground(true));
        leftRightButton.addView(rightButton);

        return  leftRightButton;
    }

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
     * Background for the bottom buttons: the right one rounds both bottom corners, the left one
     * only bottom-left. Both fills are white.
     */
    private Drawable createButtonBackground(boolean isRight) {
        int radius = checkUtils.dpToPx(10); // 圆角半径
        int fillColor = Color.parseColor("#FFFFFF"); // 填充颜色
        int pfillColor = Color.parseColor("#FFFFFF"); // 填充颜色

        GradientDrawable pgradientDrawable = new GradientDrawable();
        pgradientDrawable.setColor(pfillColor);


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);





        if (isRight){
            // 按下状态的背景
            pgradientDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    radius, radius,  // 右下
                    radius, radius   // 左下
            });
            // 禁用状态的背景
            gradientDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    radius, radius,  // 右下
                    radius, radius   // 左下
            });
        }else {
            // 按下状态的背景
            pgradientDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    0, 0,  // 右下
                    radius, radius   // 左下
            });
            // 禁用状态的背景
            gradientDrawable.setCornerRadii(new float[]{
                    0, 0,  // 左上
                    0, 0,  // 右上
                    0, 0,  // 右下
                    radius, radius   // 左下
            });
        }




        // First matching entry wins. Only pressed and disabled get a drawable; an enabled,
        // unpressed button matches neither and draws no background, so the dialog's white shows
        // through.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pgradientDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawable);

        return stateListDrawable;
    }


}
