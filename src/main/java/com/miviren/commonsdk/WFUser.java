/*
 * The channel, token and productCode are fixed at construction. channelUserId and channelLabel are
 * filled in later through setters and stay null until then.
 */
package com.miviren.commonsdk;

/**
 * The signed-in player as the game sees it.
 */
public class WFUser {
    private final String channel;
    private final String token;
    private final String productCode;
    private String channelUserId;
    private String channelLabel;

    public WFUser(String channel, String token, String productCode) {
        this.channel = channel;
        this.token = token;
        this.productCode = productCode;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setChannelLabel(String channelLabel) {
        this.channelLabel = channelLabel;
    }

    /**
     * Prints the token in plain text and shows null for any field not yet set, so the output
     * depends on when setters ran.
     */
    @Override
    public String toString() {
        return "WFUser{channel=" + channel + ", token=" + token + ", productCode=" + productCode
                + ", channelUserId=" + channelUserId + ", channelLabel=" + channelLabel + "}";
    }
}
