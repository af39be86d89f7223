/*
 * Holds one signed-in player's identity as five string fields, filled through the constructors or
 * setters; there are no getters.
 */
package com.zaltanex.gamesdk.common.bean;

/**
 * A signed-in player. Serialised by Gson for the AIR side: the field names are the JSON keys.
 */
public class ZaltanexUser {
    private String openId;
    private String accessToken;
    private String name;
    private String avatarUrl;
    private String facebookId;

    public ZaltanexUser() {
    }

    public ZaltanexUser(String openId) {
        this.openId = openId;
    }

    /**
     * No constructor takes accessToken, so it stays null until setAccessToken is called; the
     * one-argument constructor also leaves name, avatarUrl and facebookId null.
     */
    public ZaltanexUser(String openId, String name, String avatarUrl, String facebookId) {
        this.openId = openId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.facebookId = facebookId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }
}
