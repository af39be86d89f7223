package ru.pelraro.mrgservice;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.call.AsyncCall;
import com.base.http.request.Request;
import com.base.http.response.Response;

/**
 * Sends requests to the MRGS server, in the order they arrive: the "GET" map of a request goes in
 * the query, with the app id, and its "POST" map in the form body. The system property
 * "gamesdk.server" (a base URL) replaces the server.
 */
class MRGSTransferManager {
    private static final String SERVER = "https://mrgs-api.example";
    private static final String PATH = "/mrgs";

    static void addToSendingBuffer(MRGSMap params) {
        MRGSMap get = new MRGSMap((MRGSMap) params.get("GET", new MRGSMap()));
        get.addObject("appId", MRGService.instance().getAppId());
        MRGSMap post = (MRGSMap) params.get("POST", new MRGSMap());

        Request request = new Request.Builder()
                .url(System.getProperty("gamesdk.server", SERVER) + PATH + "?" + MRGS.formatForHTTP(get, null))
                .method(HttpMethod.POST)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .content(MRGS.formatForHTTP(post, null))
                .build();
        HttpClient.getInstance().sendAsyncCall(new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                MRGSLog.d("MRGS request sent (" + response.getCode() + ")");
            }

            @Override
            public void onError(Exception e) {
                MRGSLog.error("MRGS request not sent", e);
            }
        }));
    }
}
