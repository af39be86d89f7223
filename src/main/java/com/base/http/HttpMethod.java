package com.base.http;

/**
 * The name is the verb that is sent and signed.
 */
public enum HttpMethod {
    GET, POST, HEAD, PUT, DELETE
}
