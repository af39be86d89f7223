// Stand-in for the Adobe AIR runtime's FREWrongThreadException (not available here): a plain checked exception.
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
