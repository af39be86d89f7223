/*
 * Keeps a JSON cache of recent HTTP results in the app's files directory and uploads it.
 * appendResultToFile reads the file, parses it into HttpResultDatas, merges the new result and
 * rewrites the whole file. uploadReportData posts the cached result array with a device string and
 * deletes the file on a 200 response. readFile, writeFile and deleteFile find the file through
 * openFile, which needs HttpClient's application context. Reads and writes also return early
 * unless external storage reports itself mounted read-write.
 */
package com.base.http.report;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.base.http.HttpCallback;
import com.base.http.HttpClient;
import com.base.http.HttpMethod;
import com.base.http.ServicesLog;
import com.base.http.call.AsyncCall;
import com.base.http.report.commom.DeviceBase64;
import com.base.http.request.Request;
import com.base.http.response.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.base.http.report.ReportConstants.*;

public class ReportUtil {
    private static final String TAG = "base_http_report";

    /**
     * Used both to format and to parse the cached date, so the two directions must stay on the
     * same pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 上传Http日志缓存文件到服务器
     */
    public static void uploadReportData(){
        // An empty string covers a missing file, an unreadable one and unmounted storage, so there
        // is nothing to send.
        String fileContent=readFile();//读取缓存文件内容
        if(TextUtils.isEmpty(fileContent)){
            return;
        }
        JSONArray httpResultArray=null;
        try {
            JSONObject jsonObject=new JSONObject(fileContent);
            // Only the array is sent and the cached date is dropped. A document without this key,
            // such as one written with an empty list, throws here and is deleted by the catch
            // below.
            httpResultArray=jsonObject.getJSONArray(HTTP_RESULT_ARRAY);//获取JSON文件中的httpResultArray
            String content=httpResultArray.toString();//缓存文件中httpResult数组的json字符串
            Context context=HttpClient.getApplicationContext();
            if(context==null){
                ServicesLog.d(TAG,"HttpClient.getApplicationContext()==null ， 取消上传");
                return;
            }
            final String device= DeviceBase64.base64(context);//当前设备信息
            // Starts at retry 0, which selects the first upload URL.
            sendUploadRequest(content,device,0);
        }catch (Exception e){
            ServicesLog.d(TAG,"Http日志缓存文件损坏，JSON解析错误，删除文件");
            deleteFile();
        }
    }

    /**
     * 发送上传请求
     * @param currentRetryTime  当前失败重传次数
     */
    private static void sendUploadRequest(final String content, final String device, final int currentRetryTime){
        // With two URLs, retry 0 uses index 0 and retry 1 uses index 1 (1 % 2).
        String url=ReportConstants.sUploadUrlLinkedList.get(currentRetryTime%ReportConstants.sUploadUrlLinkedList.size());

        Request request=new Request.Builder()
                .addHeader("Content-Type","application/json")
                .url(url)
                .addParams("device",device)
                .content(content)
                .method(HttpMethod.POST)
                .build();
        AsyncCall uploadAsyncCall=new AsyncCall(request, new HttpCallback() {
            @Override
            public void onComplete(Response response) {
                // Only exactly 200 counts as success; any other code keeps the file and may retry.
                if(response.getCode()==200){
                    deleteFile();
                    ServicesLog.d(TAG,"Http日志上传成功，删除文件");
                }else{
                    ServicesLog.d(TAG,"Http日志未上传成功,状态码："+response.getCode()+",当前失败重传次数:"+currentRetryTime);
                    // Each retry recurses with the count plus one, so with MAX_RETRY_TIME 1 the
                    // attempt at retry 1 is the last. After that the file stays for the next
                    // scheduled upload.
                    if(currentRetryTime<ReportConstants.MAX_RETRY_TIME){
                        sendUploadRequest(content,device,currentRetryTime+1);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                ServicesLog.d(TAG,"Http日志未上传成功,当前失败重传次数:"+currentRetryTime+","+e.getMessage());
                // Network errors follow the same retry rule as non-200 responses.
                if (currentRetryTime<ReportConstants.MAX_RETRY_TIME){
                    sendUploadRequest(content,device,currentRetryTime+1);
                }
                e.printStackTrace();
            }
        });

        // The call is asynchronous, so uploadReportData returns before the outcome is known and
        // any deletion happens later in the callback.
        HttpClient.getInstance().sendAsyncCall(uploadAsyncCall);
    }

    /**
     * 向本地文件缓存上报信息
     */
    public static void appendResultToFile(HttpResult result){
        ServicesLog.d(TAG,"往Http日志缓存文件中添加新的HttpResult");

        String contentRead=readFile();

        // No readable cache yet: start a new document that holds only this result.
        if(TextUtils.isEmpty(contentRead)){
            LinkedList<HttpResult> httpResultLinkedList=new LinkedList<>();
            httpResultLinkedList.add(result);
            HttpResultDatas httpResultDatas=new HttpResultDatas(new Date(),httpResultLinkedList);
            String contentWrite="";
            try {
                contentWrite=parseHttpResultDatasToJson(httpResultDatas).toString();
            }catch (JSONException je){
                je.printStackTrace();
            }
            // Skips the write when serialization failed and left the string empty.
            if(!TextUtils.isEmpty(contentWrite)){
                writeFile(contentWrite);
            }
        }else{
            HttpResultDatas httpResultDatas=null;
            try {
                // On a parse error httpResultDatas stays null and the new result is dropped
                // without touching the file.
                httpResultDatas=parseHttpResultDatasFromJson(contentRead);
            }catch(JSONException je){
                je.printStackTrace();
            }
            if(httpResultDatas!=null){
                LinkedList<HttpResult> httpResultLinkedList=httpResultDatas.getHttpResults();

                ServicesLog.d(TAG,"当前Http日志缓存HttpResult数量:"+httpResultLinkedList.size());

                boolean isRepeat=false;
                int repeatIndex=-1;
                // Matches with HttpResult.equals. The loop does not stop at the first match, so if
                // several cached entries equal the new one, the last index wins.
                for(int i=0;i<httpResultLinkedList.size();i++){
                    if(httpResultLinkedList.get(i).equals(result)){
                        isRepeat=true;
                        repeatIndex=i;
                        ServicesLog.d(TAG,"与Http日志缓存文件中的HttpResult重复,替换序号:"+repeatIndex);
                    }
                }

                if(!isRepeat){
                    // Keeps at most MAX_NUM_OF_HTTPRESULT_SAVED entries, oldest first out: with 10
                    // cached, the first is removed before the add, leaving 10.
                    if(httpResultLinkedList.size()>=ReportConstants.MAX_NUM_OF_HTTPRESULT_SAVED){
                        httpResultLinkedList.removeFirst();
                    }
                    httpResultLinkedList.add(result);
                }else{
                    // A repeat replaces the cached entry in place, keeping its position and the
                    // list size.
                    httpResultLinkedList.set(repeatIndex,result);
                }
                // The stored date is the time of the latest write, not of the oldest result.
                httpResultDatas.setDate(new Date());
                httpResultDatas.setHttpResults(httpResultLinkedList);
                String contentWrite="";
                try {
                    contentWrite=parseHttpResultDatasToJson(httpResultDatas).toString();
                }catch (JSONException je){
                    je.printStackTrace();
                }
                if(!TextUtils.isEmpty(contentWrite)){
                    writeFile(contentWrite);
                }
            }
        }
    }

    /**
     * 读取当前缓存文件的json字符串
     */
    private static String readFile(){
        ServicesLog.d(TAG,"开始读取Http日志缓文件");
        // Returns an empty string rather than null so callers can test the result with
        // TextUtils.isEmpty.
        if(!canReadWrite()){
            return "";
        }

        File file=openFile();
        if(file==null){
            return "";
        }

        StringBuilder content=new StringBuilder();
        if(file!=null){
            try{
                BufferedReader bufferedReader=new BufferedReader(new FileReader(file));
                String temp;
                // readLine strips line breaks, so lines are joined together; writeFile stores the
                // single-line text of a JSONObject.
                while((temp=bufferedReader.readLine())!=null){
                    content.append(temp);
                }
                bufferedReader.close();
                ServicesLog.d(TAG,"读取Http日志缓存文件成功,文件内容："+content);
            }catch (FileNotFoundException e){ }catch (IOException e){
                e.printStackTrace();
            }
        }
        return content.toString();
    }

    /**
     * 向本地文件缓存中写入
     */
    private static boolean writeFile(String content){
        ServicesLog.d(TAG,"开始写入Http日志缓存文件");
        boolean isSuccessful=false;
        if(!canReadWrite()){
            return isSuccessful;
        }

        try{
            File file=openFile();
            if(file == null){
                return isSuccessful;
            }
            // PrintWriter creates or truncates the file, so each write replaces the whole cache.
            PrintWriter printWriter=new PrintWriter(file);
            printWriter.print(content);
            isSuccessful=true;
            printWriter.close();

            ServicesLog.d(TAG,"写入Http日志缓存文件成功，文件内容："+content);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }

        return isSuccessful;
    }

    /**
     * 删除缓存文件
     */
    private static void deleteFile(){
        ServicesLog.d(TAG,"开始删除Http日志缓存文件");
        // Without an application context openFile returns null and nothing is deleted.
        File file=openFile();
        if(file!=null){
            file.delete();
            ServicesLog.d(TAG,"删除Http日志缓存文件成功");
        }
    }

    /**
     * Returns null when HttpClient has no application context. Otherwise returns FILE_NAME inside
     * the app's files directory; the file need not exist yet.
     */
    private static File openFile(){
        File dataDir=null;
        File file=null;
        try {
            Context context=HttpClient.getApplicationContext();
            if(context==null){
                return null;
            }
            dataDir = context.getFilesDir();

            file=new File(dataDir.getAbsolutePath(), ReportConstants.FILE_NAME);//在应用私有存储目录中生成指定名称的日志文件
        }catch(Exception e){
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 判断外部存储器是否可读写
     */
    private static boolean canReadWrite(){
        // Returns true only for MEDIA_MOUNTED; a read-only mount gives false because both flags
        // must be set.
        boolean mExternalStorageAvailable=false;
        boolean mExternalStorageWriteable=false;
        String state=Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            //可读写
            mExternalStorageWriteable=true;
            mExternalStorageAvailable=true;
        }else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            //只可读
            mExternalStorageAvailable=true;
            mExternalStorageWriteable=false;
        }else{
            //不可读写
            mExternalStorageWriteable=false;
            mExternalStorageAvailable=false;
        }
        return mExternalStorageAvailable&&mExternalStorageWriteable;
    }

    /**
     * 从json字符串中提取出HttpResultDatas
     */
    private static HttpResultDatas parseHttpResultDatasFromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject=new JSONObject(jsonStr);

        //获得Date类型的日期
        String dateStr=jsonObject.getString(DATE);
        SimpleDateFormat formatter=new SimpleDateFormat(DATE_FORMAT);
        Date date=null;
        try {
            // An unparseable date falls back to the current time instead of failing the parse.
            date=formatter.parse(dateStr);
        }catch(ParseException pe){
            date=new Date();
            pe.printStackTrace();
        }

        LinkedList<HttpResult> results=new LinkedList<>();
        // getJSONArray throws when the key is absent, as in a document written with an empty list.
        JSONArray jsonArray=jsonObject.getJSONArray(HTTP_RESULT_ARRAY);
        for(int i=0;i<jsonArray.length();i++){
            JSONObject resultJson=jsonArray.getJSONObject(i);
            HttpResult result=parseHttpResultFromJson(resultJson);
            if(result!=null){
                results.add(result);
            }
        }

        HttpResultDatas httpResultDatas=new HttpResultDatas(date,results);

        return httpResultDatas;
    }

    /**
     * HttpResultDatas转json
     */
    private static JSONObject parseHttpResultDatasToJson(HttpResultDatas resultDatas) throws JSONException {
        JSONObject jsonObject=new JSONObject();

        Date date=resultDatas.getDate();
        SimpleDateFormat formatter=new SimpleDateFormat(DATE_FORMAT);
        String dateStr=formatter.format(date);

        jsonObject.put(DATE,dateStr);

        // The array key is written only for a non-empty list.
        if(resultDatas.getHttpResults()!=null&&(resultDatas.getHttpResults().size()>0)){
            JSONArray jsonArray=new JSONArray();
            for(HttpResult result:resultDatas.getHttpResults()){
                JSONObject resultJson=parseHttpResultToJson(result);
                jsonArray.put(resultJson);
            }
            jsonObject.put(HTTP_RESULT_ARRAY,jsonArray);
        }

        return jsonObject;
    }

    /**
     * 从json对象中获得HttpResult
     */
    private static HttpResult parseHttpResultFromJson(JSONObject jsonObject) throws JSONException {
        if(jsonObject!=null){
            HttpResult result=new HttpResult();
            // status, method, uri and response_time are required because the get methods throw
            // when a key is absent; the other keys use opt methods and default to 0 or an empty
            // string.
            result.setStatus(jsonObject.getInt(STATUS));
            result.setRequestMethod(jsonObject.getString(METHOD));
            result.setRequestUri(jsonObject.getString(URI));
            result.setResponseTime(jsonObject.getInt(RESPONSE_TIME));
            result.setResponseStatusCode(jsonObject.optInt(STATUS_CODE));
            result.setRequestException(jsonObject.optString(EXCEPTION));
            // The file stores whole KB rounded up, so this yields a multiple of 1024: a stored 3
            // becomes 3072 bytes, not the original byte count.
            result.setResponseBodySize(jsonObject.optInt(RESPONSE_BODY_SIZE)*1024);
            result.setResponseBody(jsonObject.optString(RESPONSE_BODY));
            result.setResolveIp(jsonObject.optString(RESOLVE_IP));
            return result;
        }
        return null;
    }

    /**
     * 将HttpResult对象转换为json对象
     */
    private static JSONObject parseHttpResultToJson(HttpResult result) throws JSONException {
        JSONObject jsonObject=new JSONObject();

        jsonObject.put(STATUS,result.getStatus());
        jsonObject.put(METHOD,result.getRequestMethod());
        jsonObject.put(URI,result.getRequestUri());
        jsonObject.put(RESPONSE_TIME,result.getResponseTime());

        String resolveIp=result.getResolveIp();
        if(!TextUtils.isEmpty(resolveIp)){
            jsonObject.put(RESOLVE_IP,resolveIp);
        }

        String requestException=result.getRequestException();
        if(!TextUtils.isEmpty(requestException)){
            jsonObject.put(EXCEPTION,requestException);
        }

        int responseStatusCode=result.getResponseStatusCode();
        // Zero is treated as absent, which matches the optInt default of 0 when reading.
        if(responseStatusCode!=0){
            jsonObject.put(STATUS_CODE,responseStatusCode);
        }

        int responseBodySize=result.getResponseBodySize();
        if(responseBodySize!=0){
            // Rounds bytes up to whole KB: 1 byte gives 1, 1024 gives 1 and 1025 gives 2.
            jsonObject.put(RESPONSE_BODY_SIZE,(responseBodySize+1023)/1024);
            // The body is kept only when the size is non-negative and its whole-KB floor is at
            // most MAX_BODY_SIZE: 3071 bytes (floor 2) keeps it, 3072 bytes (floor 3) drops it.
            if((responseBodySize>=0)&&(responseBodySize/1024<=ReportConstants.MAX_BODY_SIZE)&&(!TextUtils.isEmpty(result.getResponseBody()))){
                jsonObject.put(RESPONSE_BODY,result.getResponseBody());
            }
        }

        return jsonObject;
    }

}
