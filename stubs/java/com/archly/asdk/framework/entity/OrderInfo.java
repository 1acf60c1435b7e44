// Stands in for the Archly channel SDK's order description; the fields keep what the game set.
package com.archly.asdk.framework.entity;

public class OrderInfo {
    public String productId, productName, productDesc, cpOrderId, currency, notifyUrl, attach;
    public int productPrice, productCount, exchangeRate;

    public void setProductId(String v) { productId = v; }
    public void setProductName(String v) { productName = v; }
    public void setProductDesc(String v) { productDesc = v; }
    public void setCpOrderId(String v) { cpOrderId = v; }
    public void setProductPrice(int v) { productPrice = v; }
    public void setProductCount(int v) { productCount = v; }
    public void setExchangeRate(int v) { exchangeRate = v; }
    public void setCurrency(String v) { currency = v; }
    public void setNotifyUrl(String v) { notifyUrl = v; }
    public void setAttach(String v) { attach = v; }
}
