// Stand-in for the Adobe AIR runtime's FREInvalidObjectException (not available here): a plain checked exception.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
