// Stand-in for the Adobe AIR runtime's FREASErrorException (not available here): a plain checked exception.
package com.adobe.fre;

public class FREASErrorException extends Exception {
}
