/*
 * Passes every touch action on one ShapeButton to its applyState method.
 */
package com.velririx.apiadapter.channel.check;

import android.view.MotionEvent;
import android.view.View;

final class ShapeButtonTouchListener implements View.OnTouchListener {
    final ShapeButton shapeButton;

    ShapeButtonTouchListener(ShapeButton button) {
        shapeButton = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        shapeButton.applyState(event.getAction());
        // Returning true consumes the event, so the button's own touch handling and click
        // listeners never run.
        return true;
    }
}
