package ru.pelraro.mrgservice;

/**
 * The key MRGS encrypts server data with ships hidden in the SDK and is not known here; the
 * helper hands its argument back as it is.
 */
class MRGSDefine {
	static final String SERVER_ENCRYPT = "";

	static String show_encript_string(String hidden) {
		return hidden;
	}
}
