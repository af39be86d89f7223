/*
 * Holds a constant event type string for the load event.
 */
package com.velvaren.nativeExtensions.anesounds;

public class SoundEvent {

	static public final String LOAD = "SoundEvent::load";
	
}
