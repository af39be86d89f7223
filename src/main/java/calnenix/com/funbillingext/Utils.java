package calnenix.com.funbillingext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * The object's top-level entries, values as org.json gives them (a nested object stays a
     * JSONObject).
     */
    public static Map<String, Object> jsonToMap( JSONObject json ) throws JSONException
    {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while ( keys.hasNext() )
        {
            String key = keys.next();
            map.put( key, json.get( key ) );
        }
        return map;
    }
}
