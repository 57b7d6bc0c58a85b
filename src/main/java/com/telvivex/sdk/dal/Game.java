/*
 * Holds one game entry as plain fields. It is filled either through the setters after the
 * no-argument constructor or from a JSON object whose keys match the field names, and it is
 * Serializable so it can be passed or stored whole.
 */
package com.telvivex.sdk.dal;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Game implements Serializable {

    private static final long serialVersionUID = -6588359872623540021L;

    private int gameId;
    private String title;
    private String subtitle;
    private String detail;
    private int onlineNum;
    private String iconUrl;
    private String gameUrl;
    private int orientation;

    /**
     * Leaves every field at 0 or null, for callers that fill the object through the setters.
     */
    public Game() {

    }

    /**
     * Reads the eight keys in field order with getInt or getString. A missing or mistyped key
     * throws JSONException, which is swallowed, so fields read before it keep their values and the
     * rest stay 0 or null; no key is optional.
     */
    public Game(JSONObject jObj) {
        try {
            this.gameId = jObj.getInt("gameId");
            this.title = jObj.getString("title");
            this.subtitle = jObj.getString("subtitle");
            this.detail = jObj.getString("detail");
            this.onlineNum = jObj.getInt("onlineNum");
            this.iconUrl = jObj.getString("iconUrl");
            this.gameUrl = jObj.getString("gameUrl");
            // Stored as the raw integer from the JSON with no range check.
            this.orientation = jObj.getInt("orientation");

        } catch (JSONException e) {

        }
    }

    // Getter/Setter
    // =========================================================================

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

}
