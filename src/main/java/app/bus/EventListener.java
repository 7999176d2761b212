/*
 * Callback contract whose single method is handed a TextField when invoked.
 */
package app.bus;

import app.ui.TextField;

public interface EventListener
{
    public void onEvent(TextField tx);
}
