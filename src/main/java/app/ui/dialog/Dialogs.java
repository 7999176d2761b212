/*
 * Static entry points for modal pages: a one-button message dialog and a two-button confirm
 * dialog. Each is built from a layout style held in a static field, and that field must be set
 * before the dialog is created. The confirm dialog stores the pressed button through ChoiceAction,
 * and findFocusParent later runs the confirm or dismiss listener for that choice. show opens the
 * confirm dialog with FallbackAction as its confirm listener and no dismiss listener.
 */
package app.ui.dialog;

import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.UiData;
import mapp.config.ConfigLoader;

@SuppressWarnings("rawtypes")
public final class Dialogs {
	/**
	 * Hook read by FallbackAction. When it is null, confirming the exit dialog stops the game loop
	 * instead.
	 */
	public static ActionListener defaultAction = null;
	private static final ActionListener fallbackAction = new FallbackAction();

	public static final void show() {
		// Only the confirm side has a listener here, so pressing cancel records choice 0 and runs
		// nothing.
		final ConfirmDialog dlg = new ConfirmDialog(fallbackAction, null);
		dlg.setText(ConfigLoader.exitDialogText);
		dlg.show();
	}

	/**
	 * Shared by every ConfirmDialog built afterwards. Dialogs that already exist keep the layout
	 * they loaded.
	 */
	public static final void setStyle(final UiData style) {
		ConfirmDialog.style = style;
	}

	public static final void showMessage(final String msg,
			final ActionListener dismissAction) {
		final MessageDialog md = new MessageDialog();
		md.setText(msg);
		md.setDismissAction(dismissAction);
		md.show();
	}

	public static final void showConfirm(final String msg,
			final ActionListener confirmAction,
			final ActionListener dismissAction) {
		final ConfirmDialog md = new ConfirmDialog(confirmAction, dismissAction);
		md.setText(msg);
		md.show();
	}

	public static final void setMessageStyle(final UiData style) {
		MessageDialog.style = style;
	}

	private static final class MessageDialog extends Page {
		/**
		 * One style serves all message dialogs. The constructor reads it, so setMessageStyle must
		 * be called first.
		 */
		@SuppressWarnings("hiding")
		private static UiData style = null;

		private RichText text;
		private SpriteButton okButton = null;

		MessageDialog() {
			setAlignment(HAlign.Center, VAlign.Center);
			consume();
			clearPriority();
			// load must run before the findChild calls, because the named children come from this
			// layout. The style must provide a RichText named text_desc and a SpriteButton named
			// btn_ok, or the casts fail.
			load(style);
			text = (RichText) findChild("text_desc");
			text.setTextSize(17);
			okButton = (SpriteButton) findChild("btn_ok");
			okButton.setPressAction(dismissAction);
		}

		final void setText(final String text) {
			this.text.setText(text);
		}

		/**
		 * Back closes this dialog through the screen stack and returns true to report the key as
		 * handled.
		 */
		@Override
		public final boolean onBack() {
			ScreenStack.getInstance().close(this);
			return true;
		}
	}

	static final class ConfirmDialog extends Page {
		@SuppressWarnings("hiding")
		private static UiData style = null;

		/**
		 * One listener instance serves both buttons. It tells them apart by comparing the sender
		 * with okButton and cancelButton.
		 */
		protected final ActionListener choiceListener = new ChoiceAction(this);

		private RichText text;
		SpriteButton okButton = null;
		SpriteButton cancelButton = null;
		/**
		 * 1 means confirm. 0, the default, means cancel, so any path that never sets choice runs
		 * the dismiss listener.
		 */
		byte choice;
		ActionListener okAction, cancelAction;

		ConfirmDialog(final ActionListener confirmAction,
				final ActionListener dismissAction) {
			setAlignment(HAlign.Center, VAlign.Center);
			consume();
			clearPriority();
			okAction = confirmAction;
			cancelAction = dismissAction;
			// The loaded layout must supply text_desc as a RichText and both btn_ok and btn_cancel
			// as SpriteButtons.
			load(style);
			text = (RichText) findChild("text_desc");
			text.setTextSize(17);
			okButton = (SpriteButton) findChild("btn_ok");
			okButton.setPressAction(choiceListener);
			cancelButton = (SpriteButton) findChild("btn_cancel");
			cancelButton.setPressAction(choiceListener);
		}

		final void setText(final String text) {
			this.text.setText(text);
		}

		@Override
		public final void findFocusParent() {
			// Runs at most one listener, passing this dialog as sender and a null event. If the
			// listener for that choice is missing, nothing happens.
			if (choice == 1) {
				if (okAction != null) {
					okAction.onAction(this, null);
				}
			} else {
				if (cancelAction != null) {
					cancelAction.onAction(this, null);
				}
			}
		}
	}
}
