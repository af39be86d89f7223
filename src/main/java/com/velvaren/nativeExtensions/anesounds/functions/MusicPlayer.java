/*
 * Base for extension functions that share one error path. call casts the context to
 * ANESoundsContext and runs the subclass's action. Any exception, including a failed cast or one
 * thrown by action, is printed and makes the result null.
 */
package com.velvaren.nativeExtensions.anesounds.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.velvaren.nativeExtensions.anesounds.ANESoundsContext;

public abstract class MusicPlayer implements FREFunction
{
	public abstract FREObject action(ANESoundsContext ctx, FREObject[] args) throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException;
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject freResult = null;
		ANESoundsContext ctx = (ANESoundsContext) context;
		try 
		{
			freResult = this.action(ctx, args);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return freResult;
	}
}
