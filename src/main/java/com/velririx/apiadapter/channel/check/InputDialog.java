/*
 * Login test dialog. The builder makes the InputDialog and a LoginView up front. create() then
 * puts the title and labels into the view, wires its buttons and requirements link, and sets the
 * view as the dialog's content. Unlike the fail button, the success button never dismisses the
 * dialog, and it stores a non-empty account through UiHelper before calling the positive listener.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * 登录测试对话框，内容为LoginView
 */
public final class InputDialog extends Dialog {

    /**
     * The style is looked up by name at run time; a missing style gives 0 and the default dialog
     * theme.
     */
    public InputDialog(Context context) {
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style",
                context.getPackageName()));
        // The back key still cancels it, which reaches the cancel listener.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 账号输入框的内容，未输入时为空字符串
     */
    public final String getInputText() {
        // findViewById searches this dialog's content, which exists only after create() has called
        // setContentView, so call this only after create().
        return ((EditText) findViewById(LoginView.ACCOUNT_ID)).getText().toString();
    }

    public static final class DialogBuilder {

        private Context context;
        private String title;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private InputDialog dialog;
        /**
         * Created along with the dialog, so create() fills and wires this one view, reading its
         * fields titleView, successButton and failButton directly.
         */
        private LoginView view;

        public DialogBuilder(Context context) {
            this.context = context;
            dialog = new InputDialog(context);
            view = new LoginView(context);
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setPositiveButton(String positiveText,
                                               DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(String negativeText,
                                               DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public InputDialog create() {
            view.titleView.setText(title);
            view.successButton.setText(positiveText);
            view.failButton.setText(negativeText);

            view.successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 保存非空账号，下次打开登录框时预填
                    String name = dialog.getInputText();
                    // An empty field is skipped, so a blank entry never reaches saveUserName.
                    if (!TextUtils.isEmpty(name)) {
                        new UiHelper(context).saveUserName(name);
                    }
                    // The dialog stays open here, so closing it is left to the listener.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // The negative listener is read when the button is tapped, must be set by then, and
            // runs before dismiss.
            view.failButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    dialog.dismiss();
                }
            });

            // 查看接入要求时先隐藏本对话框，提示框关闭后再显示
            view.getRequirementsLink().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This AlertDialog takes a view and offers an onDismiss hook, and overriding
                    // that hook is what shows the login dialog again.
                    AlertDialog alert = new AlertDialog(new LoginAlertView(context)) {
                        @Override
                        public void onDismiss() {
                            dialog.show();
                        }
                    };
                    // dismiss() keeps the dialog and its LoginView, so the later show() brings
                    // back the same content, including any typed account text.
                    dialog.dismiss();
                    alert.show();
                }
            });

            dialog.setContentView(view, view.getDialogLayoutParams());
            return dialog;
        }
    }
}
