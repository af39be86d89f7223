/*
 * Returns one lazily created static context for every createContext call, whatever extId is
 * passed; dispose and initialize do nothing.
 */
package calnenix.com.funbillingext;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CalneNixExtension implements FREExtension {

    /**
     * Static, so every extension instance shares it; dispose does not clear it.
     */
    private static CalneNixExtensionContext extContext = null;

    @Override
    public FREContext createContext(String extId)
    {
        if ( extContext == null )
            extContext = new CalneNixExtensionContext();
        return extContext;
    }

    @Override
    public void dispose()
    {

    }

    @Override
    public void initialize()
    {

    }
}
