// Stand-in for the Adobe AIR runtime's FREExtension (not available here): what a native extension implements.
package com.adobe.fre;

public interface FREExtension {
    FREContext createContext(String contextType);

    void dispose();

    void initialize();
}
