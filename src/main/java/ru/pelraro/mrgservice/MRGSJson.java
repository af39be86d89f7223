package ru.pelraro.mrgservice;

import org.json.JSONObject;

public class MRGSJson {

	/**
	 * The map as a JSON object; nested maps and lists become objects and arrays.
	 */
	public static String stringWithMap(MRGSMap map) {
		return new JSONObject(map).toString();
	}
}
