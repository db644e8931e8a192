package com.velririx.apiadapter.channel.check;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付接入要求提示弹窗
 */
public final class PayAlertView extends BaseDialogLayout {
    private UiHelper factory;

    public PayAlertView(Context context) {
        super(context);
        this.factory = new UiHelper(context);
        addView(getTitle("支付接入要求"));
        TextView contentView = getContent("1、支付接口应在登录成功并上传角色信息之后调用；\n"
                + "2、cpOrderID应由游戏生成且不能重复，goodsID、goodsName、amount、count应如实填写；\n"
                + "3、支付参数中的gameRoleID、gameRoleName、gameRoleLevel、serverID、serverName不能为null或空字符串；\n"
                + "4、是否发放道具以游戏服务器收到的支付通知为准，客户端的支付回调只作提示；\n"
                + "5、支付失败或取消时，游戏不能发放道具。");
        contentView.setLineSpacing(1.0f, 1.2f);
        contentView.setLayoutParams(factory.createParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                20, 6, 20, 16
        ));
        addView(contentView);
    }

    @Override
    public final LinearLayout.LayoutParams getMyLayoutParams() {
        return factory.createCenteredParams(300, LayoutParams.WRAP_CONTENT);
    }
}
