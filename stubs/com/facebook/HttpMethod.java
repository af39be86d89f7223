// Stand-in for the Facebook SDK (not available here): the Graph API's HttpMethod.
package com.facebook;

public enum HttpMethod {
    GET, POST
}
