package com.elrato.mrgs;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The analytics extension: each context it creates exposes the MRGS functions.
 */
public class MRGSExtension implements FREExtension {
    @Override
    public FREContext createContext(String contextType) {
        return new MRGSExtensionContext();
    }

    @Override
    public void dispose() {
    }

    @Override
    public void initialize() {
    }
}
