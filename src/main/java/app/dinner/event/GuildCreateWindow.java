/*
 * Builds the name-entry page from layout 38.ud, wires cancel to the page's close action and submit
 * to GuildCreateSubmitListener, and resets the name field each time fireRelease runs.
 */
package app.dinner.event;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.TextField;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class GuildCreateWindow extends Page {
	private ActionListener submitListener = new GuildCreateSubmitListener(this);
	/**
	 * Package-visible so GuildCreateSubmitListener can read the typed name.
	 */
	TextField nameInput;
	private RichText demandText;

	public GuildCreateWindow() {
		this.load("38.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		this.nameInput = (TextField) this.findChild("ipt_name");
		this.demandText = (RichText) this.findChild("rt_g_demand");
		int res = R.string.guild_wnd_title1;
		// The demand line is the guild_wnd_title1 string followed by the literal 100000 passed
		// through CurrencyText.formatNumberPadded with 0 as its second argument.
		this.demandText.setText(GameLoop.getInstance().getActivity().getResources().getString(res) + CurrencyText.formatNumberPadded((long) 100000, 0));
		((SpriteButton) this.findChild("btn_cancel")).setPressAction(this.closeAction);
		((SpriteButton) this.findChild("btn_submit")).setPressAction(this.submitListener);
	}

	/**
	 * Closes this page through ScreenStack and returns true.
	 */
	public final boolean canDrag() {
		ScreenStack.getInstance().close(this);
		return true;
	}

	public final void fireRelease() {
		super.fireRelease();
		// Clears any previous name and sets the hint to the same string the submit listener shows
		// for names over five characters.
		this.nameInput.setText("");
		TextField field = this.nameInput;
		int res = R.string.guild_wnd_title3;
		field.setHint(GameLoop.getInstance().getActivity().getResources().getString(res));
	}
}
