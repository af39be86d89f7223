// Stand-in for the Adobe AIR runtime's FREFunction (not available here): a function the host calls by name.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
