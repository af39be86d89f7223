/*
 * Turns billing SDK callback data into pretty-printed JSON through one shared Gson. Each
 * callback's arguments are first wrapped in a response object, whose field names become the JSON
 * keys. Every serializer catches any failure, prints it and returns an empty string, so callers
 * get "" rather than an exception. convertOrderInfo parses the other way and lets
 * JsonSyntaxException reach the caller.
 */
package calnenix.com.funbillingext;

import com.zaltanex.gamesdk.common.bean.OrderInfo;
import com.zaltanex.gamesdk.pay.core.PayResult;
import com.zaltanex.gamesdk.pay.core.SkuDetail;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class Converter {

    /**
     * Pretty printing adds newlines and indentation to every string produced here; the default
     * Gson setup also leaves null fields out of the output.
     */
    private static Gson gson = new GsonBuilder().setPrettyPrinting().create();

    static String convert( Object object )
    {
        String returnValue = "";
        try
        {
            returnValue = gson.toJson( object );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return returnValue;
    }

    static String convertIPayListener(String from, OrderInfo orderInfo, PayResult payResult )
    {
        String returnValue = "";
        try
        {
            // A null orderInfo makes the IPayListenerResponse constructor throw; that is caught
            // here and the result is "".
            returnValue = gson.toJson( new IPayListenerResponse(from, orderInfo, payResult) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return returnValue;
    }

    static String convertPatcherListener(String codeType, OrderInfo orderInfo )
    {
        String returnValue = "";
        try
        {
            returnValue = gson.toJson( new PatcherListenerResponse(codeType, orderInfo) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return returnValue;
    }

    static String convertSkuDetailListener(String errorString, SkuDetail skuDetail )
    {
        String returnValue = "";
        try
        {
            // Passing an error with a null skuDetail yields JSON with only an errorString key,
            // since null fields are omitted.
            returnValue = gson.toJson( new SkuDetailListenerResponse(errorString, skuDetail) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return returnValue;
    }

    static String convertSkuDetailsListener(String errorString, List<SkuDetail> skuDetails )
    {
        String returnValue = "";
        try
        {
            returnValue = gson.toJson( new SkuDetailsListenerResponse(errorString, skuDetails) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return returnValue;
    }

    static OrderInfo convertOrderInfo( String json ) throws JsonSyntaxException {
        // Malformed JSON throws rather than falling back, unlike the serializers above.
        return gson.fromJson( json, OrderInfo.class );
    }
}
