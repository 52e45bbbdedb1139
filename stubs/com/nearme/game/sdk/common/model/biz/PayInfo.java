// Stand-in for the game-center SDK's order (sign-in and billing SDK, not shipped here).
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private final String orderId;
    private final String extra;
    private final int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private String attach;

    public PayInfo(String orderId, String extra, int amount) {
        this.orderId = orderId;
        this.extra = extra;
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    @Override
    public String toString() {
        return "PayInfo(" + orderId + ", " + extra + ", " + amount + ", " + productName + ", " + productDesc
                + ", " + callbackUrl + ", " + attach + ")";
    }
}
