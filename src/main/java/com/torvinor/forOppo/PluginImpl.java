/*
 * Adapts the GameCenterSDK channel SDK to the CNChannelPlatform hooks. Init, login, pay, exit and
 * role reporting each call into the SDK with AppConfig.gameActivity() and turn its async callbacks
 * into the platform's result codes. Login chains three SDK calls, and their token, ssoid and
 * optional age are then checked through ChannelNetRequest.comboLoginVerify. Payment reads the
 * callback URL and attach fields from the encoded order, hands them to
 * PluginBase.createTestPayInfo and reports both the start and the outcome through
 * PlatformTools.kibanaReport. getInstance serves one lazily created instance.
 */
package com.torvinor.forOppo;

import android.app.Application;

import com.torvinor.module.platform.utils.PlatformTools;
import com.mihoyo.combo.account.LoginFlowTracker;
import com.mihoyo.combo.channel.plugin.AppConfig;
import com.mihoyo.combo.channel.plugin.CNChannelPlatform;
import com.mihoyo.combo.channel.plugin.ChannelLog;
import com.mihoyo.combo.channel.plugin.ChannelNetRequest;
import com.mihoyo.combo.channel.plugin.ComboConfig;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginImpl extends CNChannelPlatform {

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is built lazily and exactly once.
     */
    private static class PluginHolder {
        private static final PluginImpl INSTANCE = new PluginImpl();
    }

    private PluginImpl() {
    }

    @Override
    public void channelRealInit(InitCallBack callBack) {
        // Init the channel SDK with the configured app secret, then notify the Combo SDK.
        String appSecret = ComboConfig.getChannelValue("cp_app_secret");
        Application appContext = AppConfig.gameActivity().getApplication();
        GameCenterSDK.init(appSecret, appContext);
        // Code 0 is sent as soon as GameCenterSDK.init returns; no init result from the SDK is
        // awaited.
        callBack.callInitResult(0, "oppo init successfully");
    }

    @Override
    public void channelLogin(final ILoginCallBack callBack) {
        // Each step starts only from the previous step's onSuccess, so the order is login, then
        // token and ssoid, then verified age, then server verification in loginWithAge.
        GameCenterSDK.getInstance().doLogin(AppConfig.gameActivity(), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                ChannelLog.d("login onSuccess :" + s);
                //login success,do get token&ssoid
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(final String tokenAndSsoid) {
                        ChannelLog.d("login doGetTokenAndSsoid onSuccess :" + tokenAndSsoid);
                        //do get verify info (age)
                        GameCenterSDK.getInstance().doGetVerifiedInfo(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                ChannelLog.d("login doGetVerifiedInfo onSuccess :" + s);

                                // age stays -1 and getSuccess stays false when the reply is not an
                                // integer; for example, an empty string throws
                                // NumberFormatException. Login still continues, just without an
                                // age.
                                int age = -1;
                                boolean getSuccess = false;
                                try {
                                    age = Integer.parseInt(s);
                                    getSuccess = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loginWithAge(getSuccess, tokenAndSsoid, age, callBack);
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                ChannelLog.d("login doGetVerifiedInfo onFailure :" + s + "|" + i);
                                // A failed age lookup does not fail login; verification goes ahead
                                // with getSuccess false, so no age is sent.
                                loginWithAge(false, tokenAndSsoid, -1, callBack);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errMsg, int errCode) {
                        // Both login-stage failures report -101 to the caller and also pass the
                        // SDK's own code and message to LoginFlowTracker.
                        callBack.onFailed(-101, "oppo get token and ssoid failed! msg:" + errMsg + "  code : " + errCode);

                        LoginFlowTracker.INSTANCE.channelErrorReport(errCode, errMsg);
                    }
                });
            }

            @Override
            public void onFailure(String errMsg, int errCode) {
                callBack.onFailed(-101, "oppo login failed! msg:" + errMsg + "  code : " + errCode);

                LoginFlowTracker.INSTANCE.channelErrorReport(errCode, errMsg);
            }
        });
    }

    /**
     * Expects tokenAndSsoid to be a JSON object with token and ssoid string fields. The body sent
     * for verification carries those two fields, plus age only when getSuccess is true.
     */
    private void loginWithAge(boolean getSuccess, final String tokenAndSsoid, int age, final ILoginCallBack callBack) {
        ChannelLog.d("login loginWithAge :" + tokenAndSsoid);

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject jObject = new JSONObject(tokenAndSsoid);
            String token = jObject.getString("token");
            String ssoid = jObject.getString("ssoid");

            jsonObject.put("token", token);
            jsonObject.put("ssoid", ssoid);

            if (getSuccess) {
                jsonObject.put("age", age);
            }

        } catch (JSONException e) {
            // If tokenAndSsoid is not valid JSON or lacks a field, the exception is only printed,
            // and whatever was put so far, possibly an empty object, is still sent for
            // verification.
            e.printStackTrace();
        }

        // Verifier outcomes map to the caller as follows: success passes the server data through,
        // failure becomes -101 with the server code and message, and cancel becomes -102.
        ChannelNetRequest.comboLoginVerify(jsonObject, new ChannelNetRequest.ComboVerifyCallBack() {

            @Override
            public void onSuccess(ChannelNetRequest.ComboLoginVerifyEntity data) {
                callBack.onSuccess("oppo verify success", data /* 传入服务端返回的data数据 */);
            }

            @Override
            public void onFailed(int code, String message) {
                callBack.onFailed(-101, "oppo verify onFailed|" + code + "|" + message);
            }

            @Override
            public void onCanceled() {
                callBack.onFailed(-102, "oppo verify cancel");
            }
        });
    }

    @Override
    public void channelExitGame(final IExitGameCallBack callBack) {
        // The caller hears back only when the SDK invokes exitGame; if the exit is not confirmed,
        // no result is delivered.
        GameCenterSDK.getInstance().onExit(AppConfig.gameActivity(), new GameExitCallback() {
            @Override
            public void exitGame() {
                //退出游戏
                callBack.callExitResult(0, "oppo exit successfully");
            }
        });
    }


    @Override
    public void channelPay(Integer amount, String gameProductId, String productName, String productDesc,
                           String expend, String orderId, String currency, String foreignSerial,
                           String encodeOrder,
                           IPayCallBack callBack) {
        // These defaults stay when encodeOrder cannot be parsed. Because the two keys are read in
        // order, a missing attach still leaves an already parsed callbackUrl in place.
        String tCallBackUrl = "";
        String tAttach = "";
        try {
            JSONObject jsonObject = new JSONObject(encodeOrder);
            tCallBackUrl = jsonObject.getString("callbackUrl");
            tAttach = jsonObject.getString("attach");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reported before doPay, so the attempt is logged even if the SDK never calls back.
        Map<String, Object> reportData = new HashMap<>();
        reportData.put("type", "oppo_pay");
        reportData.put("func_name", "call oppo pay");
        PlatformTools.kibanaReport(reportData);

        //do pay,get result
        GameCenterSDK.getInstance().doPay(AppConfig.gameActivity(), PluginBase.createTestPayInfo(amount, orderId, productName, productDesc, tCallBackUrl, tAttach), new ApiCallback() {
            @Override
            public void onSuccess(String s) {

                Map<String, Object> reportData = new HashMap<>();
                reportData.put("type", "oppo_pay");
                reportData.put("func_name", "oppo pay callback success");
                // The report and the callback share the same code and message: 0 with the SDK
                // reply on success, or -107 with the SDK's message and code on failure.
                reportData.put("code", 0);
                reportData.put("msg", "oppo pay successfully:" + s);
                PlatformTools.kibanaReport(reportData);
                callBack.callPayResult(0, "oppo pay successfully:" + s);
            }

            @Override
            public void onFailure(String errMsg, int errCode) {

                Map<String, Object> reportData = new HashMap<>();
                reportData.put("type", "oppo_pay");
                reportData.put("func_name", "oppo pay callback failed");
                reportData.put("code", -107);
                reportData.put("msg", "oppo pay failed,msg:" + errMsg+" code:"+errCode);
                PlatformTools.kibanaReport(reportData);

                callBack.callPayResult(-107, "oppo pay failed,msg:" + errMsg+" code:"+errCode);
            }
        });
    }

    /**
     * Entering the game and levelling up both resend the current role data through report.
     */
    @Override
    public void channelGameEnter() {
        report();
    }

    @Override
    public void channelLevelUp() {
        report();
    }

    private void report() {
        ComboConfig.RoleData roleData = ComboConfig.getRoleData();
        // level stays 0 when the stored role level is missing or not an integer, for example
        // "12a"; the report is still sent.
        int level = 0;
        try {
            level = Integer.parseInt(roleData.getRoleLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result of this report is only logged; nothing is passed back to the game.
        GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(roleData.getRoleId(), roleData.getRoleName(), level, roleData.getServerId(), roleData.getServerName(), "无", null), new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                ChannelLog.d("report successfully:" + s);
            }

            @Override
            public void onFailure(String s, int i) {
                ChannelLog.e("report error,msg:" + s+" code:"+i);
            }
        });
    }

    public static PluginImpl getInstance() {
        return PluginHolder.INSTANCE;
    }

    @Override
    public ChannelExitType channelExitType() {
        // Tells the platform that exit goes through a dialog; channelExitGame delivers its result
        // only from the SDK's exitGame callback.
        return ChannelExitType.EXIT_TYPE_OPEN_DIALOG;
    }

}
