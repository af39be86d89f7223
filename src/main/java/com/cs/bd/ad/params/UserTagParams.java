/*
 * Immutable holder for five identifier strings, each stored exactly as passed to the constructor,
 * nulls included, and exposed as public final fields.
 */
package com.cs.bd.ad.params;

public class UserTagParams {
	public final String mCsId;
	public final String mGoogleId;
	public final String mChannel;
	public final String mProductKey;
	public final String mAccessKey;

	public UserTagParams(String csId, String googleId, String channel, String productKey, String accessKey) {
		mCsId = csId;
		mGoogleId = googleId;
		mChannel = channel;
		mProductKey = productKey;
		mAccessKey = accessKey;
	}
}
