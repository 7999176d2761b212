/*
 * Builds the lazily created singleton exchange page: a close button, a code input field, a
 * description and a submit button wired to ExchangeSubmitListener, which reads and checks the
 * input. Each time the page is shown, fireRelease clears the field and sets the hint again.
 * canDrag closes the page and returns true.
 */
package app.hud;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.bus.ScreenStack;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.TextField;
import ui.text.HAlign;
import ui.text.VAlign;

import mapp.access.GameLoop;

public final class ExchangeScreen extends Page // 兑换
{
	private static ExchangeScreen instance;

	private final ActionListener submitListener = new ExchangeSubmitListener(ExchangeScreen.this);
	
	/**
	 * Package-private so that ExchangeSubmitListener can read the entered code.
	 */
	TextField inputField;
	
	private RichText descText;
	
	private SpriteButton submitButton;
	
	private ExchangeScreen()
    {
        load("113.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)this.findChild("btn_close")).setListener(closeListener);
        inputField = (TextField)findChild("ipt");
        descText = (RichText)findChild("rt_desc");
        descText.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.exchange_title_2));
        descText.setTextColor(0xFF23FFFC);
        descText.setTextSize(15);
        submitButton = (SpriteButton)this.findChild("btn_submit");
        submitButton.setListener(submitListener);
    }
	
	public static final ExchangeScreen getInstance()
    {
        if (instance == null)
            instance = new ExchangeScreen();

        return instance;
    }

	@Override
	public final boolean canDrag()
    {
        ScreenStack screens = ScreenStack.getInstance();
        screens.close(this);
        
        return true;
    }
	
	@Override
	public final void fireRelease()
    {
        super.fireRelease();
        // Clearing the field on each show means a code typed earlier is not kept when the page is
        // reopened.
        inputField.setText("");
        // setHint is called on the TextField class, not on inputField.
        TextField.setHint(GameLoop.getInstance().getActivity().getResources().getString(R.string.exchange_title_1));
    }
}
