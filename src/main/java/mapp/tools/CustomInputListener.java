/*
 * Adapts a CustomInput to the TextField event listener, binding each event's target field to that
 * input view.
 */
package mapp.tools;

import app.bus.EventListener;
import app.ui.TextField;

final class CustomInputListener implements EventListener {
   final CustomInput input;

   CustomInputListener(CustomInput input) {
      this.input = input;
   }

   public final void onEvent(TextField target) {
      this.input.bindTextField(target);
   }
}
