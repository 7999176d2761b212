/*
 * Posts the request data built by OrderBuilder to the help-center endpoint with request tag 60 and
 * hands the reply to a LoginListener. The caller's tag, not the HTTP request id, is passed as the
 * listener's requestId.
 */
package com.bridetra.platform.account;

import com.bridetra.platform.protocol.OrderBuilder;
import com.bridetra.platform.net.HttpCallback;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.response.ErrorResponse;
import com.bridetra.platform.response.LoginResponse2;
import com.bridetra.platform.response.ResponseData;

public class HelpCenterHandler implements HttpCallback{
	private LoginListener listener = null;
	private int tag;
	public void loadHelpCenter(LoginListener listener,int tag)
	{
		this.tag = tag;
		this.listener = listener;
		String jsondata = OrderBuilder.getInstance().buildRequestData();
		HttpClient
		.getInstance()
		.request("http://gamesdk.m.platform.example/gamesdk/helpCenter", 60, jsondata, this);
	}
	@Override
	public void onProgress(long current, long total, int requestId) {

	}
	@Override
	public void onError(int requestTag, int requestId, int errCode, String errString) {
		ErrorResponse errResp = new ErrorResponse();
		errResp.setErrorString(errString);
		errResp.setRequestId(requestId);
		errResp.setErrorCode(errCode);
		errResp.setRequestTag(requestTag);
		listener.onResult(errCode, tag, errResp);
	}
	@Override
	public void onSuccess(int requestTag, ResponseData data, int requestId) {
		// Success always reports event type 0; the cast assumes the reply was parsed as a
		// LoginResponse2.
		LoginResponse2 rsp = (LoginResponse2)data;
		listener.onResult(0, tag, rsp);		
	}
	@Override
	public void onEvent(HttpCallback.LoginEventInfo event, int requestId) {

	}

}
