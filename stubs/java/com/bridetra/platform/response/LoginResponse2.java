// Stand-in for the account SDK's help center reply (outside code, not rebuilt); the HttpClient
// stand-in answers no help centre request, so none is made.
package com.bridetra.platform.response;

public class LoginResponse2 extends ResponseData {
}
