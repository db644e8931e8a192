/*
 * Wraps PrivacyView in a Dialog. The Builder collects the title, message, button texts, listeners
 * and a close-button flag. create() copies them into the view, wires its click handlers to the
 * stored listeners, and installs the view as content with the screen-based size that PrivacyView
 * computes. The dialog and view are made in the Builder's constructor, so one Builder yields one
 * dialog instance. Setters may come in any order and take effect only in create(), except
 * setOnCancelListener, which applies at once.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public final class PrivacyDialog extends Dialog{

    public PrivacyDialog(Context context) {
        // The theme is looked up by name at runtime. If the package has no such style,
        // getIdentifier returns 0 and Dialog falls back to the context's default dialog theme.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
        // Taps outside the window do not close it. Cancelable is left at Dialog's default, so the
        // back key is not changed here.
        super.setCanceledOnTouchOutside(false);
    }

    /** 对话框构建器，用法类似 AlertDialog.Builder */
    public static final class Builder {
        private Context context;
        private PrivacyDialog dialog;
        private PrivacyView contentView;

        private String title;
        private String message;
        private String negativeText;
        private String positiveText;
        private boolean closeHidden;

        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context)
        {
            this.context = context;
            dialog = new PrivacyDialog(context);
            contentView = new PrivacyView(context);
        }

        private Builder setTitleRes(int id) {
            // getText returns a CharSequence, and the cast succeeds only for resources holding
            // unstyled text.
            title = (String) context.getText(id);
            return this;
        }



        public final Builder setTitle(String _title)
        {
            title = _title;
            return this;
        }

        public final Builder setMessage(String _message)
        {
            message = _message;
            return this;
        }



        private Builder setPositiveRes(int positiveId, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveId);
            this.positiveListener = listener;
            return this;
        }



        public final Builder setPositiveButton(String text, DialogInterface.OnClickListener listener)
        {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        private Builder setNegativeRes(int negativeId, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeId);
            this.negativeListener = listener;
            return this;
        }

        public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener)
        {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        private Builder setOnCancelListener(DialogInterface.OnCancelListener listener)
        {
            // Goes straight to the dialog instead of being stored until create().
            dialog.setOnCancelListener(listener);
            return this;
        }

        public final PrivacyDialog create()
        {
            // A null or empty title sets GONE rather than INVISIBLE, so the title text takes no
            // space.
            if (TextUtils.isEmpty(title)) {
                contentView.titleView.setVisibility(View.GONE);
            } else {
                contentView.titleView.setVisibility(View.VISIBLE);
                contentView.titleView.setText(title);
            }
            contentView.bodyView.setText(message);
            contentView.agreeButton.setText(positiveText);
            contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v)
                {
                    // The agree click only reports to the listener and leaves the dialog showing,
                    // so the listener must dismiss it if wanted. It is called without a null
                    // check, so setPositiveButton must run before the user can tap.
                    positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                }
            });
            contentView.disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v)
                {
                    // Reports first and then dismisses, so the listener still sees a showing
                    // dialog. Like the agree handler, it needs a listener set beforehand.
                    negativeListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });


            contentView.getCloseButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Calls dismiss rather than cancel, so neither button listener nor an
                    // OnCancelListener hears about this close.
                    dialog.dismiss();
                }
            });
            contentView.getCloseButton().setVisibility(closeHidden ? View.GONE : View.VISIBLE);
            contentView.disagreeButton.setText(negativeText);

            // createDialogLayoutParams also rewrites the view's public dialogWidth and
            // dialogHeight fields to the values used here.
            dialog.setContentView(contentView, contentView.createDialogLayoutParams());
            return dialog;
        }

        public final Builder setCloseHidden(boolean hidden) {
            closeHidden = hidden;
            return this;
        }
    }
}
