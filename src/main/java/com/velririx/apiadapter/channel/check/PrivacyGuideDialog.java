/*
 * Builds a modal dialog around a PrivacyGuideView, themed by a style looked up by name in the
 * app's resources. The Builder collects the title, message and two button labels with their
 * listeners. create copies them into the view's widgets and wires the buttons, so it must come
 * last because the setters only store values. The agree button has two roles: while it shows the
 * back label it restores the guide text and hides the web view, otherwise it calls the positive
 * listener. The disagree button calls the negative listener and then dismisses.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public final class PrivacyGuideDialog extends Dialog {
    public PrivacyGuideDialog(Context context) {
        // The style is resolved by name at run time; if the app lacks it, getIdentifier returns 0
        // and the dialog falls back to the default theme.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style", context.getPackageName()));
        // Taps outside do not close it, so the user has to answer through a button.
        setCanceledOnTouchOutside(false);
    }

    public static final class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private PrivacyGuideView contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private PrivacyGuideDialog dialog;

        public Builder(Context context) {
            this.context = context;
            // The dialog and view are created up front, so setOnCancelListener can act on the
            // dialog before create runs.
            dialog = new PrivacyGuideDialog(context);
            contentView = new PrivacyGuideView(context);
        }

        private Builder setTitleRes(int resid) {
            // getText returns a CharSequence; the cast holds only for plain text resources, since
            // styled text is not a String.
            title = (String) context.getText(resid);
            return this;
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        private Builder setMessage(String msg) {
            message = msg;
            return this;
        }

        private Builder setPositiveButtonRes(int id, DialogInterface.OnClickListener listener) {
            positiveText = (String) context.getText(id);
            positiveListener = listener;
            return this;
        }

        public final Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        private Builder setNegativeButtonRes(int id, DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(id);
            negativeListener = listener;
            return this;
        }

        public final Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        private Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            dialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public final PrivacyGuideDialog create() {
            contentView.titleView.setText(title);
            // An empty or null message keeps whatever body text the view already has.
            if (!TextUtils.isEmpty(message)) {
                contentView.bodyView.setText(message);
            }

            // Both listeners are called without a null check, so non-null listeners must be set
            // before either button is clicked.
            contentView.agreeButton.setText(positiveText);
            contentView.agreeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // While the web page is shown, the button goes back to the guide text
                    if (contentView.agreeButton.getText().equals("返回")) {
                        contentView.titleView.setText("个人信息保护引导");
                        contentView.disagreeButton.setVisibility(View.VISIBLE);
                        contentView.scrollView.setVisibility(View.VISIBLE);
                        contentView.webView.loadUrl("");
                        contentView.webView.setVisibility(View.GONE);
                        contentView.agreeButton.setText("同意");
                    } else {
                        // The dialog stays open here, so closing it is left to the listener.
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            contentView.disagreeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // The negative listener runs before dismiss, so it sees the dialog still
                    // showing.
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });
            contentView.disagreeButton.setText(negativeText);

            // The content view supplies its own layout parameters for the window.
            dialog.setContentView(contentView, contentView.createDialogLayoutParams());
            return dialog;
        }
    }
}
