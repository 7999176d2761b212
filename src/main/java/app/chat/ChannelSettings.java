/*
 * Shows four channel checkboxes and keeps them in step with a BoolList exchanged with the server.
 * fireRelease sends request 20483, and the listener bound to 20484 parses the reply into
 * currentSettings and calls relayout. Each toggle listener flips one entry and redraws. OK sends
 * the list back as 20485 and closes the page. getInstance builds one shared instance the first
 * time it is called.
 */
package app.chat;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.ui.Background;
import app.ui.Page;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

import com.app.meta.BoolList;
import app.io.Packet;

import mapp.access.GameLoop;

public final class ChannelSettings extends Page {
	// region Constants and Fields
	BoolList currentSettings;

	/**
	 * Checkbox n is drawn from entry n-1 of the settings values by relayout.
	 */
	private Background checkbox1;
	private Background checkbox2;

	private Background checkbox3;

	private Background checkbox4;

	private final ActionListener settingsReplyListener = new ChannelSettingsLoad(this);

	private final ActionListener applyListener = new ChannelSettingsApply(this);

	/**
	 * Each channel button and its checkbox share one listener, so pressing either flips the same
	 * entry.
	 */
	private final ActionListener toggle1Listener = new ChannelToggle0(this);

	private final ActionListener toggle2Listener = new ChannelToggle1(this);

	private final ActionListener toggle3Listener = new ChannelToggle2(this);

	private final ActionListener toggle4Listener = new ChannelToggle3(this);

	private static ChannelSettings instance;

	// endregion

	// region Constructors

	private ChannelSettings() {
		super();
		// The layout must be loaded first, because every findChild below looks up a child of it.
		load("8.ud");
		setAlignment(HAlign.Center, VAlign.Center);
		setLocked(false);

		bindKey((short) 20484, settingsReplyListener);
		((SpriteButton) this.findChild("btn_chanel1"))
				.setPressAction(toggle1Listener);
		this.checkbox1 = (Background) findChild("cb0");
		this.checkbox1.setPressAction(toggle1Listener);
		((SpriteButton) this.findChild("btn_chanel2"))
				.setPressAction(toggle2Listener);
		this.checkbox2 = (Background) findChild("cb1");
		this.checkbox2.setPressAction(toggle2Listener);
		((SpriteButton) this.findChild("btn_chanel3"))
				.setPressAction(toggle3Listener);
		this.checkbox3 = (Background) findChild("cb2");
		this.checkbox3.setPressAction(toggle3Listener);
		((SpriteButton) this.findChild("btn_chanel4"))
				.setPressAction(toggle4Listener);
		this.checkbox4 = (Background) findChild("cb3");
		this.checkbox4.setPressAction(toggle4Listener);
		((SpriteButton) this.findChild("btnOK")).setPressAction(applyListener);
	}

	public static ChannelSettings getInstance() {
		if (instance == null) {
			instance = new ChannelSettings();
		}
		return instance;
	}

	final void relayout() {
		// currentSettings is null until the first 20484 reply. The toggles test for that and this
		// line does not, so relayout must only run after a reply has been stored. The array needs
		// at least four entries.
		boolean[] values = this.currentSettings.getValues();
		SpriteSkin skin = (SpriteSkin) this.checkbox1.getSkin();
		if (skin != null) {
			// Frame 1 means on and frame 0 means off, and a box without a skin is skipped. For
			// example, values {true, false, false, true} give frames 1, 0, 0, 1.
			skin.setAnimation(values[0] ? 1 : 0);
		}

		skin = (SpriteSkin) this.checkbox2.getSkin();
		if (skin != null) {
			skin.setAnimation(values[1] ? 1 : 0);
		}

		skin = (SpriteSkin) this.checkbox3.getSkin();
		if (skin != null) {
			skin.setAnimation(values[2] ? 1 : 0);
		}

		skin = (SpriteSkin) this.checkbox4.getSkin();
		if (skin != null) {
			skin.setAnimation(values[3] ? 1 : 0);
		}
	}

	// endregion

	// region Interface Methods

	@Override
	public final boolean onBack() {
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease() {
		// Asks the server for the stored settings; the answer arrives through the 20484 listener.
		Packet packet = Packet.newRequest((short) 20483);
		GameLoop.getInstance().sendRequest(packet);
	}

	// endregion
}
