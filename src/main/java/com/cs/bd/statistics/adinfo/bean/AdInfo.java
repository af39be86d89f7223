/*
 * Holds the "title" value read from a JSON ad result. A null result leaves mTitle null.
 */
package com.cs.bd.statistics.adinfo.bean;

import org.json.JSONObject;

public class AdInfo {

    public AdInfo(JSONObject result) {
        if (result == null) {
            return;
        }

        mTitle = result.optString("title");
    }

    public String mTitle;

}
