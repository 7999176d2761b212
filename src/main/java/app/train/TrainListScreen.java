/*
 * Singleton page, loaded from a layout file, that shows a scroll list of TimedValue entries with
 * close and help buttons. removeText refills the backing list and refreshes it; each cell then
 * goes through TrainListItemListener to bindItem, which sets skins, description, state text and
 * the enter button. The static trainInfo, stored by addText, is what bindItem checks to disable
 * one entrance while the other is at level 1. Releasing the page sends a fixed-code request.
 */
package app.train;

import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import com.app.model.TimedValue;
import com.app.model.TimedValueList;
import com.app.resource.ResourceEntry;
import com.tx.wxii_project.R;
import java.util.ArrayList;
import mapp.access.GameLoop;

public final class TrainListScreen extends Page {
	
	/**
	 * This is static and shared across instances. bindItem reads it for codes 54 and 55, so
	 * addText must run before those cells are bound.
	 */
	static TimedValueList trainInfo;
	
	/**
	 * Indexed by the kind computed in bindItem, which is 0, 1 or 2, so it needs at least three
	 * entries.
	 */
	static int[] titleIds = { 
		R.string.trainlist_single,
		R.string.trainlist_two,
		R.string.trainlist_deliver
	};

	private static TrainListScreen instance;

	/**
	 * Passed to the ScrollList in the constructor; removeText clears and refills this same object
	 * before calling updateData.
	 */
	private ArrayList items = new ArrayList();
	public ScrollList list;

	private final SelectionListener itemListener = new TrainListItemListener(
			this);
	
	ActionListener enterListener = new TrainEnterClick(this);

	public TrainListScreen() {
		load("137.ud");
		pause();

		setAlignment(HAlign.Center, VAlign.Center);

		Widget child = (SpriteButton) findChild("btn_close");
		((SpriteButton) child).setReleaseAction(closeListener);

		child = (SpriteButton) findChild("btn_help");
		((SpriteButton) child).setPressAction(new HelpClick(this));

		child = (ScrollList) findChild("list");
		list = (ScrollList) child;
		list.disableScrolling();
		list.setListener(itemListener);
		list.setData(items);
	}

	static void bindItem(TrainListScreen screen, CheckBox cell,
			TimedValue data) {
		
		
		Background entranceItem = (Background)cell.findChild("item_entrance");
		SpriteSkin entranceSkin = (SpriteSkin) entranceItem.getDrawable();
		Background titleItem = (Background)cell.findChild("item_title");
		SpriteSkin titleSkin = (SpriteSkin) titleItem.getDrawable();;
		
		SpriteButton btn_enter = (SpriteButton) cell.findChild("btn_enter");
		// Every cell's enter button shares the screen's single TrainEnterClick, which finds its
		// entry through the tag set below.
		btn_enter.setReleaseAction(screen.enterListener);
		// Enabled and interactive are reset to true on every bind, so a button disabled for one
		// entry does not stay disabled when the cell shows another.
		btn_enter.setEnabled(true);
		btn_enter.setInteractive(true);
		
		RichText dtext = (RichText) cell.findChild("desc");
		LabelWidget dname = (LabelWidget) cell.findChild("lab_state");
		// This entry decides the skins and kind below and is stored as the tag that
		// TrainEnterClick reads back.
		ResourceEntry entry = data.getRating();
		btn_enter.setTag(entry);
		
		
		// The codes are ActionTask's (54 alone, 55 in a pair, 56 the transfer); others keep kind 0
		// and leave both skins unchanged.
		int kind = 0;
		switch (entry.getCode()) {
		case 54:
			entranceSkin.setAnimation(0);
			titleSkin.setAnimation(1);
			kind = 0;
			// Each of codes 54 and 55 looks at the other one's entry, so trainInfo must hold at
			// least two entries.
			if(trainInfo.getEntries()[1].getLevel()==1){
				btn_enter.setEnabled(false);
				btn_enter.setInteractive(false);
			}
			break;
		case 55:
			entranceSkin.setAnimation(1);
			titleSkin.setAnimation(2);
			kind = 1;
			if(trainInfo.getEntries()[0].getLevel()==1){
				btn_enter.setEnabled(false);
				btn_enter.setInteractive(false);
			}
			break;
		case 56:
			entranceSkin.setAnimation(2);
			titleSkin.setAnimation(3);
			kind = 2;
			break;
		}
		
		dtext.setText(entry.getName());
		dtext.setTextColor(-13893632);
		
		// Level 1 gives trainlist_doing followed by the title for kind, level 2 gives the title
		// followed by trainlist_cd, and any other level leaves the label empty; for example code
		// 55 at level 2 gives the trainlist_two string then trainlist_cd.
		StringBuffer sb = new StringBuffer();
		if(data.getLevel()==1){
			sb.append(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.trainlist_doing)).append(GameLoop.getInstance().getActivity().getResources()
							.getString(titleIds[kind]));
		}else if(data.getLevel()==2){
			sb.append(GameLoop.getInstance().getActivity().getResources()
					.getString(titleIds[kind])).append(GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.trainlist_cd));
		}
		
		dname.setText(sb.toString());
	}

	public static void addText(TimedValueList titind) {
		
		// Only the reference is stored; cells already bound keep their enabled state until they
		// are bound again.
		trainInfo = titind;
	}

	public static TimedValueList getTrainInfo() {
		return trainInfo;
	}

	/** The entries of the last train list, or null before one has arrived. */
	public final TimedValue[] getSlots() {
		return trainInfo != null ? trainInfo.getEntries() : null;
	}

	public static TrainListScreen getInstance() {
		// Created on the first call; every later call returns that same page with its list and
		// listeners.
		if (instance == null)
			instance = new TrainListScreen();
		return instance;
	}



	@Override
	public final boolean canDrag() {
		// Closes the page through ScreenStack and always reports true.
		ScreenStack.getInstance().close(this);
		return true;
	}

	public final void removeText(TimedValueList trainList) {
		this.items.clear();
		if (trainList != null) {
			TimedValue[] entries;
			// A null list, null entries or an empty array all leave items empty, yet updateData
			// still runs so the list shows nothing.
			if ((entries = trainList.getEntries()) != null && entries.length > 0) {
				int last = entries.length - 1;

				// Entries are appended in array order, nulls included; TrainListItemListener
				// leaves a cell untouched when its data is null.
				for (int index = 0; index <= last; ++index) {
					TimedValue entry = entries[index];
					this.items.add(entry);
				}
			}
		}

		this.list.updateData();
	}

	@Override
	public final void fireRelease() {
		// The superclass handling runs first; the request sent after it carries no payload.
		super.fireRelease();
		Packet request = Packet.newRequest((short) -17407);
		GameLoop.getInstance().sendRequest(request);
	}
}
