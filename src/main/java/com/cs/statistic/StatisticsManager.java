package com.cs.statistic;

import android.content.Context;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;
import com.cs.statistic.beans.OptionBean;
import com.cs.statistic.connect.IpSwitchController;
import com.cs.statistic.utiltool.UtilTool;

/**
 * Builds statistics records ("||"-separated fields) and sends each to the statistics server: by
 * default one of the IpSwitchController addresses, or the server the system property
 * "gamesdk.server" names.
 */
public class StatisticsManager {
    private static final String PATH = "/statistics";
    private static final String SEPARATOR = "||";
    private static final int BASIC_INFO_LOG_SEQUENCE = 19;

    private static String sPackageName = "";
    private static String sChannel = "";

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance(Context context) {
        return new StatisticsManager();
    }

    /**
     * The product facts every record is sent with. The provider authority is the multi-process
     * store of the full statistics SDK, which records are not kept in here.
     */
    public static void initBasicInfo(String packageName, String channel, String providerAuthority) {
        sPackageName = packageName;
        sChannel = channel;
    }

    /**
     * The record is the log sequence followed by the data, e.g. "104||574||...".
     */
    public void uploadStaticDataForOptions(int logSequence, int functionId, String data,
                                           OnInsertDBListener listener, OptionBean option) {
        send(logSequence + SEPARATOR + data, functionId, String.valueOf(option));
    }

    /**
     * The data is a whole record that carries its own sequence and function id.
     */
    public void upLoadStaticData(String data) {
        send(data, 0, "");
    }

    /**
     * The basic-info record (sequence 19): product, channel, the flags, the user id, whether the
     * install is new, the version code and name, then the extra data.
     */
    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay, boolean isRoot,
                                          String userId, boolean isNew, int versionCode, String versionName,
                                          String appendData) {
        String record = BASIC_INFO_LOG_SEQUENCE + SEPARATOR + productId + SEPARATOR + channel + SEPARATOR
                + isPay + SEPARATOR + isRoot + SEPARATOR + userId + SEPARATOR + isNew + SEPARATOR
                + versionCode + SEPARATOR + versionName + SEPARATOR + appendData;
        send(record, 0, "");
    }

    private void send(final String record, int functionId, String options) {
        String server = System.getProperty("gamesdk.server");
        if (server == null) {
            server = "http://" + IpSwitchController.getRandomIpBean().getIp();
        }
        Request request = new Request.Builder()
                .url(server)
                .path(PATH)
                .method(HttpMethod.POST)
                .addHeader("Content-Type", "text/plain; charset=utf-8")
                .addParams("package", sPackageName)
                .addParams("channel", sChannel)
                .addParams("function_id", String.valueOf(functionId))
                .addParams("options", options)
                .content(record)
                .build();
        HttpClient.getInstance().sendAsyncCall(new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                UtilTool.logStatic("statistics sent (" + response.getCode() + "): " + record);
            }

            @Override
            public void onError(Exception e) {
                UtilTool.logStatic("statistics not sent: " + e + ": " + record);
            }
        }));
    }
}
