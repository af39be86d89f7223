/*
 * Record of one no-request entry: when a request started, for which ad unit id, and how many
 * minutes to wait before that id may be requested again. It has no setters. ChargeAppMonetStrategy
 * looks entries up by ad unit id and compares the current time with starTime plus noAdTime, which
 * is converted from minutes to milliseconds.
 */
package com.cs.bd.ad.appmonet;

public class AppMonetNoloadBean {
    /**
     * 保存当前请求的时间
     */
    private long starTime;
    /**
     * 请求的广告ID
     */
    private String adUnitId;
    /**
     * AppMonet请求不到广告间隔的时间
     */
    private long noAdTime;

    public AppMonetNoloadBean(long starTime, String adUnitId, long noAdTime) {
        this.starTime = starTime;
        this.adUnitId = adUnitId;
        this.noAdTime = noAdTime;
    }

    public long getNoAdTime() {
        return noAdTime;
    }

    public long getStarTime() {
        return starTime;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"starTime\":")
                .append(starTime);
        sb.append(",\"adUnitId\":\"")
                .append(adUnitId).append('\"');
        sb.append(",\"noAdTime\":")
                .append(noAdTime);
        sb.append('}');
        return sb.toString();
    }
}
