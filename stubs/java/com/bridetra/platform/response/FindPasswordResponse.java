// Stand-in for the account SDK's find-password reply (outside code, not rebuilt): mode 1 a hint,
// mode 2 ask customer service.
package com.bridetra.platform.response;

public class FindPasswordResponse {
    private final int mode;
    private final String hint;

    public FindPasswordResponse(int mode, String hint) {
        this.mode = mode;
        this.hint = hint;
    }

    public int getMode() {
        return mode;
    }

    public String getHint() {
        return hint;
    }
}
