/*
 * Builds the channel SDK PayInfo for one purchase and, before returning it, sends the same order
 * fields as a JSON string through ChannelNetRequest.kibanaDataReport, so the start of a channel
 * payment is recorded.
 */
package com.torvinor.forOppo;

import com.mihoyo.combo.channel.plugin.ChannelLog;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginBase {
    /**
     * amount goes unchanged into both the PayInfo and the report; no unit conversion happens here.
     */
    public static PayInfo createTestPayInfo(int amount, String orderId, String productName, String productDesc,
                                     String callbackUrl, String attach) {
        // The PayInfo is filled in before the try block, so a JSONException while building the
        // report is only logged and the caller still receives a complete PayInfo.
        PayInfo payInfo = new PayInfo(orderId, "", amount);
        payInfo.setProductDesc(productDesc);
        payInfo.setProductName(productName);
        payInfo.setCallbackUrl(callbackUrl);
        payInfo.setAttach(attach);

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", orderId);
            jsonObject.put("amount", amount);
            jsonObject.put("productDesc", productDesc);
            jsonObject.put("productName", productName);
            jsonObject.put("callbackUrl", callbackUrl);
            jsonObject.put("attach", attach);

            Map<String, Object> reportData = new HashMap<>();
            reportData.put("oppo", "start_call_channel_pay");
            reportData.put("oppo_data", jsonObject.toString());
            ChannelNetRequest.kibanaDataReport(reportData);
        } catch (JSONException e) {
            ChannelLog.d("createTestPayInfo exception:" + e.getMessage());
        }
        return payInfo;
    }

}
