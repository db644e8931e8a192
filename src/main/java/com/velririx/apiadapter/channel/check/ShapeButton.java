/*
 * Provides a Button whose background and text colors change on touch: its listener passes each
 * action to applyState, which paints the normal style on ACTION_DOWN and the selected style on
 * ACTION_UP. Each color can be given as an int or a hex string; a nonzero int wins over the
 * string, and 0 or "" means unset. A nonzero resource id is applied after the colors, so it
 * replaces the background. With useShape on, colors go into a GradientDrawable that setUseShape
 * installs as the background; otherwise they go straight onto the view. The selected setters also
 * paint at once, so the selected look is also the resting one.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;

class ShapeButton extends Button {
    // 选中状态时的背景颜色值16进制
    String selectedBackgroundColorHex = "";
    // 选中状态时的背景颜色值10进制
    int selectedBackgroundColor = 0;
    // 正常状态时的背景颜色值16进制
    String normalBackgroundColorHex = "";
    // 正常状态时的背景颜色值10进制
    int normalBackgroundColor = 0;
    // 选择状态时的背景图片资源id
    int selectedBackgroundResId = 0;
    // 正常状态时的背景图片资源id
    int normalBackgroundResId = 0;

    // 选中状态时的文字颜色16进制
    String selectedTextColorHex = "";
    // 选中状态时的文字颜色值10进制
    int selectedTextColor = 0;
    // 正常状态时的文字颜色值16进制
    String normalTextColorHex = "";
    // 正常状态时的文字颜色值10进制
    int normalTextColor = 0;

    // 形状圆角弧度，只有useShape为true有效
    private float cornerRadius = 8;
    // 形状，只有useShape为true有效
    private int shape = GradientDrawable.RECTANGLE;
    // 是否使用形状drawable
    Boolean useShape = false;
    /**
     * Created by whichever method first needs it; colors set on it become visible only after
     * setUseShape(true) has made it the background.
     */
    GradientDrawable shapeDrawable;

    /**
     * 初始化默认值
     */
    private ShapeButton(Context context) {
        // Field initializers run right after this super call, so useShape is always false in this
        // body and the transparent-color branch is the one taken.
        super(context, null, 0);

        if (useShape) {
            if (shapeDrawable == null) {
                shapeDrawable = new GradientDrawable();
            }
            shapeDrawable.setColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setGravity(Gravity.CENTER);
        // Every touch on this button is routed through ShapeButtonTouchListener into applyState.
        setOnTouchListener(new ShapeButtonTouchListener(this));
    }

    private ShapeButton(Context context, byte flag) {
        this(context);
    }

    /**
     * The only public constructor; it chains through the byte overload to the context constructor,
     * which does all the setup.
     */
    public ShapeButton(Context context, char flag) {
        this(context, (byte) 0);
    }

    private void initDefaults() {
        if (useShape) {
            if (shapeDrawable == null) {
                shapeDrawable = new GradientDrawable();
            }
            shapeDrawable.setColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
        }
        setGravity(Gravity.CENTER);
        setOnTouchListener(new ShapeButtonTouchListener(this));
    }

    /**
     * 应用样式
     *
     * @param motionEventAction 触摸事件的action
     */
    void applyState(int motionEventAction) {
        // Every action code is logged, including moves and cancels, but only ACTION_DOWN and
        // ACTION_UP change anything below.
        Log.d("quicksdk button", "state:" + motionEventAction);
        // 按下时展示正常的样式
        if (motionEventAction == MotionEvent.ACTION_DOWN) {
            // 背景颜色
            if (normalBackgroundColor != 0) {
                // The int color takes precedence, and because 0 means unset, a fully transparent
                // int color cannot be chosen this way. For example, int 0 with hex "#FF0000" falls
                // through to the branch below and paints red.
                if (useShape) {
                    if (shapeDrawable == null) {
                        shapeDrawable = new GradientDrawable();
                    }
                    shapeDrawable.setColor(normalBackgroundColor);
                } else {
                    setBackgroundColor(normalBackgroundColor);
                }
            } else if (!normalBackgroundColorHex.equals("")) {
                if (useShape) {
                    if (shapeDrawable == null) {
                        shapeDrawable = new GradientDrawable();
                    }
                    // parseColor throws IllegalArgumentException for a malformed hex string, and
                    // that exception would surface from the touch handler.
                    shapeDrawable.setColor(Color.parseColor(normalBackgroundColorHex));
                } else {
                    setBackgroundColor(Color.parseColor(normalBackgroundColorHex));
                }
            }
            // 文字颜色
            if (normalTextColor != 0) {
                setTextColor(normalTextColor);
            } else if (!normalTextColorHex.equals("")) {
                setTextColor(Color.parseColor(normalTextColorHex));
            }
            // 背景图片
            if (normalBackgroundResId != 0) {
                // This runs after the color step, so a nonzero resource id replaces any background
                // color set above, including the shape drawable.
                setBackgroundResource(normalBackgroundResId);
            }
        }

        // 松开时展示选中的样式
        if (motionEventAction == MotionEvent.ACTION_UP) {
            // 背景颜色
            if (selectedBackgroundColor != 0 || !selectedBackgroundColorHex.equals("")) {
                // If neither an int nor a hex selected background is set, release falls back to
                // transparent instead of keeping the pressed colors.
                if (selectedBackgroundColor != 0) {
                    if (useShape) {
                        if (shapeDrawable == null) {
                            shapeDrawable = new GradientDrawable();
                        }
                        shapeDrawable.setColor(selectedBackgroundColor);
                    } else {
                        setBackgroundColor(selectedBackgroundColor);
                    }
                } else {
                    if (useShape) {
                        if (shapeDrawable == null) {
                            shapeDrawable = new GradientDrawable();
                        }
                        shapeDrawable.setColor(Color.parseColor(selectedBackgroundColorHex));
                    } else {
                        setBackgroundColor(Color.parseColor(selectedBackgroundColorHex));
                    }
                }
            } else {
                if (useShape) {
                    if (shapeDrawable == null) {
                        shapeDrawable = new GradientDrawable();
                    }
                    shapeDrawable.setColor(Color.TRANSPARENT);
                } else {
                    setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // 文字颜色
            if (selectedTextColor != 0 || !selectedTextColorHex.equals("")) {
                if (selectedTextColor != 0) {
                    setTextColor(selectedTextColor);
                } else {
                    setTextColor(Color.parseColor(selectedTextColorHex));
                }
            } else {
                // Without a selected text color, release sets the text to black, not back to its
                // earlier color.
                setTextColor(Color.BLACK);
            }
            // 背景图片
            if (selectedBackgroundResId != 0) {
                setBackgroundResource(selectedBackgroundResId);
            }
        }
    }

    /**
     * Stores the hex string and paints it at once, and ACTION_UP paints it again later. An empty
     * string clears the background to transparent, and a null argument throws NullPointerException
     * at equals.
     */
    public void setSelectedBackgroundColorHex(String selectedBackgroundColorHex) {
        this.selectedBackgroundColorHex = selectedBackgroundColorHex;

        if (selectedBackgroundColorHex.equals("")) {
            if (useShape) {
                if (shapeDrawable == null) {
                    shapeDrawable = new GradientDrawable();
                }
                shapeDrawable.setColor(Color.TRANSPARENT);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
            return;
        }

        if (useShape) {
            if (shapeDrawable == null) {
                shapeDrawable = new GradientDrawable();
            }
            shapeDrawable.setColor(Color.parseColor(selectedBackgroundColorHex));
        } else {
            setBackgroundColor(Color.parseColor(selectedBackgroundColorHex));
        }

    }

    /**
     * Works like the hex setter for int colors: 0 clears the background to transparent, and any
     * other value is painted at once and again on each ACTION_UP.
     */
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;

        if (selectedBackgroundColor == 0) {
            if (useShape) {
                if (shapeDrawable == null) {
                    shapeDrawable = new GradientDrawable();
                }
                shapeDrawable.setColor(Color.TRANSPARENT);
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
            return;
        }

        if (useShape) {
            if (shapeDrawable == null) {
                shapeDrawable = new GradientDrawable();
            }
            shapeDrawable.setColor(selectedBackgroundColor);
        } else {
            setBackgroundColor(selectedBackgroundColor);
        }
    }

    /**
     * The normal setters only store their values, which first show on the next ACTION_DOWN.
     */
    public void setNormalBackgroundColor(int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
    }

    public void setNormalBackgroundColorHex(String normalBackgroundColorHex) {
        this.normalBackgroundColorHex = normalBackgroundColorHex;
    }

    /**
     * A nonzero id is shown at once; 0 is stored and leaves the current background as it is.
     */
    public void setSelectedBackgroundResId(int selectedBackgroundResId) {
        this.selectedBackgroundResId = selectedBackgroundResId;
        if (selectedBackgroundResId != 0) {
            setBackgroundResource(selectedBackgroundResId);
        }
    }

    public void setNormalBackgroundResId(int normalBackgroundResId) {
        this.normalBackgroundResId = normalBackgroundResId;
    }

    /**
     * Writes straight to the drawable without updating the cornerRadius field. Because
     * setUseShape(true) reapplies that field's value of 8, this must be called after setUseShape
     * to take effect.
     */
    public void setCornerRadius(float cornerRadius) {
        if (shapeDrawable == null) {
            shapeDrawable = new GradientDrawable();
        }
        shapeDrawable.setCornerRadius(cornerRadius);
    }

    public void setSelectedTextColorHex(String selectedTextColorHex) {
        this.selectedTextColorHex = selectedTextColorHex;
        // The string is parsed at once, so a malformed value throws here when it is set, not later
        // on touch.
        setTextColor(Color.parseColor(selectedTextColorHex));
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        setTextColor(selectedTextColor);
    }

    public void setNormalTextColorHex(String normalTextColorHex) {
        this.normalTextColorHex = normalTextColorHex;
    }

    public void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * The shape is only stored and reaches the drawable when setUseShape(true) runs, so call this
     * first.
     */
    public void setShape(int shape) {
        this.shape = shape;
    }

    /**
     * Enabling creates the drawable if needed, applies the stored shape and the cornerRadius
     * field, and installs it as the background. Passing false only stores the flag, and passing
     * null throws NullPointerException on unboxing.
     */
    public void setUseShape(Boolean useShape) {
        this.useShape = useShape;
        if (useShape) {
            if (shapeDrawable == null) {
                shapeDrawable = new GradientDrawable();
            }
            shapeDrawable.setShape(shape);
            shapeDrawable.setCornerRadius(cornerRadius);
            setBackgroundDrawable(shapeDrawable);
        }
    }

}
