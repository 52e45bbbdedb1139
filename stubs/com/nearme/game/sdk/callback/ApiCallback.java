// Stand-in for the game-center SDK's callback (sign-in and billing SDK, not shipped here).
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String result);

    void onFailure(String message, int code);
}
