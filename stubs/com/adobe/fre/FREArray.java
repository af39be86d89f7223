// Stand-in for the Adobe AIR runtime's FREArray (not available here): an array of FREObject elements.
package com.adobe.fre;

import java.util.Arrays;

public class FREArray extends FREObject {
    private FREObject[] elements;

    private FREArray(int numElements) {
        super(null);
        elements = new FREObject[numElements];
    }

    public static FREArray newArray(int numElements)
            throws FREASErrorException, FREWrongThreadException, IllegalStateException {
        return new FREArray(numElements);
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return elements.length;
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        return elements[(int) index];
    }

    /** Setting past the end grows the array, as an ActionScript Array does. */
    public void setObjectAt(long index, FREObject value)
            throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
        if (index >= elements.length) {
            elements = Arrays.copyOf(elements, (int) index + 1);
        }
        elements[(int) index] = value;
    }
}
