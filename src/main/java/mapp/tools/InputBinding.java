/*
 * Registers a CustomInput with TextField, both as the input view and as the target of its host
 * listener.
 */
package mapp.tools;

import app.ui.TextField;

public final class InputBinding {
   public static void bind(CustomInput input) {
      TextField.setInput(input);
      TextField.setHostListener(new CustomInputListener(input));
   }
}
