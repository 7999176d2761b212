// Stand-in for the account SDK's HTTP reply base type (outside code, not rebuilt).
package com.bridetra.platform.response;

public class ResponseData {
}
