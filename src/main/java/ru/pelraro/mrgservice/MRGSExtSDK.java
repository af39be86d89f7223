/*
 * Base for external SDK integrations: it keeps enable and debug flags and hands every other
 * setting to the subclass through setParam. Settings come either from an XML element named by
 * getSdkName or from a Bundle; in both only the exact text "true" turns a flag on, and each key
 * read overwrites the flag. debug writes to logcat under the subclass's class name only while the
 * debug flag is set.
 */
package ru.pelraro.mrgservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

abstract class MRGSExtSDK {
	/**
	 * A null namespace makes require compare only the tag name.
	 */
	private static final String ns = null;

	private boolean _enable = false;
	private boolean _debug  = false;
	
	boolean isEnable( ) {
		return _enable;
	}

	void init( Context context ){ }

	// set params for subclass
	protected abstract void setParam( String name, String val);

	// get sdk name
	abstract String getSdkName( );

	/**
	 * Читает xml настройки
	 * @param xpp XmlPullParser
	 * @throws org.xmlpull.v1.XmlPullParserException XmlPullParserException
	 * @throws java.io.IOException IOException
	 */
	final void readSettings( XmlPullParser xpp ) throws XmlPullParserException, IOException {
		String tagName = getSdkName();

		// The parser must sit on this SDK's start tag, or require throws XmlPullParserException.
		xpp.require( XmlPullParser.START_TAG, ns, tagName );

		int attrCount = xpp.getAttributeCount();
		for ( int i = 0; i < attrCount; i++ ) {
			String name = xpp.getAttributeName( i );
			String val  = xpp.getAttributeValue( i );

			if ( name.equals( "enable" ) )
				_enable = val.equals( "true" );
			else if ( name.equals( "debug" ) )
				_debug = val.equals( "true" );
			else
				setParam( name, val );
		}

		// The element must have no child elements: nextTag has to land on the matching end tag or
		// require throws; the parser is left on that end tag.
		xpp.nextTag();
		xpp.require( XmlPullParser.END_TAG, ns, tagName );
	}

	/**
	 * read parameters from bundle
	 * @param bundle Bundle for reading
	 */
	final void readFromBundle( Bundle bundle ) {
		for ( String key : bundle.keySet() ) {
			// Values pass on in toString form, so both a Boolean true and the string "true" set a
			// flag.
			String next = bundle.get( key ).toString();

			if ( key.equals( "enable" ) )
				_enable = "true".equals( next );
			else if ( key.equals( "debug" ) )
				_debug = "true".equals( next );
			else
				setParam( key, next );
		}

	}

	protected void debug( String mess ) {
		if ( _debug )
			Log.d( getClass().getName(), mess );
	}

	protected boolean isDebug( ) { return _debug; }
}
