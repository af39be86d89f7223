// Stand-in for the Adobe AIR runtime's FREBitmapData (not available here): 32-bit pixels in a buffer.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
    private final int width;
    private final int height;
    private final ByteBuffer bits;

    private FREBitmapData(int width, int height, Byte[] fillColor) {
        super(null);
        this.width = width;
        this.height = height;
        bits = ByteBuffer.allocate(width * height * 4);
        while (bits.hasRemaining()) {
            bits.put(fillColor[bits.position() % 4]);
        }
        bits.clear();
    }

    public static FREBitmapData newBitmapData(int width, int height, boolean transparent, Byte[] fillColor)
            throws FREASErrorException, FREWrongThreadException, IllegalArgumentException {
        // This stub ignores transparent, whereas in AIR the flag decides whether the new bitmap
        // has an alpha channel.
        return new FREBitmapData(width, height, fillColor);
    }

    public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
        bits.clear();
    }

    public void release() throws FREInvalidObjectException, FREWrongThreadException {
    }

    public ByteBuffer getBits() {
        return bits;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
