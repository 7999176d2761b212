/*
 * Callback that receives an event type, a request id and a result object.
 */
package com.bridetra.platform.account;

public interface LoginListener {
	public void onResult(int eventType, int requestId,Object loginResult);
}
