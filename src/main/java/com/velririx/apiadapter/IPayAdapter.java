package com.velririx.apiadapter;

import android.app.Activity;

import com.velririx.entity.GameRoleInfo;
import com.velririx.entity.OrderInfo;

/**
 * 充值接口
 */
public interface IPayAdapter {
    /**
     * 支付
     *
     * @param context application context
     * @param orderId   order id
     * @param orderSign   order sign
     * @param orderInfo 订单信息
     */
    public void pay(Activity context, String orderId, String orderSign, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    /**
     * 充值
     *
     * @param context application context
     * @param orderInfo 订单信息
     */
    public void charge(Activity context, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    /**
     * 获取参数
     */
    public String getPayParams();
}
