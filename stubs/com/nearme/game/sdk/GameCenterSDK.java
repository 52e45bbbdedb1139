// Stand-in for the game-center sign-in and billing SDK (not shipped here). It answers at once, on the
// caller's thread: sign-in succeeds for a local account, billing answers unpaid. Only a test's own call
// changes an answer, through the public static fields below.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCenterSDK {
    private static final String TAG = "GameCenterSDK";
    private static GameCenterSDK sInstance;

    /** Set by a test only: the player paid. */
    public static boolean paid;
    /** Set by a test only: the name of the call that answers onFailure. */
    public static String failingCall;
    /** The signed-in account's id; a test may set it null (an account without one). */
    public static String ssoid = "local-account";
    /** The verified age, as the SDK answers it. */
    public static String verifiedAge = "18";

    public static void init(String appSecret, Application application) {
        Log.i(TAG, "init with app secret " + appSecret + " for " + application);
        sInstance = new GameCenterSDK();
    }

    public static GameCenterSDK getInstance() {
        return sInstance;
    }

    private static boolean failed(String call, ApiCallback callback) {
        if (call.equals(failingCall)) {
            callback.onFailure(call + " failed", 1001);
            return true;
        }
        return false;
    }

    public void doLogin(Activity activity, ApiCallback callback) {
        if (!failed("doLogin", callback)) {
            callback.onSuccess("login success");
        }
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        if (failed("doGetTokenAndSsoid", callback)) {
            return;
        }
        try {
            callback.onSuccess(new JSONObject().put("token", UUID.randomUUID().toString()).put("ssoid", ssoid).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), 1002);
        }
    }

    public void doGetVerifiedInfo(ApiCallback callback) {
        if (!failed("doGetVerifiedInfo", callback)) {
            callback.onSuccess(verifiedAge);
        }
    }

    public void doPay(Activity activity, PayInfo payInfo, ApiCallback callback) {
        Log.i(TAG, "doPay " + payInfo);
        if (paid) {
            callback.onSuccess(payInfo.toString());
        } else {
            callback.onFailure("unpaid", 1004);
        }
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        callback.onSuccess(param.toString());
    }
}
