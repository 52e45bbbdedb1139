// Stand-in for the game-center SDK's exit callback (sign-in and billing SDK, not shipped here).
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
