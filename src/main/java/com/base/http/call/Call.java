/*
 * A Runnable request task that can also run synchronously, returning its Response.
 */
package com.base.http.call;

import com.base.http.response.Response;

public interface Call extends Runnable {
    Response execute();
}
