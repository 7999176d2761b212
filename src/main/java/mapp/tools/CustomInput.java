/*
 * A native EditText that stands in for a game-drawn TextField while the user types. bindTextField
 * copies the field's input type, text, cursor and line mode into this view, shows it and opens the
 * soft keyboard. At the end of each batch edit the text and cursor are copied back into the bound
 * field and its submit is called, so the field follows the native view as the user types. The view
 * draws nothing itself, so only the game's own rendering of the field is seen. Back and the editor
 * actions done or next close the keyboard.
 */
package mapp.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.ui.TextField;

public final class CustomInput extends EditText {
   private InputMethodManager imeManager = null;
   private TextField textField = null;

   public CustomInput(Context ctx) {
      super(ctx);
      this.imeManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      this.setImeOptions(EditorInfo.IME_ACTION_DONE);
   }

   public CustomInput(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      this.imeManager = (InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      this.setImeOptions(EditorInfo.IME_ACTION_DONE);
   }

   final void bindTextField(TextField tf) {
      this.setInputType(tf.getInputType());
      this.setVisibility(View.VISIBLE);
      this.requestFocus();
      this.textField = tf;
      String text = tf.getText();
      int cursorPos = tf.getCursorPos();
      this.setText(text);
      // A cursor outside 0..length is skipped because setSelection would throw on it; for example,
      // text "abc" with cursor 5 keeps the default selection.
      if(cursorPos >= 0 && cursorPos <= text.length()) {
         this.setSelection(cursorPos);
      }

      // Single-line mode follows isEditable of the field.
      this.setSingleLine(tf.isEditable());
      this.imeManager.showSoftInput(this, 0);
   }

   protected final void onDraw(Canvas canvas) {
   }

   public final void onEditorAction(int method) {
      switch(method) {
      case EditorInfo.IME_ACTION_NEXT:
      case EditorInfo.IME_ACTION_DONE:
         // NEXT falls through to DONE, so both close the keyboard before the normal editor
         // handling runs.
         this.imeManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
      }

      super.onEditorAction(method);
   }

   public final void onEndBatchEdit() {
      super.onEndBatchEdit();

      if(this.textField != null) {
         this.textField.setText(this.getText().toString());
         this.textField.setCursorPos(this.getSelectionEnd());
         this.textField.submit();
      }

   }

   public final boolean onKeyDown(int keyCode, KeyEvent e) {
      boolean handled = false;
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.clearFocus();
         if(this.textField != null) {
            // Back returns focus to the game's field and is always consumed, so the activity never
            // receives it.
            this.textField.tryFocus();
            this.imeManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
         }

         handled = true;
      } else {
         handled = super.onKeyDown(keyCode, e);
      }

      return handled;
   }

   public final void onWindowFocusChanged(boolean hasFocus) {
      // When the bound field has been emptied elsewhere, the native text is wiped on the next
      // window focus change so that the two agree.
      if(this.textField != null && this.textField.getText().equals("")) {
         this.setText("");
      }

      super.onWindowFocusChanged(hasFocus);
   }
}
