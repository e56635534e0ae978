/*
 * Serializable order description passed between the game and the pay flow; being Serializable lets
 * it travel as an Intent or Bundle extra. On a successful payment, UnionSDK.pay copies the order
 * number, product name, id and amount, pay type, total charge and currency into the media report.
 * It also divides total_charge by 100 for KsUtil. toString prints every field by name.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * 支付信息，total_charge 单位为分
 */
public class PayInfo implements Serializable {

    private String order_no;
    private String product_name;
    private String product_id;
    private int product_amount;
    private int pay_type;
    private String currency_code;
    /**
     * Amount in cents, so 648 means 6.48. As an int it tops out at 2147483647 cents.
     */
    private int total_charge;
    private String product_desc;
    private String out_trade_no;
    private String access_token;
    private String async_callback_url;
    private int rate;
    private String role_id;
    private String role_name;
    private String server_id;
    private String extend;
    private String union_extend;

    public String getOrder_no() {
        return order_no;
    }

    /**
     * Copied into MediaPayInfo when the payment succeeds.
     */
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Copied unchanged into the media report.
     */
    public int getProduct_amount() {
        return product_amount;
    }

    public void setProduct_amount(int product_amount) {
        this.product_amount = product_amount;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    /**
     * Read both as cents for the media bean and divided by 100d for KsUtil.
     */
    public int getTotal_charge() {
        return total_charge;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setTotal_charge(int total_charge) {
        this.total_charge = total_charge;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAsync_callback_url() {
        return async_callback_url;
    }

    public void setAsync_callback_url(String async_callback_url) {
        this.async_callback_url = async_callback_url;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getUnion_extend() {
        return union_extend;
    }

    public void setUnion_extend(String union_extend) {
        this.union_extend = union_extend;
    }

    @Override
    public String toString() {
        // Plain concatenation: every field, access_token included, is printed, and null fields
        // appear as "null".
        return "PayInfo{" +
                "order_no=" + order_no +
                ", product_name=" + product_name +
                ", product_id=" + product_id +
                ", product_amount=" + product_amount +
                ", pay_type=" + pay_type +
                ", currency_code=" + currency_code +
                ", total_charge=" + total_charge +
                ", product_desc=" + product_desc +
                ", out_trade_no=" + out_trade_no +
                ", access_token=" + access_token +
                ", async_callback_url=" + async_callback_url +
                ", rate=" + rate +
                ", role_id=" + role_id +
                ", role_name=" + role_name +
                ", server_id=" + server_id +
                ", extend=" + extend +
                ", union_extend=" + union_extend +
                '}';
    }
}
