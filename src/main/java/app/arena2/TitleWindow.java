/*
 * A ranking list kept as a single instance. Each fireRelease pairs request -20473 with reply key
 * -20472, sends the request, and shows the player's rank. Replies on -20472 go to
 * ItemListUpdateHandler, which can reach rankItems and rankList because both are package-visible.
 * TitleRowBinder fills each row from its ExtendedSparseRecord and attaches the shared change and
 * press handlers. getRankCount exposes the list's scroll offset, which GuildMenu uses to place its
 * popup.
 */
package app.arena2;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.io.Packet;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;

import com.data.records.ExtendedSparseRecord;
import com.tx.wxii_project.R;

import mapp.access.GameLoop;

import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;

import java.util.ArrayList;

public final class TitleWindow extends Page {
	/**
	 * All three handlers are created once. The first is bound to key -20472 in the constructor,
	 * and the other two are attached to every row by TitleRowBinder.
	 */
	private final ActionListener rankDataListener = new ItemListUpdateHandler(this);
	private final ActionListener rowBindListener = new ItemListColorHandler(this);
	private final ActionListener rowClickListener = new ItemListOpenHandler(this);

	/**
	 * The same list object is handed to rankList through setData. Changes to it show up in the
	 * list after the list is bound.
	 */
	ArrayList rankItems;

	private LabelWidget myRankLabel;

	ScrollList rankList;

	/**
	 * Created on the first getInstance call and kept afterwards.
	 */
	private static TitleWindow instance;

	/**
	 * Ten labels, indexed by rank minus one, so rank 1 uses entry 0 and rank 10 uses entry 9. They
	 * are resolved once, when the class is loaded.
	 */
	public static final String[] titleNames = new String[] {
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title1),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title2),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title3),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title4),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title5),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title6),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title7),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title8),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title9),
			GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.Title_title10), };

	private TitleWindow() {
		rankItems = new ArrayList();
		load("55.ud");

		// The page is centred on both axes.
		setAlignment(HAlign.Center, VAlign.Center);

		((SpriteButton) findChild("btn_close")).setPressAction(finishListener);
		rankList = (ScrollList) findChild("lb_g_list");
		rankList.setData(rankItems);
		rankList.setListener(new TitleRowBinder());

		myRankLabel = (LabelWidget) findChild("lab_my_rank");

		// The reply key is bound once here. fireRelease only sends requests.
		bindKey((short) -20472, rankDataListener);
	}

	/**
	 * Fills one list row from its ExtendedSparseRecord. Rows with null data are left as they are,
	 * and every call returns false.
	 */
	private final class TitleRowBinder implements SelectionListener {
		@Override
		public final boolean onItemAction(CheckBox item, Object data) {
			if (data != null) {

				final LabelWidget rankSprite;
				final SpriteSkin rankAnim;
				final LabelWidget nameLabel, titleLabel, levelLabel, powerLabel;
				rankAnim = ((SpriteSkin) (rankSprite = ((LabelWidget) item.findChild("lab_rank")))
						.getSkin());
				nameLabel = ((LabelWidget) item.findChild("lab_name"));
				titleLabel = ((LabelWidget) item.findChild("lab_title"));
				levelLabel = ((LabelWidget) item.findChild("lab_lv"));
				powerLabel = ((LabelWidget) item.findChild("lab_power"));
				final ExtendedSparseRecord rankInfo;
				// ranks 1-3 use their own animation, others show the number
				if ((rankInfo = (ExtendedSparseRecord) data).getLast() > 3) {
					rankAnim.setAnimation(4);
					rankSprite.setText("" + rankInfo.getLast());
				} else {
					rankSprite.setText(" ");
					rankAnim.setAnimation(rankInfo.getLast());
				}
				// Ranks 1 to 10 show titleNames[rank - 1]; for example, rank 10 shows entry 9. For
				// rank 11 and above, the title label is not written.
				if (rankInfo.getLast() < 11)
					titleLabel.setText(titleNames[rankInfo.getLast() - 1]);
				nameLabel.setText(rankInfo.getTitle());
				levelLabel.setText("Lv." + rankInfo.getWidth());
				powerLabel.setText("" + rankInfo.getFirst());
				// The bind listener colours the row each time its checked state changes.
				item.setChangeListener(rowBindListener);
				// The press handler is attached to the row itself, not to any of its labels.
				item.setPressAction(rowClickListener);
			}
			return false;
		}

	}

	public final static TitleWindow getInstance() {
		if (instance == null) {
			instance = new TitleWindow();
		}
		return instance;
	}

	/**
	 * Runs the base release first, then registers the request and reply pair before sending the
	 * request. The rank label is written as JJC_title11 followed directly by the rank, with no
	 * space.
	 */
	@Override
	public final void fireRelease() {
		super.fireRelease();
		ScreenStack.getInstance().getLayer()
				.sendCommand(((short) -20473), ((short) -20472));
		Packet command = Packet.newRequest((short) -20473);
		GameLoop.getInstance().sendRequest(command);
		myRankLabel.setText(GameLoop.getInstance().getActivity().getResources()
				.getString(R.string.JJC_title11)
				+ InventoryManager.INSTANCE.character.getLast());
	}

	/**
	 * Returns rankList's scroll offset. GuildMenu adds this value to its popup's top coordinate.
	 */
	final int getRankCount() {
		return rankList.getScrollOffset();
	}

}
