// Stand-in for the account SDK's dialog builder (outside code, not rebuilt): a dialog in the given
// style showing the portrait or landscape layout, by name.
package com.bridetra.platform.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.bridetra.platform.ui.helper.ThemeManager;

public class DialogBuilder {
    private final Dialog dialog;

    private DialogBuilder(Dialog dialog) {
        this.dialog = dialog;
    }

    public static DialogBuilder create(Activity activity, String portraitLayout, String landscapeLayout,
            int style) {
        Dialog dialog = new Dialog(activity, style);
        int layout = ThemeManager.getInstance().chooseLayout(activity, portraitLayout, landscapeLayout);
        dialog.setContentView(layout);
        return new DialogBuilder(dialog);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
