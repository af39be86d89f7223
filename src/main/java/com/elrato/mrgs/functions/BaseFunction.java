/*
 * Base class for the extension's native functions. Each subclass overrides call, and get hands the
 * runtime an FREFunction wrapper that logs begin and end around it. On any exception the wrapper
 * logs it, dispatches an "error" status event carrying the stack trace, and rethrows it wrapped in
 * a RuntimeException. Helper methods send "debug" or "error" status events and flatten a JSON
 * object into a string map.
 */
package com.elrato.mrgs.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elrato.mrgs.MRGSExtension;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFunction {
    private final FREFunction freFunc;

    public BaseFunction(final String tag) {
        freFunc = new FREFunction() {
            @Override
            public FREObject call(FREContext freContext, FREObject[] freObjects) {
                Log.d(MRGSExtension.class.getSimpleName(), tag + " begin");
                try {
                    return BaseFunction.this.call(freContext, freObjects);
                } catch (Exception e) {
                    Log.d(MRGSExtension.class.getSimpleName(), tag + " error: " + e.toString());
                    e.printStackTrace();
                    BaseFunction.this.sendError(freContext, e);

                    // Rethrowing after the status event means the failure reaches the runtime as
                    // well as the event listeners.
                    throw new RuntimeException(e);
                } finally {
                    Log.d(MRGSExtension.class.getSimpleName(), tag + " end");
                }
            }
        };
    }

    public FREFunction get() {
        return freFunc;
    }

    /**
     * A subclass that does not override this makes every call take the error path.
     */
    public FREObject call(FREContext context, FREObject[] args) throws Exception {
        throw new UnsupportedOperationException("Not implemented");
    }

    private void sendMessage(FREContext freContext, final String type, final String message) {
        freContext.dispatchStatusEventAsync(type, message);
    }

    protected void sendDebug(FREContext freContext, final String message) {
        sendMessage(freContext, "debug", message);
    }

    protected void sendError(FREContext freContext, final String message) {
        sendMessage(freContext, "error", message);
    }

    protected void sendError(FREContext freContext, final Exception e) {
        final StringWriter stackTrace = new StringWriter();
        e.printStackTrace(new PrintWriter(stackTrace));

        // The message is the exception text, a line break, then the printed stack trace, which
        // itself starts with that same text.
        sendMessage(freContext, "error", e.toString() + System.getProperty("line.separator") + stackTrace.toString());
    }

    protected Map<String, String> toStringMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // Each value becomes its toString form, so {"level":5} gives level -> "5", and nested
            // objects arrive as JSON text.
            map.put(key, json.get(key).toString());
        }

        return map;
    }
}
