/*
 * Mock of a channel's exit prompt. ExitDialog itself only sets the theme and the touch behaviour.
 * Its builder keeps the title, message, button labels and click listeners in fields until create()
 * lays them into a BaseDialogLayout and wires the clicks. The cancel listener is the exception and
 * goes onto the dialog at once. The dialog has no content view until create() runs.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * 模拟渠道退出对话框
 */
public final class ExitDialog extends Dialog {

    /**
     * The style is looked up by name at run time; a missing style gives 0 and the default dialog
     * theme.
     */
    public ExitDialog(Context context) {
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style",
                context.getPackageName()));
        // The back key still cancels it, which reaches the cancel listener.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Setters can be called in any order and each returns the builder for chaining; only create()
     * touches the layout.
     */
    public static final class ExitDialogBuilder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Made in the builder's constructor, so every create() call configures and returns this
         * same instance.
         */
        private ExitDialog dialog;

        public ExitDialogBuilder(Context context) {
            this.context = context;
            dialog = new ExitDialog(context);
        }

        public ExitDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ExitDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ExitDialogBuilder setPositiveButton(String positiveText,
                                                   DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public ExitDialogBuilder setNegativeButton(String negativeText,
                                                   DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        public ExitDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        /**
         * Title bar, message, divider, then the negative (left) and positive (right) buttons. Each
         * button runs its listener and then dismisses the dialog; the close button cancels it.
         */
        public ExitDialog create() {
            // A fresh layout is built on each create() call, so a second call replaces the
            // dialog's content rather than adding to it.
            BaseDialogLayout layout = new BaseDialogLayout(context) {
            };
            layout.addView(layout.getTitle(title));
            layout.addView(layout.getContent(message));
            layout.addView(layout.getPartingLine());
            layout.addView(layout.getLeftRightButton(negativeText, positiveText));

            // cancel() fires the cancel listener, the same path the back key takes; the two
            // buttons use dismiss(), which does not fire it.
            layout.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // Both button listeners are read when a button is tapped and must be set by then; each
            // listener runs while the dialog is still showing.
            layout.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });

            layout.getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout, new UiHelper(context).createCenteredParams(300,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
