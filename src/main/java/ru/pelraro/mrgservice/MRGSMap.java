/*
 * HashMap with Object keys and values plus chaining helpers for building request parameters. get
 * turns stored LinkedHashMap and ArrayList values into new MRGSMap and MRGSList objects on every
 * read, so nested data can be walked with MRGSMap methods as getFromPath does; changes to those
 * returned objects are not written back, and entrySet or values return the raw stored objects.
 */
package ru.pelraro.mrgservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class MRGSMap extends HashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	public MRGSMap() {
		super();
	}

	public MRGSMap(MRGSMap copyFrom) {
		super();
		this.putAll(copyFrom);
	}

	public MRGSMap(Object key, Object value) {
		super();
		this.put(key, value);
	}

	public MRGSMap addObject(Object key, Object object) {
		// A null object is skipped, leaving any existing value, whereas setObject stores null.
		if ( object != null )
			this.put(key, object);
		return this;
	}

	public MRGSMap setObject(Object key, Object object) {
		this.put(key, object);
		return this;
	}

	public MRGSMap addWithKeysAndObjects( Object... objects ) {
		// Reads alternating key and value: ("a", 1, "b") stores a=1 and b=null because a missing
		// final value becomes null; pairs with a null key are skipped.
		for (int i = 0; i < objects.length; i = i + 2) {
			Object key = objects[i];
			Object object = (objects.length > i + 1) ? objects[i + 1] : null;
			if (key != null) {
				this.put(key, object);
			}
		}
		return this;
	}

	public Object valueForKey(Object key) {
		return this.get(key);
	}

	public Object objectForKey(Object key) {
		return this.get(key);
	}

	@Override
	public Object get(Object key) {

		Object object = super.get(key);


		// try convert to MRGSMap or to MRGSList
		if (object instanceof LinkedHashMap) {
			// A new map with the same top-level entries; inner values are converted in turn when
			// read through its get.
			MRGSMap map = new MRGSMap();

			map.putAll((LinkedHashMap) object);

			return map;
		} else if (object instanceof ArrayList) {
			MRGSList newList = new MRGSList();

			newList.addAll((ArrayList) object);
			return newList;
		}

		return object;
	}

	public Object get(Object key, Object defaultValue) {

		Object object = super.get(key);

		// try convert to MRGSMap or to MRGSList
		if (object != null && object instanceof LinkedHashMap) {
			MRGSMap map = new MRGSMap();

			map.putAll((LinkedHashMap) object);

			return map;
		} else if (object != null && object instanceof ArrayList) {
			MRGSList newList = new MRGSList();

			newList.addAll((ArrayList) object);
			return newList;
		} else if (object != null)
			return object;
		else
			return defaultValue;
	}

	public Object getFromPath( Object ... keys ) {
		MRGSMap tmp = this;
		Object result = null;
		for (int i = 0; i < keys.length; ++i) {
			// Stops at the first value that is not a map and returns it even if keys remain:
			// getFromPath("a", "b") with a→"x" returns "x"; a missing key or no keys give null.
			result = tmp.get( keys[i] );
			if ( result == null || !(result instanceof MRGSMap) )
				break;
			tmp = (MRGSMap) result;
		}
		return result;
	}

	public String asJsonString(){
		return MRGSJson.stringWithMap(this);
	}

}
