package com.chinaums.pppay.unify;

/** Stand-in for ChinaUMS UnifyPay's request: the channel ("01" WeChat, "02" Alipay) and the order data. */
public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
