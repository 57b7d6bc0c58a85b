/*
 * Callbacks to start a game by id and screen type, by id string, or open the game center.
 */
package com.telvivex.sdk.intent;

public interface GameInterface {
    public void playGame(String gameId, int screenType);

    public void playGameByIdString(String idString);

    public void gotoGameCenter();
}
