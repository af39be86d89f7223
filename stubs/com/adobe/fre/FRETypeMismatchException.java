// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (not available here): a plain checked exception.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
