// Stand-in part of the account SDK (outside code, not rebuilt): the plain form that its stand-in
// views build, a column of labels, fields and buttons.
package com.bridetra.platform.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Forms {
    private Forms() {
    }

    /** An empty column, inset from the dialog's sides. */
    static LinearLayout column(Context context) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(200, 40, 200, 0);
        return form;
    }

    /** A line of text at the column's foot. */
    static TextView text(LinearLayout form, String line) {
        TextView text = new TextView(form.getContext());
        text.setText(line);
        form.addView(text);
        return text;
    }

    /** A button at the column's foot that the view hears. */
    static Button button(LinearLayout form, String label, View.OnClickListener view) {
        Button button = new Button(form.getContext());
        button.setText(label);
        button.setOnClickListener(view);
        form.addView(button);
        return button;
    }
}
