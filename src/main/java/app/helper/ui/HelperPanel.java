/*
 * A single shared helper panel that lists acts and shows four reward slots, five progress labels
 * and a progress bar. fireRelease sends request -20223, and replies arrive on three bound opcodes
 * in HelperResponseHandler, which refills the shared acts list and calls applyTile. Reward slots
 * that are reached but not yet claimed get ClaimRequestHandler. ActRowBinder gives act rows of
 * kind 1 TaskStartHandler.
 */
package app.helper.ui;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.StatusManager;
import app.io.Packet;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.template.ResourcePaths;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import com.app.resource.ResourceEntry;
import com.app.resource.ResourceHeader;
import com.app.tile.TileData;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class HelperPanel extends Page {
	/**
	 * This is the backing list handed to actListView; HelperResponseHandler clears and refills it,
	 * then calls refresh on the view.
	 */
	ArrayList acts = new ArrayList();

	LabelWidget[] rewardSlots = new LabelWidget[4];

	private LabelWidget[] progressLabels = new LabelWidget[5];
	private ProgressImage progressBar;

	ScrollList actListView;

	/**
	 * Created on the first getInstance call and reused afterwards, so the layout and bindings are
	 * built only once.
	 */
	private static HelperPanel instance;

	private final ActionListener responseHandler = new HelperResponseHandler(this);

	final ActionListener claimHandler = new ClaimRequestHandler(this);
	private final ActionListener taskHandler = new TaskStartHandler(this);

	private HelperPanel() {
		load("5.ud");

		setAlignment(HAlign.Center, VAlign.Center);
		((SpriteButton) findChild("btn_close")).setPressAction(closeAction);

		this.actListView = (ScrollList) findChild("list_acts");
		this.actListView.setItems(this.acts);
		this.actListView.setListener(new ActRowBinder());

		for (int i = 0; i < this.rewardSlots.length; i++) {
			this.rewardSlots[i] = ((LabelWidget) findChild("reward_" + (i + 1)));
		}

		for (int i = 0; i < 5; i++) {
			this.progressLabels[i] = ((LabelWidget) findChild("lab_prog_" + (i + 1)));
		}

		this.progressBar = ((ProgressImage) findChild("progress"));

		// All three reply opcodes go to one handler, which switches on the opcode.
		bindKey((short) -20222, this.responseHandler);
		bindKey((short) -20221, this.responseHandler);
		bindKey((short) -20220, this.responseHandler);
	}

	public static final HelperPanel getInstance() {
		if (instance == null) {
			instance = new HelperPanel();
		}
		return instance;
	}

	/**
	 * Each code goes into the label with the same index, so codes can hold at most five values.
	 * For example, with data[0]=1 and data[1]=3, slot 1 is claimed (animation 1), slots 2 and 3
	 * are claimable (animation 3 with claimHandler), and slot 4 is unreached (animation 2).
	 */
	void applyTile(TileData tile) {
		short[] codes = tile.getCodes();
		for (int i = 0; i < codes.length; i++) {
			this.progressLabels[i].setText(codes[i] + "");
		}

		// data[0]: rewards already claimed, data[1]: rewards reached
		byte[] data = tile.getData();
		for (int i = 0; i < this.rewardSlots.length; i++) {
			SpriteSkin sprite = (SpriteSkin) this.rewardSlots[i].getSkin();
			if (i + 1 <= data[1]) {
				if (i + 1 <= data[0]) {
					// Press actions are cleared on claimed and unreached slots, so only claimable
					// slots send a claim.
					this.rewardSlots[i].setPressAction((ActionListener) null);

					sprite.setAnimation(1);
				} else {
					sprite.setAnimation(3);
					this.rewardSlots[i].setPressAction(this.claimHandler);
				}
			} else {
				sprite.setAnimation(2);
				this.rewardSlots[i].setPressAction((ActionListener) null);
			}
		}

		short[] extras = tile.getExtras();
		// extras[1] is the bar's total and extras[0] its current value.
		this.progressBar.setTotal(extras[1]);
		this.progressBar.setProgress(extras[0]);
	}

	@Override
	public final boolean canDrag() {
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease() {
		super.fireRelease();
		// Before sending the bare request, it registers the request with -20222, the opcode whose
		// reply rebuilds the list, on the screen layer.
		ScreenStack.getInstance().getLayer().request((short) -20223, (short) -20222);

		Packet packet = Packet.newRequest((short) -20223);

		GameLoop.getInstance().sendRequest(packet);
	}

	/**
	 * Binds each act row from its ResourceHeader and returns false in every case. A null item
	 * leaves the row untouched.
	 */
	private final class ActRowBinder implements SelectionListener {
		@Override
		public final boolean onItemAction(CheckBox slot, Object item) {
			if (item != null) {
				SpriteSkin sprite = (SpriteSkin) slot.getSkin();
				ResourceHeader viewItem = (ResourceHeader) item;

				LabelWidget iconLabel = (LabelWidget) slot.findChild("lab_act");
				LabelWidget browseLabel = (LabelWidget) slot.findChild("lab_time");
				SpriteButton actionButton = (SpriteButton) slot.findChild("btn_click");

				ResourceEntry resource = viewItem.getHeader();

				int code = StatusManager.getServerCode(resource.getCode());

				// Image 1 of the row sprite is replaced only when the server code is positive;
				// otherwise the current image stays.
				if (code > 0) {
					sprite.removeImage(1);
					sprite.putImage(1, ResourcePaths.getPath((byte) 0, code));
				}

				// Kind 0 shows the height plus helper_title6 and a disabled button. Kind 1 shows
				// an enabled button tagged for TaskStartHandler, plus progress when values exist.
				// Kind 2 shows progress and a disabled button. Any other kind changes no text.
				switch (viewItem.getKind()) {
				case 0:
					iconLabel.setText(" ");
					browseLabel.setText(viewItem.getHeight() + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title6));

					actionButton.setEnabled(false);
					actionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title5));

					break;
				case 1:
					if (viewItem.hasValues()) {
						short[] progressValues = viewItem.getValues();
						// Progress reads as values[0]/values[1]; for example, 3 and 10 give "3/10"
						// after the title.
						browseLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title2) + " "
								+ progressValues[0] + "/" + progressValues[1]);
					} else {
						browseLabel.setText(" ");
					}
					iconLabel.setText(viewItem.getWidth() + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title1));

					actionButton.setEnabled(true);
					actionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title4));
					actionButton.setVisible(true);
					// TaskStartHandler reads this tag back as the ResourceEntry to run.
					actionButton.setTag(resource);
					actionButton.setPressAction(HelperPanel.this.taskHandler);

					break;
				case 2:
					short[] progressValues = viewItem.getValues();
					iconLabel.setText(viewItem.getWidth() + GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title1));
					browseLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title2) + " "
							+ progressValues[0] + "/" + progressValues[1]);

					actionButton.setEnabled(false);
					actionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.helper_title3));
				}
			}
			return false;
		}
	}
}
