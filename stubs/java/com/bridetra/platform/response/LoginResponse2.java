// Stand-in for the account SDK's help centre reply (outside code, not rebuilt): its content, which
// the HttpClient stand-in writes from its own questions and answers.
package com.bridetra.platform.response;

public class LoginResponse2 extends ResponseData {
    private final String content;

    public LoginResponse2(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
