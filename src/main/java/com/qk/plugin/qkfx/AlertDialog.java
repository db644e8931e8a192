/*
 * Shows server-given tips in the SDK's limit-alert layout with a single button, which dismisses.
 * The right button and divider are hidden. The empty onDismiss replaces whatever the parent runs
 * on dismissal.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;
import android.view.View;

import com.velririx.apiadapter.channel.check.LimitAlertDialogLayout;

/**
 * Shows the server's tips in the SDK's limit-alert layout, with one close button.
 */
public class AlertDialog extends com.velririx.apiadapter.channel.check.AlertDialog {

    public AlertDialog(Activity activity, String tips) {
        // The layout is built here, because Java requires the super call first; the private
        // constructor can then both pass the layout up and configure it.
        this(new LimitAlertDialogLayout(activity), tips);
    }

    private AlertDialog(LimitAlertDialogLayout layout, String tips) {
        super(layout);
        layout.setContent(tips);
        layout.showBottomBtns();
        layout.getRightBtn().setVisibility(View.GONE);
        layout.getLine().setVisibility(View.GONE);
        layout.getLeftBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
    }
}
