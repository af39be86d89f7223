/*
 * Holds one snapshot of the report cache: the time it was last written and the ordered list of
 * HttpResult entries, which ReportUtil converts to and from the cached JSON file.
 */
package com.base.http.report;

import java.util.Date;
import java.util.LinkedList;

public class HttpResultDatas {
    private Date mDate;
    private LinkedList<HttpResult> mHttpResults = new LinkedList<>();

    /**
     * The list is stored by reference, so later changes the caller makes to it show through this
     * object.
     */
    public HttpResultDatas(Date date, LinkedList<HttpResult> httpResults) {
        mDate = date;
        mHttpResults = httpResults;
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(Date date) {
        mDate = date;
    }

    public LinkedList<HttpResult> getHttpResults(){
        return mHttpResults;
    }

    public void setHttpResults(LinkedList<HttpResult> httpResults) {
        mHttpResults = httpResults;
    }

    @Override
    public String toString() {
        return String.format("mDate=%s,mHttpResults=%s", mDate.toString(), mHttpResults.toString());
    }
}
