/*
 * Builds and sends one HTTP request over HttpURLConnection, with retries, DNS-based host
 * rewriting, optional multipart file upload and an optional response signature check. Builder
 * gathers the URL, query parameters, headers and body; its build step adds the query string, a
 * signature header and User-Agent. execute saves the original host in the "host" header, rewrites
 * the URL through DNSUtils, runs the retry loop in request, then response reads status and body
 * from the shared mConnection. Static globals supply timeout and retry defaults when the builder
 * leaves them at 0 or -1.
 */
package com.base.http.request;

import android.net.Uri;
import android.text.TextUtils;

import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.dns.DNSUtils;
import com.base.http.dns.DomainInfo;
import com.base.http.dns.TlsSniSocketFactory;
import com.base.http.response.Response;
import com.base.http.security.Signature;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class Request{

    private static final String TAG = "base_http";

    private static final String CHARSET = "utf-8"; //设置编码
    private static final String PREFIX = "--" , LINE_END = "\r\n";


    private static final String CONTENT_DISPOSITION = "Content-Disposition: form-data; name=\"";
    private static final String CONTENT_TYPE = "multipart/form-data"; //内容类型
    /**
     * Set to a fresh UUID on each upload attempt in request and read by postFile, so the
     * Content-Type header and the body use the same boundary.
     */
    private String BOUNDARY ;

    /**
     * "http/1.0.2 " followed by the system http.agent property, or by nothing when that property
     * is empty.
     */
    public static final String DEFAULT_USER_AGENT = "http/1.0.2 " + (TextUtils.isEmpty(System.getProperty("http.agent")) ? "" : System.getProperty("http.agent"));;
    /**
     * Global defaults are read when a Builder setter or the Request constructor runs, so changing
     * them later does not affect requests that already exist.
     */
    public static int sGLOBAL_CONNECT_TIME_OUT_MILLISECOND = 10000;
    public static int sGLOBAL_READ_TIME_OUT_MILLISECOND = 20000;
    public static int sGlobalRetryNum = 0;

    private String mUrl;
    private HttpMethod method;
    private String mContent;

    /**
     * Number of extra attempts: the loop in request runs mRetryNum + 1 times, e.g. 2 gives
     * attempts 0, 1 and 2.
     */
    private int mRetryNum = 0;
    /**
     * Becomes true once an attempt gets a status from 200 to 500, which stops the retry loop.
     */
    private boolean mConnected = false;

    private boolean mVerify;
    /* 签名标识 */
    private String mUserSign;
    private String mAppSecret;
    /* 请求类型 */
    private boolean mIsUploadFile;
    private File mFile;
    private String mFileKey;

    private int mConnectTimeoutMilliSecond;
    private int mReadTimeoutMillsSecond;

    private Map<String, String> mHeaders;

    private Map<String, String> mParams;
    private Map<String, Object> mFormdataParams;

    private HttpURLConnection mConnection;


    private Request(Builder builder){

        this.mUrl = builder.mUrl;
        this.method = builder.method;

        this.mVerify = builder.mVerify;
        this.mContent = builder.mContent;
        this.mUserSign = builder.mUserSign;
        this.mAppSecret = builder.mAppSecret;

        this.mParams = builder.mParams;
        this.mFormdataParams = builder.mFormdataParams;
        this.mHeaders = builder.mHeaders;

        this.mIsUploadFile = builder.mIsUploadFile;
        this.mFile = builder.mFile;
        this.mFileKey = builder.mFileKey;

        // Zero means the builder setter was never called, because connecttime and readtime store
        // the global for non-positive input.
        if(builder.mConnectTimeoutMilliSecond == 0){
            this.mConnectTimeoutMilliSecond = sGLOBAL_CONNECT_TIME_OUT_MILLISECOND;
        }else{
            this.mConnectTimeoutMilliSecond = builder.mConnectTimeoutMilliSecond;
        }

        if(builder.mReadTimeoutMillsSecond == 0){
            this.mReadTimeoutMillsSecond = sGLOBAL_READ_TIME_OUT_MILLISECOND;
        }else{
            this.mReadTimeoutMillsSecond = builder.mReadTimeoutMillsSecond;
        }

        // -1 is the builder's "unset" value and is replaced by the global retry count.
        if(builder.mRetryNum == -1){
            this.mRetryNum = sGlobalRetryNum;
        }else{
            this.mRetryNum = builder.mRetryNum;
        }

    }

    /**
     * Static and synchronized, so output from one call is not interleaved with another call's
     * output. Exceptions are caught so that logging cannot fail the request.
     */
    private static synchronized void logForRequest(HttpMethod method , String mUrl , String mContent
            , int mRetryNum , long mConnectTimeoutMilliSecond , long mReadTimeoutMillsSecond , Map<String, String> mHeaders) {

        try {
            ServicesLog.e(TAG, "========request\'log=============");
            ServicesLog.d(TAG, "method : " + method);
            ServicesLog.d(TAG, "url : " + mUrl);

        

            if(mHeaders != null && mHeaders.size() > 0) {
                String host = mHeaders.get("host");
                if(!TextUtils.isEmpty(host)) {
                    ServicesLog.d(TAG, "host : " + host);
                }

                ServicesLog.d(TAG, "mHeaders : " + mHeaders.toString());
            }

            if (method == HttpMethod.POST) {
                ServicesLog.d(TAG, "content : " + mContent);
            }
            ServicesLog.d(TAG, "retryNum:" + mRetryNum + " , connectTime : " + mConnectTimeoutMilliSecond + " , readTime : " + mReadTimeoutMillsSecond);
        }catch(Exception e) {
            ServicesLog.e(TAG, "exception : " + e.getMessage());
        }
        ServicesLog.e(TAG, "========request\'log===========end");

    }

    /**
     * Sends the request, retrying as configured, and returns the parsed Response.
     */
    public Response execute() throws IOException{

        URL url = new URL(mUrl);
        String host = url.getHost();
        // Saved before the URL is rewritten, so the Host header and the HTTPS hostname check in
        // request still use the original name.
        mHeaders.put("host", host);

        // request compares the host of the rewritten URL with the saved one to decide whether SNI
        // handling is needed.
        mUrl = DNSUtils.changerURL(url);
        url = new URL(mUrl);
        // POST and PUT write a body; GET, HEAD and DELETE only read.
        if(method == HttpMethod.POST){
            request(url , true);
        }else if(method == HttpMethod.GET){
            request(url , false);
        }else if(method == HttpMethod.HEAD){
            request(url , false);
        }else if(method == HttpMethod.PUT){
            request(url , true);
        }else if(method == HttpMethod.DELETE){
            request(url , false);
        }

        return response(mConnection);
    }

    public int getConnectTimeoutMilliSecond(){
        return mConnectTimeoutMilliSecond;
    }

    public int getReadTimeoutMillsSecond(){
        return mReadTimeoutMillsSecond;
    }

    public int getRetryNum() {
        return mRetryNum;
    }

    public String getUrl(){
        return mUrl;
    }

    public HttpMethod getMethod(){
        return method;
    }

    public Map<String, String> getHeaders(){
        return mHeaders;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public String getContent() {
        return mContent;
    }

    private void request(URL url , boolean doOutput) throws IOException{

        int status;

        // i may be moved back by the DNS fallback below, so a lookup does not use up an attempt.
        for(int i = 0; i <= mRetryNum; i += 1){

            if(mConnected){
                break;
            }

            if(i > 0){
                ServicesLog.e(TAG, "retry:" + i + "/" + mRetryNum);
            }
                        
            if(ServicesLog.isEnable()) {
                logForRequest(method, mUrl , mContent , mRetryNum , mConnectTimeoutMilliSecond , mReadTimeoutMillsSecond , mHeaders);
            }

            // Reset so that an attempt ending in an exception is not counted as connected.
            status = 0;
            try{

                // The connection of an earlier attempt is released before the next one opens.
                if(mConnection != null){
                    mConnection.disconnect();
                }
                mConnection = (HttpURLConnection)url.openConnection();

                // Runs when the URL host no longer matches the saved name, for example after it
                // was replaced by an IP. The socket factory and hostname verifier then check the
                // certificate against the original name rather than the IP.
                if ("https".equals(url.getProtocol()) && !url.getHost().equals(mHeaders.get("host"))) {
                    HttpsURLConnection conn = (HttpsURLConnection)mConnection;
                    TlsSniSocketFactory sslSocketFactory = new TlsSniSocketFactory(conn);
                    conn.setSSLSocketFactory(sslSocketFactory);
                    conn.setHostnameVerifier(new HostnameVerifier() {// 验证域名与sni域名是否匹配
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            String host = mHeaders.get("host");
                            if (null == host) {
                                host = mConnection.getURL().getHost();
                            }
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
                        }
                    });
                }

                mConnection.setConnectTimeout(mConnectTimeoutMilliSecond);
                mConnection.setReadTimeout(mReadTimeoutMillsSecond);
                mConnection.setDoOutput(doOutput);
                mConnection.setDoInput(true);
                // Uses the string form of method as the HTTP verb; setRequestMethod throws
                // ProtocolException if that string is not a valid verb.
                mConnection.setRequestMethod(String.valueOf(method));
                mConnection.setUseCaches(false);//禁止缓存

                // This also sends the "host" entry saved by execute, the signature header and
                // User-Agent.
                addHeaders();

                //判断是否需要上传文件
                if(mIsUploadFile) {
                    // Regenerated on every attempt because each attempt writes a complete new
                    // multipart body.
                    BOUNDARY = UUID.randomUUID().toString();
                    mConnection.setRequestProperty("Charset", CHARSET);
                    //设置内容类型
                    mConnection.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
                    file(mConnection);
                }else{
                    if(doOutput) {
                        body();
                    }
                }
                // Sends the request and blocks until the status line arrives or a timeout throws.
                status = mConnection.getResponseCode();
            }

            catch(IOException e)
            {
                String host = url.getHost();
                // For an unresolved host not in the DNS cache, a synchronous lookup replaces every
                // occurrence of the host text in the URL with the first IP. i is then decremented
                // so the next pass repeats this attempt number, and the saved "host" header makes
                // the SNI branch above apply.
                if((e instanceof UnknownHostException) && !DNSUtils.getCacheHosts().contains(host))
                {
                    DomainInfo domainInfo = DNSUtils.hostParserSyn(host);
                    if(domainInfo != null)
                    {
                        List<String> ips = domainInfo.getIps();
                        if (ips.size() > 0)
                        {
                            String ip = ips.get(0);
                            mUrl = url.toString().replace(host, ip);
                            url = new URL(mUrl);
                            i -= 1;
                            continue;
                        }
                    }
                }

                // Other IO errors are swallowed until the last attempt, which rethrows them to
                // execute's caller.
                if(mRetryNum == -1 || i >= mRetryNum)
                {
                    throw e;
                }
            }

            // 404 or 500 count as connected and end the retries; 503 is logged and retried. If the
            // last attempt still gets 503, the loop ends and response reads that connection
            // anyway.
            if(status >= 200 && status <= 500) {
                mConnected = true;
            }else{
                ServicesLog.e(TAG, "status:" + status);
            }
        }
    }

    private void file(HttpURLConnection mConnection) throws IOException{
        postFile(mConnection);
    }

    /**
     * Writes the multipart body: a leading CRLF, one text/plain part for each form field, then the
     * file part. The file bytes follow, then CRLF and the closing boundary "--" + BOUNDARY + "--".
     */
    private void postFile(HttpURLConnection mConnection) throws IOException{

        OutputStream outputSteam = mConnection.getOutputStream();

        DataOutputStream dos = new DataOutputStream(outputSteam);
        StringBuffer sb = new StringBuffer();
        sb.append(LINE_END);

        //上传form-data
        if(mFormdataParams != null){
            for(Map.Entry<String, Object> entry : mFormdataParams.entrySet()){//构建表单字段内容
                sb.append(PREFIX).
                        append(BOUNDARY).append(LINE_END);
                sb.append(CONTENT_DISPOSITION)
                        .append(entry.getKey())
                        .append("\"")
                        .append(LINE_END);
                sb.append("Content-Type: text/plain; ").append("charset=").append(CHARSET).append(LINE_END);
                sb.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                sb.append(LINE_END);
                sb.append(entry.getValue());
                sb.append(LINE_END);
            }
        }

        //上传文件参数
        sb.append(PREFIX);
        sb.append(BOUNDARY);
        sb.append(LINE_END);

        sb.append(CONTENT_DISPOSITION).append(mFileKey).append("\"; filename=\"")
                .append(mFile.getName())
                .append("\"")
                .append(LINE_END);
        sb.append("Content-Type: application/octet-stream; ").append("charset=").append(CHARSET).append(LINE_END);
        sb.append(LINE_END);

        // Headers are encoded with the platform default charset, while CHARSET only labels the
        // parts.
        dos.write(sb.toString().getBytes());

        //读取文本内容
        InputStream is = new FileInputStream(mFile);
        byte[] bytes = new byte[1024];
        int len = 0;
        try {
            // Copies the file in 1024-byte chunks so it is never loaded into memory whole.
            while((len=is.read(bytes))!=-1){
                dos.write(bytes, 0, len);
            }
        } finally {
            // The file stream is closed even if writing to the connection fails.
            is.close();
        }
        dos.write(LINE_END.getBytes());

        //消息体结束
        byte end_data[] = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();

        //写入数据
        dos.write(end_data);
        dos.flush();

        //关闭流
        dos.close();

    }

    private void body() throws IOException{
        postString();
    }

    public void addHeader(String key, String values) {
        mHeaders.put(key, values);
    }

    /**
     * A null or empty body writes nothing and returns 0; otherwise it returns the number of UTF-8
     * bytes written.
     */
    private int postString() throws IOException{
        if(mContent == null || mContent.isEmpty()){
            return 0;
        }
        byte[] bytes = mContent.getBytes("UTF-8");
        mConnection.getOutputStream().write(bytes);
        return bytes.length;
    }

    private void addHeaders(){
        if(mHeaders == null || mHeaders.size() <= 0){
            return ;
        }
        Set<String> keys = mHeaders.keySet();
        for(String key : keys){
            mConnection.setRequestProperty(key, mHeaders.get(key));
        }
    }

    /**
     * Builds the Response from status, headers and body. The body comes from the input stream on
     * success and from the error stream otherwise.
     */
    private Response response(HttpURLConnection connection) throws IOException {

        Response.Builder builder = new Response.Builder()
                .code(connection.getResponseCode())
                .message(connection.getResponseMessage())
                .method(connection.getRequestMethod())
                .header(connection.getHeaderFields())
                .contentType(connection.getContentType())
                .server(connection.getHeaderField("X-Auth-Server"))
                .contentLength(connection.getContentLength());

        String body = "";
        boolean verifyRespond;

        if(builder.isSuccessful()){
            body = getResponseBody(connection.getInputStream());
            verifyRespond = verifyRespond(connection, body);
            // If the signature does not match, the real body is replaced by
            // {"error_result":{"error_code":"CLIENT_SIGNATURE_FAIL","error_msg":"client invalid
            // signature"}}.
            if(!verifyRespond)
            {
                JSONObject response = new JSONObject();
                JSONObject errorResult = new JSONObject();
                try {
                    errorResult.put("error_code", "CLIENT_SIGNATURE_FAIL");
                    errorResult.put("error_msg", "client invalid signature");
                    response.put("error_result", errorResult);
                } catch (JSONException e) {}

                body = response.toString();
            }

        }else{
            body = getResponseBody(connection.getErrorStream());
        }

        builder.body(body);

        // Verification runs again on the final body; on a non-success status that body is the
        // error-stream text.
        builder.isVerifyServer(verifyRespond(connection, body));

        Response resp = builder.build();

        // Disconnect happens only after the body has been fully read.
        connection.disconnect();

        return resp;
    }

    /**
     * With verification off this always returns true. With it on, the result is true only when the
     * header named mUserSign equals the locally computed signature, so a missing header gives
     * false.
     */
    private boolean verifyRespond(HttpURLConnection connection, String respondBody) {
        if(mVerify){
            String serviceSign = connection.getHeaderField(mUserSign);
            URL url = connection.getURL();
            String path = url.getPath();
            if(path == null)
            {
                path = "";
            }
            String query = url.getQuery();
            if(query == null)
            {
                query = "";
            }
            // trim removes the CRLF that getResponseBody appends, e.g. "ok" read as "ok\r\n" is
            // signed as "ok". A null path or query is signed as "".
            String clientSign = Signature.sign(String.valueOf(method), path, mAppSecret, query, respondBody.trim());
            return clientSign.equals(serviceSign);
        }

        return true;
    }

    /**
     * A null stream yields "". Every line, including the last, is ended with CRLF whatever the
     * original line endings were, e.g. "a\nb" becomes "a\r\nb\r\n".
     */
    private String getResponseBody(InputStream stream) throws IOException {
        if(stream == null)
        {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));
        String line;

        // A read error ends the request with that IOException instead of a truncated body.
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\r\n");
            }
        } finally {
            br.close();
        }

        return sb.toString();
    }

    /**
     * These setters change the global defaults for Builders and Requests created afterwards.
     */
    public static void setConnectTimeOut(int time){
        sGLOBAL_CONNECT_TIME_OUT_MILLISECOND = time;
    }
    public static void setReadTimeOut(int time){
        sGLOBAL_READ_TIME_OUT_MILLISECOND = time;
    }
    public static void setRetryTime(int time){
        sGlobalRetryNum = time;
    }

    public RequestCall build(){
        return new RequestCall(this);
    }

    public static class Builder{

        private String mUrl;
        private String mPath;
        private Object mTag;
        private boolean mSign;
        private boolean mVerify;

        /**
         * Request keeps a reference to these maps, so execute and Request.addHeader write into the
         * builder's mHeaders.
         */
        private Map<String, String> mParams = new HashMap<>();
        private Map<String, Object> mFormdataParams = new HashMap<>();
        private Map<String, String> mHeaders = new HashMap<>();

        private HttpMethod method = HttpMethod.GET;
        private String mContent = "";
        private String mAgent = "";//User-Agent

        private int mConnectTimeoutMilliSecond;
        private int mReadTimeoutMillsSecond;
        /**
         * -1 marks "not set"; the Request constructor then uses sGlobalRetryNum.
         */
        private int mRetryNum = -1;

        /* 签名标识 */
        private String mUserSign;
        private String mAppSecret;
        private boolean mIsUploadFile;

        private File mFile;
        private String mFileKey;

        public Builder url(String url){
            if(url == null || url.isEmpty()){
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.mUrl = url;
            return this;
        }

        public Builder path(String path){
            this.mPath = path;
            return this;
        }

        /* User-Agent */
        public Builder agent(String agent){
            this.mAgent = agent;
            return this;
        }

        //请求的tag
        public Builder tag(String tag) {
            this.mTag = tag;
            return this;
        }

        /* 构建标识 */
        public Builder sign(boolean sign, String userSign, String appSecret){

            this.mSign = sign;
            this.mUserSign = userSign;
            this.mAppSecret = appSecret;

            return this;
        }

        /* 校验标识 */
        public Builder verify(boolean verify) {
            this.mVerify = verify;
            return this;
        }

        /* 请求方式 */
        public Builder method(HttpMethod method){
            this.method = method;
            return this;
        }

        /* 请求参数 */

        public Builder addParams(String key , String value){
            this.mParams.put(key, value);
            return this;
        }

        /* form-data 参数 */

        public Builder addFromdataParams(Map<String, Object> fromdataParams){
            // Replaces the whole form-data map rather than merging into it; a null map makes
            // postFile write only the file part.
            mFormdataParams = fromdataParams;
            return this;
        }

        /* 请求头 */

        public Builder addHeader(String key, String values) {
            this.mHeaders.put(key, values);
            return this;
        }

        /* 提交数据 */

        public Builder content(String content) {
            this.mContent = content;
            return this;
        }

        /* 上传文件 */
        public Builder uploadFile(boolean isUploadFile){
            mIsUploadFile = isUploadFile;
            return this;
        }

        public Builder addFile(File file){
            mFile = file;
            return this;
        }

        public Builder setFileKey(String fileKey){
            mFileKey = fileKey;
            return this;
        }

        /* 超时时间 */

        public Builder connecttime(int time) {
            // A non-positive value takes the global value at this call, so a later change to the
            // global is not picked up.
            if(time > 0) {
                this.mConnectTimeoutMilliSecond = time;
            }else{
                this.mConnectTimeoutMilliSecond = Request.sGLOBAL_CONNECT_TIME_OUT_MILLISECOND;
            }
            return this;
        }

        public Builder readtime(int time) {
            if(time > 0) {
                this.mReadTimeoutMillsSecond = time;
            }else{
                this.mReadTimeoutMillsSecond = Request.sGLOBAL_READ_TIME_OUT_MILLISECOND;
            }
            return this;
        }

        /* 重试次数 */
        public Builder retrynum(int time) {
            this.mRetryNum = time;
            return this;
        }

        public Request build(){
            // appendParams rewrites mUrl in place and adds headers, so each further build on the
            // same builder appends the query parameters to the already extended URL.
            this.mUrl = appendParams(mUrl, mPath, mParams);
            return new Request(this);
        }

        public RequestCall buildCall() {
            this.mUrl = appendParams(mUrl, mPath, mParams);
            return new Request(this).build();
        }

        /**
         * Returns the URL with path and query parameters appended, adding the signature and
         * User-Agent headers as it goes. The path is concatenated as given, while Uri.Builder
         * encodes each query value.
         */
        private String appendParams(String url , String path , Map<String, String> params){

            if(url == null || params == null){
                return url;
            }
            StringBuffer sign = null;
            if(this.mSign){//构建签名
                sign = new StringBuffer();
            }
            String buildUrl = url + (TextUtils.isEmpty(path) ? "" : path);
            Uri.Builder builder = Uri.parse(buildUrl)
                    .buildUpon();

            Set<String> keys = params.keySet();
            for(Iterator<String> iterator = keys.iterator();iterator.hasNext();){
                String key = iterator.next();
                builder.appendQueryParameter(key, params.get(key));

                if(mSign){//构建签名

                    // The signature string follows the same HashMap iteration order used for the
                    // query above.
                    sign.append( "&" + key + "=" + params.get(key));

                }

            }

            if(mSign){//构建签名

                // Removes the leading '&' and encodes commas, e.g. {a="1,2"} becomes "a=1%2C2". It
                // uses the current method and mContent, so those must be set before build.
                String paramStr = sign.toString().replaceFirst("&", "").replaceAll(",", "%2C");
                addHeader(mUserSign, Signature.sign(String.valueOf(method), path, mAppSecret, paramStr, mContent));
            }

            // An empty agent, including agent(""), falls back to DEFAULT_USER_AGENT.
            if(TextUtils.isEmpty(mAgent)){
                mAgent = DEFAULT_USER_AGENT;
            }
            addHeader("User-Agent", mAgent);

            return builder.build().toString();
        }
    }
}
