/*
 * Declares a command that has an id and a run step that may be interrupted.
 */
package com.velvaren.nativeExtensions.anesounds;

public interface ThreadCommand 
{
	int getId();
	void run() throws InterruptedException;
}
