// Stand-in for the account SDK's help center reply (outside code, not rebuilt); the help centre
// views that show it are not rebuilt.
package com.bridetra.platform.response;

public class LoginResponse2 extends ResponseData {
}
