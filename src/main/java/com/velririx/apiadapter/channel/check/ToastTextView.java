/*
 * A small text view styled as a toast: a dark gray rounded background, near-white 12sp text and
 * equal padding on all sides, with sizes converted from dp by UiHelper.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

final class ToastTextView extends TextView {

    /**
     * Converts dp values to pixels for the corner radius and padding.
     */
    private UiHelper dimens;

    public ToastTextView(Context context) {
        super(context);
        dimens = new UiHelper(context);
        int tint = Color.parseColor("#545454");
        int radius = dimens.dpToPx(4f);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tint);
        background.setCornerRadius(radius);

        setBackgroundDrawable(background);
        // Wrap content on both sides, so the view sizes itself to its text.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextColor(Color.parseColor("#F8F8FF"));
        setTextSize(12);
        setPadding(dimens.dpToPx(6), dimens.dpToPx(6), dimens.dpToPx(6), dimens.dpToPx(6));
    }

    /**
     * Builds a drawable matching the one the constructor sets as background.
     */
    private Drawable createBackground() {
        int tint = Color.parseColor("#545454");
        int radius = dimens.dpToPx(4f);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tint);
        background.setCornerRadius(radius);
        return background;
    }
}
