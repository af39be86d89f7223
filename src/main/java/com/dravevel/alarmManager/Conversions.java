/*
 * Static helpers that convert values between Java and the AIR runtime's FREObject types.
 * Java-to-AS3 methods return null when the runtime refuses to create the object. AS3-to-Java
 * readers swallow runtime exceptions and fall back to a default: null for String and Integer, 0
 * for double, false for Boolean. Array readers keep whatever they read before a failure. The
 * bitmap helpers access pixels only between acquire and release.
 */
package com.dravevel.alarmManager;

import android.graphics.Bitmap;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Conversions
{
	// -------------------------------------------------------------------------
	// converting Java to AS3
	
	public static FREObject JavatoAS3String(String value)
	{
		FREObject output = null;
		try
		{
			// FREWrongThreadException is raised when the call comes from a thread other than the
			// one the runtime called in on; output then stays null.
			output = FREObject.newObject(value);
		}
		catch (FREWrongThreadException e1)
		{
			
		}		
		return output;
	}
	
	public static FREObject JavatoAS3Boolean(Boolean value)
	{
		FREObject output = null;
		try
		{
			// value must not be null, because the NullPointerException from unboxing is not
			// caught.
			output = FREObject.newObject(value.booleanValue());
		}
		catch (FREWrongThreadException e1)
		{
			
		}		
		return output;
	}
	
	public static FREObject JavatoAS3Integer(int value)
	{
		FREObject output = null;
		try
		{
			output = FREObject.newObject(value);
		}
		catch (FREWrongThreadException e1)
		{
			
		}		
		return output;
	}
	
	public static FREObject JavatoAS3Double(double value)
	{
		FREObject output = null;
		try
		{
			output = FREObject.newObject(value);
		}
		catch (FREWrongThreadException e1)
		{
			
		}		
		return output;
	}
	
	public static FREArray JavatoAS3Array_type_String(ArrayList<String> value) 
	{
		FREArray arr = null;
		// value must be non-null; an empty list yields an empty runtime array.
		int lng = value.size();

		try 
		{
			// If creation fails, arr stays null. A failure inside the loop returns the array
			// filled only up to that index.
			arr = FREArray.newArray(lng);

			for (int i = 0; i < lng; i++) 
			{
				FREObject currStr = FREObject.newObject(value.get(i));
				try 
				{
					// A slot that cannot be set is skipped and the loop goes on, so that index
					// stays empty in the runtime array.
					arr.setObjectAt(i, currStr);
				} 
				catch (FREInvalidObjectException e)
				{

				}
				catch (FRETypeMismatchException e)
				{

				}
			}
		} 
		catch (IllegalStateException e) 
		{

		} 
		catch (FREASErrorException e) 
		{

		}
		catch (FREWrongThreadException e) 
		{

		}

		return arr;
	}

	// -------------------------------------------------------------------------
	// converting AS3 to Java

	public static String AS3toJavaString(FREObject input)
	{
		String msg = null;
		try
		{
			// msg remains null when the object is not a string or is read on the wrong thread, so
			// callers must accept null.
			msg = input.getAsString();
		}
		catch (IllegalStateException e)
		{

		}
		catch (FRETypeMismatchException e)
		{

		}
		catch (FREInvalidObjectException e)
		{

		}
		catch (FREWrongThreadException e)
		{

		}

		return msg;
	}
	
	public static Integer AS3toJavaInteger(FREObject input)
	{
		Integer value = null;
		try
		{
			// value stays null on failure; a caller that unboxes the result to int will then throw
			// a NullPointerException.
			value = input.getAsInt();
		}
		catch (IllegalStateException e)
		{

		}
		catch (FRETypeMismatchException e)
		{

		}
		catch (FREInvalidObjectException e)
		{

		}
		catch (FREWrongThreadException e)
		{

		}

		return value;
	}
	
	public static double AS3toJavaDouble(FREObject input)
	{
		// Defaults to 0 when the read fails.
		double value = 0;
		try
		{
			value = input.getAsDouble();
		}
		catch (IllegalStateException e)
		{

		}
		catch (FRETypeMismatchException e)
		{

		}
		catch (FREInvalidObjectException e)
		{

		}
		catch (FREWrongThreadException e)
		{

		}

		return value;
	}
	
	public static Boolean AS3toJavaBoolean(FREObject input)
	{
		Boolean result = false;
		
		try 
		{
			result = input.getAsBool();
		} 
		catch (IllegalStateException e) 
		{
			
		}
		catch (FRETypeMismatchException e) 
		{
			
		} 
		catch (FREInvalidObjectException e) 
		{
			
		}
		catch (FREWrongThreadException e) 
		{
			
		}

		return result;
	}

	public static ArrayList<String> AS3toJavaArray_type_String(FREObject input) 
	{
		// The cast is outside the try, so a non-array input throws ClassCastException to the
		// caller.
		FREArray array = (FREArray) input;
		ArrayList<String> arr = new ArrayList<String>();

		try 
		{
			for (int i = 0; i < array.getLength(); i++) 
			{
				FREObject obj = array.getObjectAt(i);
				// An element that cannot be read is added as null, which keeps list positions
				// aligned with the source array; for example, a number at index 1 gives [a, null,
				// c].
				String str = AS3toJavaString(obj);
				arr.add(str);
			}
		} 
		catch (FREInvalidObjectException e) 
		{
			
		} 
		catch (FREWrongThreadException e) 
		{
			
		}

		return arr;
	}

	public static ArrayList<Integer> AS3toJavaArray_type_Integer(FREObject input)
	{
		FREArray array = (FREArray) input;
		ArrayList<Integer> arr = new ArrayList<Integer>();

		try 
		{
			for (int i = 0; i < array.getLength(); i++) 
			{
				FREObject obj = array.getObjectAt(i);
				// As with strings, an unreadable element is stored as null so indices still match.
				Integer value = AS3toJavaInteger(obj);
				arr.add(value);
			}
		} 
		catch (FREInvalidObjectException e) 
		{
			
		} 
		catch (FREWrongThreadException e) 
		{
			
		}

		return arr;
	}
	
	public static FREBitmapData javaToAs3Bitmap(Bitmap bitmap) 
	{
		FREBitmapData freBitmapData = null;
		
		try 
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Any exception in this block is swallowed. If it happens after newBitmapData, the
			// object is still returned, filled only as far as the copy got.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			Byte[] fillColor = new Byte[4];
			fillColor[0] = 15;
			fillColor[1] = 15;
			fillColor[2] = 15;
			fillColor[3] = 15;

			freBitmapData = FREBitmapData.newBitmapData(bitmap.getWidth(), bitmap.getHeight(), true, fillColor);
			// getBits is only valid between acquire and release, which is why the copy sits
			// between them.
			freBitmapData.acquire();

			// The runtime buffer must hold the whole bitmap, width times height times bytes per
			// pixel; for example, 10x10 at 4 bytes needs 400 bytes, or Android throws.
			bitmap.copyPixelsToBuffer(freBitmapData.getBits());
			freBitmapData.release();
		} 
		catch (Exception e) 
		{
			
		}

		return freBitmapData;
	}

	public static Bitmap AS3toJavaBitmap(FREObject input) 
	{
		Bitmap result = null;

		try 
		{
			FREBitmapData inputValue = (FREBitmapData) input;
			inputValue.acquire();
			// Width and height are read under one acquire, and the object is then acquired again
			// for the pixel buffer.
			final int srcWidth = inputValue.getWidth();
			final int srcHeight = inputValue.getHeight();
			inputValue.release();

			inputValue.acquire();
			final ByteBuffer inPixels = inputValue.getBits();
			// ARGB_8888 uses 4 bytes per pixel, so a 2x3 image copies 24 bytes from the buffer.
			result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
			result.copyPixelsFromBuffer(inPixels);
			inputValue.release();
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (FREInvalidObjectException e) 
		{
			e.printStackTrace();
		} 
		catch (FREWrongThreadException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			
		}
		return result;
	}
}
