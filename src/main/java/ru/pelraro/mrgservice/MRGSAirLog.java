/*
 * Collects timestamped log lines in one process-wide buffer and ships them to the server as a
 * single exception report. log appends a line and mirrors it to MRGSLog.d; sendToServer puts a
 * reason first, wraps the buffer in a HandleException request, empties it and queues it on
 * MRGSTransferManager. clear discards the buffer, but if setSendForce raised the flag first it
 * sends before discarding and lowers the flag.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

class MRGSAirLog {
	/**
	 * Created lazily by instance(), which locks the class, while the buffer methods lock the
	 * instance.
	 */
	private static MRGSAirLog _instance = null;
	private final StringBuffer _buff = new StringBuffer();
	private boolean _sendForce = false;

	private MRGSAirLog( ) {	 }

	synchronized void add( String tag, String mess ) {
		Calendar calendar = Calendar.getInstance();
		// Each line reads "[yyyy:MM:dd HH:mm:ss] pid - [tag]:message" followed by a newline.
		SimpleDateFormat sdf = new SimpleDateFormat("[yyyy:MM:dd HH:mm:ss] ");
		String strDate = sdf.format(calendar.getTime());

		_buff.append( strDate ).append( android.os.Process.myPid() ).append( " - " ).append( "[" ).append( tag ).append( "]:" ).
		append( mess ).append( "\n" );
	}

	synchronized void clear( ) {
		if (isSendForce()) {
			sendToServer("Force send info");
			sendForce(false);
		}

		_buff.setLength(0);
	}

	synchronized boolean isSendForce( ) {
		return _sendForce;
	}

	synchronized void sendForce( boolean flag ) {
		_sendForce = flag;
	}

	static void setSendForce( ) {
		instance().sendForce(true);
	}

	synchronized void sendToServer( String finalError ) {
		// The reason becomes its own first line, ahead of the buffered lines.
		_buff.insert( 0, finalError + "\n" );

        MRGSMap params2Send = new MRGSMap();
        params2Send.put("GET",
        		new MRGSMap("action", "HandleException"));
        MRGSMap post = new MRGSMap();
        post.put("Description", _buff.toString());
        post.put("Reason", "MRGSAirLog");
        params2Send.put("POST", post);

		// Emptied once copied into the request, so the same lines are not sent twice.
		_buff.setLength(0);
		
		MRGSTransferManager.addToSendingBuffer(params2Send);
	}

	synchronized static MRGSAirLog instance( ) {
        if (_instance == null)
        	_instance = new MRGSAirLog();

        return _instance;
	}	
	
	static void log( String text ) {
		MRGSAirLog.instance().add("MRGSAirLog", text);
		MRGSLog.d("MRGSAirLog" + text);
	}

	/**
	 * Конвертация Bundle в строку
	 * @param bundle Bundle для конвертации
	 * @return String representation of bundle
	 */
	static String convert(Bundle bundle) {
		String result;
		// Null gives "(null)"; otherwise each entry becomes "key"="value", followed by ", " even
		// after the last one, and an empty bundle gives "".
		if (bundle == null) {
			result = "(null)";
		} else {
	        Set<String> keys = bundle.keySet();
	        StringBuilder sb = new StringBuilder();
	        for (String key : keys) {
	        	sb.append('"').append(key).append("\"=\"");
	        	Object o = bundle.get(key);
	        	sb.append( o ).append("\", ");
	        }
	        result = sb.toString();
	    }
        return result;
	}
}
