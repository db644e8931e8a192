/*
 * Mutable order bean holding the game's order ID, the goods, count, unit price, total, extra
 * parameters and callback fields. Setters store values unchecked, and nothing here links amount to
 * count times price. For 3 items at 6.0, the caller must set amount to 18.0 itself.
 */
package com.velririx.entity;

/**
 * One order as the game passes it to Payment.pay. Payment rewrites goods ID, description and
 * price in place before the order is sent.
 */
public class OrderInfo {

    /**
     * The game's own order ID; Connect.createPayOrder hands it back unchanged in both onSuccess
     * and onFailed.
     */
    private String cpOrderID;
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    private int count;
    /**
     * Total to pay.
     */
    private double amount;
    /**
     * Unit price.
     */
    private double price;
    /**
     * Free text carried with the order; this class does not parse it.
     */
    private String extrasParams;
    private String callbackUrl;
    private String externalParams;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExternalParams() {
        return externalParams;
    }
}
