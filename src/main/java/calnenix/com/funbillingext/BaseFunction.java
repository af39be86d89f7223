/*
 * Base AIR native function: call returns null unless a subclass overrides it. Its helpers convert
 * FREObject arguments and never throw. They print the stack trace and return a fallback instead:
 * null for strings, false for booleans, null for a list when the array itself can't be read.
 */
package calnenix.com.funbillingext;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.List;

public class BaseFunction implements FREFunction {

    @Override
    public FREObject call( FREContext context, FREObject[] args ) {
        return null;
    }

    protected String getStringFromFREObject( FREObject object )
    {
        try
        {
            return object.getAsString();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A failed read returns false, which callers can't tell apart from a real false.
     */
    protected Boolean getBooleanFromFREObject( FREObject object )
    {
        try
        {
            return object.getAsBool();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return false;
    }

    protected List<String> getListOfStringFromFREArray( FREArray array )
    {
        List<String> result = new ArrayList<>();
        try
        {
            for ( int i=0; i< array.getLength(); i++)
            {
                // If getObjectAt fails, the element is skipped, so the list can be shorter than
                // the array; an unreadable string adds a null instead.
                try
                {
                    result.add( getStringFromFREObject( array.getObjectAt( i )) );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }

            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        }
        return result;

    }
}
