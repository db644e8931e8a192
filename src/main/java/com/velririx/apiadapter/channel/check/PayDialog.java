/*
 * Wraps PayView in a themed Dialog that outside taps cannot close, used to pick a test payment
 * outcome. A Builder creates the dialog and its view at once and collects a title, button texts,
 * listeners and an order summary. create() copies these onto the view and wires each button to run
 * its listener and then dismiss. The requirements text hides this dialog behind an alert and shows
 * it again when that alert is dismissed.
 */
package com.velririx.apiadapter.channel.check;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;

/**
 * 支付测试对话框
 */
public final class PayDialog extends Dialog {

    public PayDialog(Context context) {
        // The theme is looked up by resource name at run time; getIdentifier returns 0 when the
        // package has no such style.
        super(context, context.getResources().getIdentifier("qk_game_style_loading", "style",
                context.getPackageName()));
        // Taps outside the window do not close it. A cancel, such as the back key, still reaches
        // any listener set through Builder.setOnCancelListener.
        setCanceledOnTouchOutside(false);
    }

    public static final class Builder {

        private String message;
        private String title;
        private String positiveText;
        private String negativeText;
        private Context context;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private PayDialog dialog;
        private PayView view;

        /**
         * The dialog and view are built here rather than in create(), so setOnCancelListener acts
         * on the same dialog instance that create() later returns.
         */
        public Builder(Context context) {
            this.context = context;
            dialog = new PayDialog(context);
            view = new PayView(context);
        }

        private Builder setTitleResource(int resId) {
            title = (String) context.getText(resId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOrderInfo(OrderInfo info, GameRoleInfo roleInfo){
            // Builds nine key=value lines joined by newlines, with no newline after the last. For
            // example, goodsName=Gem, goodsID=7, count=1 and amount=6 each get their own line. A
            // null getter value prints as null, and a null info or roleInfo throws before message
            // is assigned.
            final StringBuilder msg = new StringBuilder();

            msg.append("goodsName=" + info.getGoodsName() + "\n")
               .append("goodsID=" + info.getGoodsID() + "\n")
               .append("count=" + info.getCount() + "\n")
               .append("amount=" + info.getAmount() + "\n")
               .append("gameRoleID=" + roleInfo.getGameRoleID() + "\n")
               .append("gameRoleName=" + roleInfo.getGameRoleName() + "\n")
               .append("gameRoleLevel=" + roleInfo.getGameRoleLevel() + "\n")
               .append("serverID=" + roleInfo.getServerID() + "\n")
               .append("serverName=" + roleInfo.getServerName());
            message = msg.toString();
            return this;
        }

        private Builder setPositiveButtonResource(int resId,
                                                        DialogInterface.OnClickListener listener) {
            positiveText = (String) context.getText(resId);
            positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                               DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            positiveListener = listener;
            return this;
        }

        private Builder setNegativeButtonResource(int resId, DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(resId);
            negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            negativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            dialog.setOnCancelListener(listener);
            return this;
        }

        public PayDialog create() {

            // Builder fields left unset reach the view as null and replace its default texts.
            view.titleView.setText(title);
            view.successButton.setText(positiveText);
            view.setMessage(message);

            view.successButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing. It
                    // must have been set, because it is called without a null check.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    dialog.dismiss();
                }
            });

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
                    // The anonymous AlertDialog overrides onDismiss to show this dialog again, so
                    // closing the alert returns to the payment prompt.
                    AlertDialog alert = new AlertDialog(new PayAlertView(context)) {
                        @Override
                        public void onDismiss() {
                            dialog.show();
                        }
                    };

                    // This dialog is dismissed before the alert is shown, so the alert does not
                    // appear on top of it.
                    dialog.dismiss();
                    alert.show();
                }
            });

            view.failButton.setText(negativeText);

            // The view's own centered params, 260 wide with wrapped height, size the content
            // inside the dialog window.
            dialog.setContentView(view, view.getDialogLayoutParams());

            return dialog;
        }
    }
}
