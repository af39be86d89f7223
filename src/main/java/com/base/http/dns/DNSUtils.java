/*
 * Resolves registered host names to IP addresses through an HTTP JSON resolver and rewrites
 * request URLs to use those addresses. cache registers hosts and can preload them on a background
 * executor. changerURL rewrites only registered hosts, taking addresses from hostParserSyn, which
 * serves cached entries until they expire and otherwise queries at most once per host every five
 * minutes. hostParser is a separate asynchronous lookup that neither reads nor fills the cache,
 * and clearCache lets AsyncCall drop an entry after network errors.
 */
package com.base.http.dns;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.base.http.Http;
import com.base.http.HttpCallback;
import com.base.http.ServicesLog;
import com.base.http.request.Request;
import com.base.http.request.RequestCall;
import com.base.http.response.Response;
import com.zaltanex.gamesdk.http.ExecutorHelper;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNSUtils {
    private static final String TAG = "base_dns";
    // The system property "gamesdk.server" (a base URL) replaces it, e.g. with a local stand-in.
    private static final String HOST = System.getProperty("gamesdk.server", "https://dns.google.com");
    private static final String PATH = "/resolve";
    public static final String HTTP_PROTOCOL = "http";
    public static final String HTTPS_PROTOCOL = "https";

    /**
     * Hosts whose URLs changerURL may rewrite. Entries are unique because cache checks before
     * adding.
     */
    private static List<String> sHosts = Collections.synchronizedList(new ArrayList<String>( ));
    /**
     * Resolved entry per host, each valid until its own expiry time.
     */
    private static Map<String, DomainInfo> sDomainInfos = Collections.synchronizedMap(new HashMap<String, DomainInfo>( ));
    /**
     * For each host, the earliest time another network query is allowed.
     */
    private static Map<String, Long> sHostsQuest = Collections.synchronizedMap(new HashMap<String, Long>( ));

    /**
     * Duplicate hosts are ignored. With preLoad set, every registered host is resolved on
     * ExecutorHelper.
     */
    public static synchronized void cache(boolean preLoad, String... hosts) {
        for (String host :
                hosts) {
            if (!sHosts.contains(host)) {
                sHosts.add(host);
            }
        }
        if (preLoad) preLoad( );
    }

    /**
     * 获取缓存的dns域名
     *
     * @return
     */
    public static List<String> getCacheHosts() {
        return sHosts;
    }

    public static void hostParser(String host, final HostParserCallback callback) {
        // A lookup is skipped when the host appears anywhere in the resolver URL, so the
        // resolver's own name is never queried through itself.
        if (HOST.contains(host)) return;
        Request request = Http.get( ).url(HOST)
                .path(PATH)
                .retrynum(0)
                .connecttime(5 * 1000)
                .readtime(5 * 1000)
                .addParams("name", host)
                .build( );
        new RequestCall(request).execute(new HttpCallback( ) {
            @Override
            public void onComplete(Response response) {
                // A response that is not successful reaches neither callback method.
                if (response.isSuccessful( )) {
                    String json = response.getBody( );
                    DomainInfo domainInfo = parserJson(json);
                    if (callback != null) {
                        if (domainInfo != null) {
                            callback.onSuccess(domainInfo);
                        } else {
                            callback.onFail(new JSONException("parser error"));
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /**
     * 同步获取ip
     *
     * @param host
     * @return 如果返回null表示请求中
     */
    @WorkerThread
    public static DomainInfo hostParserSyn(String host) {
        if (HOST.contains(host)) return null;
        DomainInfo domainInfo = sDomainInfos.get(host);
        if (domainInfo != null) {
            if (domainInfo.getExpiresin( ) > System.currentTimeMillis( )) {
                return domainInfo;
            }
        }
        synchronized (sHostsQuest) {
            Long nextQuestTime = sHostsQuest.get(host);
            if (nextQuestTime != null) {
                if (nextQuestTime > System.currentTimeMillis( )) {
                    return null;
                }
            }
            //5分钟请求一次，防止过期dns未更新，引起多次请求
            sHostsQuest.put(host, System.currentTimeMillis( ) + 5 * 60 * 1000);
        }
        Request request = Http.get( ).url(HOST)
                .path(PATH)
                .retrynum(0)
                .connecttime(5 * 1000)
                .readtime(5 * 1000)
                .addParams("name", host)
                .build( );
        try {
            Response response = request.execute( );
            if (response.isSuccessful( )) {
                String json = response.getBody( );
                domainInfo = parserJson(json);
                if (domainInfo != null) {
                    sDomainInfos.put(host, domainInfo);
                }
            }

        } catch (IOException e) {
        }
        return domainInfo;
    }

    /**
     * 同步替换原始url
     *
     * @param url
     * @return
     */
    @WorkerThread
    public static String changerURL(URL url) {
        String host = url.getHost( );
        String protocol = url.getProtocol( );
        // Unregistered hosts come back unchanged; so does the original URL when no address is
        // available.
        if (!sHosts.contains(host)) {
            return url.toString( );
        }
        ServicesLog.d(TAG, "host = " + host);
        DomainInfo domainInfo = hostParserSyn(host);
        if (domainInfo == null) {
            return url.toString( );
        }
        String path = url.getPath( );
        String query = url.getQuery( );
        StringBuffer buffer = new StringBuffer( );
        List<String> ips = domainInfo.getIps( );
        if (ips.size( ) > 0) {
            Random random = new Random( );
            buffer.append(protocol)
                    .append("://")
                    .append(ips.get(random.nextInt(ips.size( ))))
                    .append(url.getPort( ) == -1 ? "" : ":" + url.getPort( ))
                    .append(path);
            if (!TextUtils.isEmpty(query)) {
                buffer.append("?")
                        .append(query);
            }
            return buffer.toString( );
        }
        return url.toString( );
    }

    private static void preLoad() {
        ExecutorHelper.INSTANCE.execute(new Runnable( ) {
            @Override
            public void run() {
                // The size is read on each pass, so hosts registered while this runs are resolved
                // too. Each lookup obeys the same cache and five-minute limit.
                for (int i = 0; i < sHosts.size( ); i++) {
                    hostParserSyn(sHosts.get(i));
                }
            }
        });
    }

    /**
     * 解析json获取domainInfo
     *
     * @param json
     * @return
     */
    private static DomainInfo parserJson(String json) {
        // Only "Answer" entries with type 1 are used. The first becomes the DomainInfo with its
        // name and a one-hour expiry, and later ones add their "data" as further addresses.
        // Returns null when there is no such entry; a parse error part-way through returns what
        // was built so far.
        DomainInfo domainInfo = null;
        try {
            JSONObject wifiJsonObj = new JSONObject(json);
            JSONArray jsonArray = wifiJsonObj.optJSONArray("Answer");
            if (jsonArray != null) {
                int length = jsonArray.length( );
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    int anInt = object.optInt("type");
                    if (anInt == 1) {
                        if (domainInfo == null) {
                            domainInfo = DomainInfo.parser(object);
                        } else {
                            domainInfo.setIp(object.optString("data"));
                        }
                    }
                }
            }
        } catch (JSONException e1) {
            ServicesLog.d(TAG, "16842792解析失败：" + e1);
        }
        if (domainInfo != null) {
            ServicesLog.d(TAG, domainInfo.toString( ));
        }
        return domainInfo;
    }

    public static DomainInfo getDomainInfo(String host) {
        return sDomainInfos.get(host);
    }

    /**
     * Removing the query time as well lets the next hostParserSyn call query at once.
     */
    public static void clearCache(String host) {
        sDomainInfos.remove(host);
        sHostsQuest.remove(host);
    }

    /**
     * Clears only the resolved entries. The per-host query times remain, so a host queried within
     * the last five minutes keeps returning null until its time passes.
     */
    public static void clearCache() {
        sDomainInfos.clear( );
    }
}
