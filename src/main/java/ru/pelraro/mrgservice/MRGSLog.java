package ru.pelraro.mrgservice;

import android.util.Log;

public class MRGSLog {

    static String LOG_TAG = "MRGService";
    static String LOG_TAG_FUNCTION = "MRGService.function";

    // debug information
    // adb shell setprop log.tag.<TAG> <LEVEL>
    // level: VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, or SUPPRESS
    // Example: adb shell setprop log.tag.MRGService VERBOSE
    final static boolean _extVerbose		  = isLoggable( LOG_TAG, Log.VERBOSE);
    final static boolean _extDebug			  = isLoggable( LOG_TAG, Log.DEBUG );
    final static boolean _extDebugFunction	  = isLoggable( LOG_TAG_FUNCTION, Log.VERBOSE );

    private static boolean isLoggable( String tag, int level ) {
    	boolean result = false;
    	try {
    		result = Log.isLoggable( tag, level );
    	} catch ( Throwable t ) { }
    	
    	return result;
    }

    static void v( String log )
    {
        if ( MRGService._debug || _extVerbose ) {
        	Log.v( LOG_TAG, log );
        }
    }

    public static void d( String log ) {
        if ( MRGService._debug || _extDebug ) {
        	Log.d( LOG_TAG, log );
        }
    }

    public static void vp( String log ) {
        v(log);
    }

    public static void error( String log ) {
        Log.e(LOG_TAG, log );
    }

    public static void error( Throwable t ) {
        Log.e(LOG_TAG, t.getMessage(), t );
    }

    public static void error( String log, Throwable t ) {
        Log.e(LOG_TAG, log + " " + t.getMessage(), t );
    }

    /**
     * Write information about function to the log if _debug = On
     */
    public static void function( ) {
    	logFunction(false);
    }

    /**
     * Write information about function to the log if force is true or extDebugFunction = Verbose
     * @param force force log output
     */
    public static void function( boolean force ) {
    	logFunction(force);
    }

    /**
     * @deprecated use MRGSLog.d ( String message ) instead
     * @param log String message
     */
    @Deprecated
    public static void log( String log ) {
        d(log);
    }
        
    private static void logFunction(boolean isForce) {
        if ( MRGService._debug || isForce || _extDebugFunction ) {
			Throwable t = (new Throwable()).fillInStackTrace();

			StackTraceElement[] ste = t.getStackTrace();

			// [0] - function
			// [1] - logFunction()
			// [2] - callFunction

			String nameFunction = ste[2].getClassName() + "." + ste[2].getMethodName() + ":" + ste[2].getLineNumber() ;
			Log.d( LOG_TAG_FUNCTION, nameFunction );
		}
    }

    public static void printStackTrace( String forWhat ) {
    	v("printStackTrace for function call: " + forWhat);
		StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		
		if ( ste != null &&
			 ste.length > 3 ) {
			for ( int i = 3; i < ste.length; ++i ) {
				v( ste[i].toString() );
			}				
		}

    }
  
}
