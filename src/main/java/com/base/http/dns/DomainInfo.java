/*
 * Holds the result of one name lookup: the host name, the record type, an absolute expiry time and
 * the resolved addresses. parser builds an entry from a single JSON answer object, and setIp
 * appends further addresses to the same list.
 */
package com.base.http.dns;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DomainInfo {
    private String host;//域名
    private int type;
    /**
     * Epoch milliseconds, compared by DNSUtils against System.currentTimeMillis().
     */
    private long mExpiresin;//过期时间
    private List<String> ips;//解析ip

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExpiresin() {
        return mExpiresin;
    }

    public void setExpiresin(long expiresin) {
        mExpiresin = expiresin;
    }

    /**
     * Returns the list itself, not a copy, so changes made by callers affect this entry.
     */
    public List<String> getIps() {
        return ips;
    }

    public void setIp(String ip) {
        // Creates the list on first use when the entry was constructed with null.
        if (this.ips == null) {
            this.ips = new ArrayList<>( );
        }
        this.ips.add(ip);
    }

    public DomainInfo(String host, int type, long expiresin, List<String> ips) {
        this.host = host;
        this.type = type;
        mExpiresin = expiresin;
        this.ips = ips;
    }

    @Override
    public String toString() {
        return "DomainInfo{" +
                "host='" + host + '\'' +
                ", type=" + type +
                ", mExpiresin=" + mExpiresin +
                ", ips='" + ips + '\'' +
                '}';
    }

    public static DomainInfo parser(JSONObject object) {
        String host = object.optString("name");
        int type = object.optInt("type");
        String ip = object.optString("data");
        List<String> list = new ArrayList<>( );
        list.add(ip);
        // Expiry is fixed at one hour after parsing, whatever the answer says: now + 3,600,000 ms.
        return new DomainInfo(host, type, System.currentTimeMillis( ) + 60 * 60 * 1000, list);
    }
}
