package com.weibo.sdk.android.a;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the Oauth2.0 token and the uid in sharepreferences
 * 
 * 
 */
public class a_2 {

	/**
	 * save the token to sharepreferences
	 * 
	 * @param context
	 * @param token
	 */
	public static void a(Context context, com.weibo.sdk.android.a_2 token) {
		// Both savers write to the same "com_weibo_sdk_android" preferences file, so token, expiry
		// and uid sit side by side under distinct keys.
		SharedPreferences.Editor editor = context.
				                            getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).
				                            edit();
		editor.putString("token", token.b());
		editor.putLong("expiresTime", token.c());
		// commit() writes synchronously, so token and expiresTime are stored in one write before
		// this returns.
		editor.commit();
	}

	/**
	 * save the uid to sharepreferences
	 * 
	 * @param context
	 *            the context to be saved
	 * @param uid
	 *            the user id to be saved
	 */
	public static void a(Context context, String uid) {
		SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
		editor.putString("uid", uid);
		editor.commit();
	}

}
