/*
 * Receives the outcome of DNSUtils.hostParser: either a parsed entry or the failure.
 */
package com.base.http.dns;

public interface HostParserCallback {
    void onSuccess(DomainInfo domainInfo);

    void onFail(Exception e);
}
