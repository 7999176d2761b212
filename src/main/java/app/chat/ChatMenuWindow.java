/*
 * Lazily created two-option popup menu. setRecord stores a record as the page tag and fills the
 * list with Byte indices 0 and 1. MenuItemBinder turns each index into a labelled button wired to
 * MenuClickListener, and canDrag empties the list and clears the top view. MenuClickListener reads
 * the record back through the static instance, so getInstance and setRecord must run before any
 * button is pressed.
 */
package app.chat;

import com.tx.wxii_project.R;
import com.data.records.ExtendedSparseRecord;
import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import mapp.access.GameLoop;

import java.util.ArrayList;

final class ChatMenuWindow extends Page
{
	/**
	 * Package-visible so MenuClickListener can read the stored record; it stays null until
	 * getInstance first runs.
	 */
	static ChatMenuWindow instance = null ;
	/**
	 * Read once at class load, so the activity must already exist. Indices match the Byte items
	 * added in setRecord.
	 */
	public static final String[] titles = {GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title5), GameLoop.getInstance().getActivity().getResources().getString(R.string.chat_title6)};
	private final ActionListener itemClickListener = new MenuClickListener(this);

	private ArrayList items = new ArrayList();
	private ScrollList menuList;
	
	static ChatMenuWindow getInstance(){
		if(instance == null){
			instance = new ChatMenuWindow();
		}
		return instance;
	}
	
	private ChatMenuWindow()
	{
		this.load("26.ud");
		
		menuList = (ScrollList)this.findChild("lbx_menu");
		this.menuList.setItems(this.items);
		
		this.menuList.setListener(new MenuItemBinder());
		
	}
	
	public final void setRecord(ExtendedSparseRecord data){
		this.items.clear();
		// The list is refreshed once with no items and again after both options are added back.
		menuList.updateData();
		this.setTag(data);
		this.items.add(new Byte((byte)0));
		this.items.add(new Byte((byte)1));
		this.menuList.updateData();
	}

	private final class MenuItemBinder implements SelectionListener {
		@Override
		public final boolean onItemAction(CheckBox item, Object value) {
			if (value != null)
			{
				final Byte  idx = (Byte)value;
				final SpriteButton btn = (SpriteButton)item.findChild("btn");
				// The Byte is used directly as an index into titles, so only 0 and 1 are valid
				// values.
				btn.setLabel(titles[idx.byteValue()]);
				// The index is kept on the button as its tag, which MenuClickListener casts back
				// to Byte to pick the option.
				btn.setTag(idx);
				btn.setPressAction(ChatMenuWindow.this.itemClickListener);
			}
			return false;
		}
	}
	@Override 
	public final boolean canDrag()
	{
		// Dragging closes the menu and also empties its items, so nothing is shown until the next
		// setRecord.
		ScreenStack.getInstance().clearTopView();
		this.items.clear();
		this.menuList.updateData();
		return true;
	}
	
}
