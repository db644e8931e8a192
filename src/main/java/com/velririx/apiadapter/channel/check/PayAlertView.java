/*
 * Passes a fixed title and five newline-separated payment rules to RequirementsView; PayDialog's
 * requirements link shows it in an AlertDialog while the pay dialog is hidden.
 */
package com.velririx.apiadapter.channel.check;

import android.content.Context;

/**
 * 支付接入要求提示弹窗
 */
public final class PayAlertView extends RequirementsView {

    public PayAlertView(Context context) {
        super(context, "支付接入要求", "1、支付接口应在登录成功并上传角色信息之后调用；\n"
                + "2、cpOrderID应由游戏生成且不能重复，goodsID、goodsName、amount、count应如实填写；\n"
                + "3、支付参数中的gameRoleID、gameRoleName、gameRoleLevel、serverID、serverName不能为null或空字符串；\n"
                + "4、是否发放道具以游戏服务器收到的支付通知为准，客户端的支付回调只作提示；\n"
                + "5、支付失败或取消时，游戏不能发放道具。");
    }
}
