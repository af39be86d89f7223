/*
 * Shared settings for HTTP result reporting: the cache file name, the body size and entry count
 * limits, the upload delay and retry limit, the upload endpoints, and the JSON key names
 * ReportUtil uses to write and read cached results.
 */
package com.base.http.report;

import java.util.LinkedList;

public class ReportConstants {
    public static final String FILE_NAME = "HttpData";//Http日志缓存文件名称

    public static final int MAX_BODY_SIZE = 2;//response消息体最大值（单位:KB)

    /**
     * Milliseconds, as passed to Timer.schedule by Reporter; 300000 ms is five minutes.
     */
    public static final int UPLOAD_TIME_INTERVAL = 300000;//上传时间间隔

    /**
     * Retry n posts to entry n modulo the list size, so retry 0 goes to the first URL and retry 1
     * to the second. Reporter also skips any request whose URL contains one of these.
     */
    public static LinkedList<String> sUploadUrlLinkedList = new LinkedList<>();

    static {
        sUploadUrlLinkedList.add("http://203.0.113.20/http/monitor");//上传日志服务器接口
        sUploadUrlLinkedList.add("http://203.0.113.216/http/monitor");
    }

    /**
     * With value 1, one upload makes at most two attempts.
     */
    public static final int MAX_RETRY_TIME = 1;//上传失败后最大重传次数

    public static final int MAX_NUM_OF_HTTPRESULT_SAVED = 10;//Http日志缓存文件中HttpResult的最大数量

    public static final String DATE = "date";
    public static final String HTTP_RESULT_ARRAY = "http_result_array";
    public static final String STATUS = "status";
    public static final String METHOD = "method";
    public static final String URI = "uri";
    public static final String STATUS_CODE = "status_code";
    public static final String EXCEPTION = "exception";
    public static final String RESPONSE_TIME = "response_time";
    public static final String RESPONSE_BODY_SIZE = "response_body_size";
    public static final String RESPONSE_BODY = "response_body";
    public static final String RESOLVE_IP = "resolve_ip";
}
