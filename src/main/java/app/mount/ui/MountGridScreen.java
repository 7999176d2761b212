/*
 * Runs a single shared mount screen whose data lives in the static mount snapshot. loadSnapshot
 * stores that snapshot and replays it through applyUpdate, which copies each field the update
 * carries into mount and refreshes only the views that field feeds. Layers fill the paged grid and
 * the four-element skill-plus rows, grid rows merge into the skill list, objects split into saddle
 * and whip rows, and size, timestamp and duration drive the ride label and progress bar. Selecting
 * a layer shows a mount panel for level 0 and an equip panel for other levels; both panels are
 * built on first use and kept until the screen closes. Closing or releasing clears mount, so
 * applyUpdate needs a loadSnapshot since then.
 */
package app.mount.ui;

import app.game.InventoryManager;
import app.template.ResourcePaths;
import com.app.codec.LayerData;
import com.app.codec.MapData;
import com.app.codec.MapLayer;
import com.app.protocol.EntryItem;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.Actor;
import java.util.ArrayList;
import java.util.List;
import mapp.access.GameLoop;

/**
 * Mount screen with a paged grid of mount layers, two skill lists, and energy and ride progress.
 * loadSnapshot loads a full snapshot and applyUpdate applies partial updates to it.
 */
public final class MountGridScreen extends Page {

	/**
	 * These are static, so every instance and the binders share them. loadSnapshot sets mount, and
	 * the close hook and fireRelease set it to null, so applyUpdate, relayout and refreshSkillPlus run
	 * only while a snapshot is loaded.
	 */
	static MapLayer	selectedItem;
	static MapData	mount;
	static MountInfoDialog	activeRide;

	/**
	 * Tool panel for layers above level 0, built from layout 145.ud. Its whip and saddle views are
	 * bound to the outer screen's whipList and saddleList, so refreshing them after
	 * refreshAttachments has refilled those ArrayLists shows the new rows.
	 */
	final class EquipPanel extends Page {

		private ScrollList	saddleList;
		private ScrollList	whipList;

		public EquipPanel()
		{
			load("145.ud");
			this.whipList = (ScrollList) findChild("list_att_whip");
			this.whipList.setBinder(rideListener);
			this.whipList.setItems(MountGridScreen.this.whipList);
			this.saddleList = (ScrollList) findChild("list_att_saddle");
			this.saddleList.setBinder(rideListener);
			this.saddleList.setItems(MountGridScreen.this.saddleList);
		}

		/**
		 * Clears skin slot 6 before putting the tool's image there. The tag keeps the tool's index
		 * in mount's objects for pieceAction, and the level label shows the tool tag truncated to
		 * int.
		 */
		private void bindItem(LayerData tool, int index, Background grid, LabelWidget levelLabel)
		{
			SpriteSkin skin = (SpriteSkin) grid.getSkin();
			skin.setAnimation(0);
			skin.removeImage(6);
			skin.putImage(6, ResourcePaths.getPath((byte) 0, tool.getLimit()));
			grid.setPressAction(pieceAction);
			grid.setTag(new Integer(index));
			levelLabel.setText("" + (int) tool.getTag());
		}

		/**
		 * Binds the saddle into grid_1 and lab_lv_1, then redraws the saddle rows that
		 * refreshAttachments has just rebuilt.
		 */
		public final void setSaddle(LayerData saddle, int index)
		{
			bindItem(saddle, index, (Background) MountGridScreen.EquipPanel.this
					.findChild("grid_1"),
					(LabelWidget) MountGridScreen.EquipPanel.this.findChild("lab_lv_1"));
			this.saddleList.refresh();
		}

		/**
		 * Same as setSaddle, using grid_2, lab_lv_2 and the whip rows.
		 */
		public final void setWhip(LayerData whip, int index)
		{
			bindItem(whip, index,
					(Background) MountGridScreen.EquipPanel.this.findChild("grid_2"),
					(LabelWidget) MountGridScreen.EquipPanel.this.findChild("lab_lv_2"));
			this.whipList.refresh();
		}

		/**
		 * mount must be non-null, because the ride level comes from mount.getSize(). Rebinding
		 * list_att_ride to skillList on each call shows the screen's current two-element skill
		 * rows, each value prefixed with a plus sign.
		 */
		public final void refreshRideList()
		{
			LabelWidget rideLevelLabel = (LabelWidget) findChild("lab_ride_lv");

			String rideLevelText = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_ride_lv);
			rideLevelLabel.setText(rideLevelText
					+ MountGridScreen.mount.getSize());

			ScrollList rideList = (ScrollList) findChild("list_att_ride");
			rideList
					.setBinder(MountGridScreen.this.mountListener);
			rideList
					.setItems(MountGridScreen.this.skillList);
			rideList.refresh();
		}
	}

	/**
	 * Panel for level-0 layers, built from layout 146.ud. mountAttributes is the list its
	 * attribute view is bound to, so showMount refills it in place instead of replacing it.
	 */
	final class MountPanel extends Page {

		private ScrollList			mountList;
		private ScrollList			rideList;
		List	mountAttributes	= new ArrayList();

		public MountPanel()
		{
			load("146.ud");
			this.mountList = (ScrollList) findChild("list_att_mount");
			this.mountList.setItems(this.mountAttributes);
			this.mountList.setBinder(MountGridScreen.this.mountListener);
		}

		public final void showMount(MapLayer layer)
		{

			SpriteSkin gridSkin = (SpriteSkin) ((Background) findChild("grid"))
					.getSkin();
			gridSkin.setAnimation(0);
			gridSkin.removeImage(6);
			gridSkin.putImage(6,
					ResourcePaths.getPath((byte) 0, layer.getExtent()));

			LabelWidget needLabel = (LabelWidget) findChild("lab_need");
			String pieceText = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_piece);
			// cells[0] holds the piece item id at [0] and the needed count at [1]. The owned count
			// comes from countItem over the whole inventory.
			int needed = layer.getCells()[0][1];
			needLabel.setText(MountGridScreen.mountNames[layer.getKind()] + pieceText + "x" + needed);
			int owned = MountGridScreen.this.countItem(layer.getCells()[0][0]);

			LabelWidget ownedLabel = (LabelWidget) findChild("lab_num");

			String nowText = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_now);
			ownedLabel.setText(nowText + " " + owned);

			LabelWidget buyLabel = (LabelWidget) findChild("lab_buy");
			// Hidden first so that it ends up visible only when pieces are short.
			buyLabel.setVisible(false);
			SpriteButton openButton = (SpriteButton) findChild("btn_open");
			// Example: with 10 needed and 7 owned, the buy label is shown and wired to buyAction,
			// and open is disabled. With 10 or more owned, open is enabled and tagged with the
			// layer for useAction.
			if (owned < layer.getCells()[0][1])
			{
				buyLabel.setVisible(true);
				buyLabel.setPressAction(MountGridScreen.this.buyAction);
				openButton.setEnabled(false);
			} else {
				openButton.setEnabled(true);
				openButton.setTag(layer);
				openButton.setPressAction(MountGridScreen.this.useAction);
			}
			// Cleared and refilled in place because mountList is bound to this same list object.
			this.mountAttributes.clear();
			if ((layer.getGrid() != null) && (layer.getGrid().length > 0))
			{
			for (int k = 0; k < layer.getGrid().length; k++)
				this.mountAttributes.add(layer.getGrid()[k]);
			}
			this.mountList.refresh();
			LabelWidget levelLabel = (LabelWidget) findChild("lab_mount_lv");
			String levelText = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_tool_level);
			// The level number is the layer's width, prefixed with the name for its kind.
			int level = layer.getWidth();
			levelLabel.setText(MountGridScreen.mountNames[layer.getKind()] + levelText + level);
		}

		/**
		 * Does the same work as EquipPanel.refreshRideList, using this panel's own label and list;
		 * mount must be set.
		 */
		public final void refreshRideLevel()
		{
			LabelWidget rideLevelLabel = (LabelWidget) findChild("lab_ride_lv");

			String rideLevelText = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_ride_lv);
			rideLevelLabel.setText(rideLevelText
					+ MountGridScreen.mount.getSize());
			this.rideList = ((ScrollList) findChild("list_att_ride"));
			this.rideList.setItems(MountGridScreen.this.skillList);
			this.rideList.setBinder(MountGridScreen.this.mountListener);
			this.rideList.refresh();
		}
	}

	/**
	 * Only 0 and 1 have an effect: updateTitle shows title frame 0 with no back button for 0, and
	 * frame 1 with the back button for 1.
	 */
	byte					mode					= 0;
	public static ActionListener	feedAction		= new MountUnequipAction();
	/**
	 * Two-element rows {attribute, value}, merged by mergeSkills and shown in the skill view and
	 * in both panels' ride lists.
	 */
	private ArrayList		skillList				= new ArrayList();
	/**
	 * Four-element rows that refreshSkillPlus rebuilds from mount's layers.
	 */
	private ArrayList		skillPlusList			= new ArrayList();
	/**
	 * MapLayer entries for the paged grid, in the order of the latest layers update.
	 */
	private ArrayList		mountList				= new ArrayList();
	/**
	 * Secondary rows of mode-1 tools, rebuilt by refreshAttachments.
	 */
	private ArrayList		whipList				= new ArrayList();
	/**
	 * Secondary rows of mode-0 tools, rebuilt by refreshAttachments.
	 */
	private ArrayList		saddleList				= new ArrayList();
	/**
	 * Holds the last revision received and is used as the energy label's denominator; it is 0
	 * until a revision arrives.
	 */
	private int				maxEnergy				= 0;
	private ActionListener	deployAction			= new MountRefreshListener(this);

	public ActionListener	confirmAction			= new MountCycleAction(this);
	public ActionListener	backAction				= new MountResetAction(this);
	private ActionListener	useAction				= new MountItemSendAction(this);
	private ActionListener	pieceAction				= new MountSelectAction(this);
	ActionListener	rideAction				= new MountPickAction(this);
	public static ActionListener	fastUpdateAction	= new MountInfoAction();

	private final SelectionListener	pageListener	= new MountItemRenderer(this);
	private final SelectionListener	skillListener			= new SkillItemBinder(this);
	private final SelectionListener	mountListener	= new MountItemBinder(this);

	private final SelectionListener	rideListener			= new RideItemBinder(this);

	private ActionListener	buyAction				= new MountCloseAction(this);

	SpriteButton			backButton;
	private PagedGrid			pageShow;
	private ScrollList			skillListView;
	private ScrollList			skillPlusListView;
	EquipPanel				equipPanel;
	MountPanel				mountPanel;
	Background					itemTitle;
	private static MountGridScreen	instance;

	/**
	 * Each list view is bound once to its backing ArrayList. Later code only clears and refills
	 * those lists and never reassigns them, so these bindings stay valid.
	 */
	public MountGridScreen()
	{
		load("143.ud");
		pause();
		setAlignment(HAlign.Center, VAlign.Center);
		((SpriteButton) findChild("btn_close")).setPressAction(closeAction);
		this.backButton = ((SpriteButton) findChild("btn_back"));
		this.backButton.setPressAction(this.backAction);
		this.itemTitle = (Background) findChild("item_title");
		((SpriteSkin) this.itemTitle.getSkin())
				.setAnimation(0);

		((SpriteButton) findChild("btn_deploy"))
				.setPressAction(this.deployAction);
		this.skillListView = ((ScrollList) findChild("list_skill"));
		this.skillListView.setItems(this.skillList);
		this.skillListView.setBinder(this.skillListener);
		this.skillListView.disableScrolling();
		this.skillPlusListView = ((ScrollList) findChild("list_skill_plus"));
		this.skillPlusListView.setItems(this.skillPlusList);
		this.skillPlusListView.setBinder(this.skillListener);
		this.skillPlusListView.disableScrolling();
		this.pageShow = ((PagedGrid) findChild("page_show"));
		this.pageShow.setItems(this.mountList);
		this.pageShow.setBinder(this.pageListener);
		// Resets the shared snapshot, so a new instance starts with none loaded.
		mount = null;

		((Background) findChild("item_fast_update")).setPressAction(fastUpdateAction);
		((Background) findChild("item_feed")).setPressAction(feedAction);
	}

	/** Total count of the given item over all inventory entries. */
	static int countItem(int itemId)
	{
		// Adds the counts of every matching entry, so stacks of 3 and 5 with the same id give 8. A
		// null or empty inventory gives 0.
		int count = 0;
		ArrayList items = InventoryManager.INSTANCE.getAllItems();
		if ((items != null) && (items.size() > 0))
		{
			count = 0;
			for (int j = 0; j < items.size(); j++)
			{
				EntryItem entry = (EntryItem) items.get(j);
				if ((entry != null) && (entry.getItem() != null)
						&& (entry.getItem().getId() == itemId))
				{
					count += entry.getItem().getCount();
				}
			}
		}
		return count;
	}

	static void selectLayer(MountGridScreen screen, MapLayer layer)
	{
		// Static route for other classes in this package to reach the private showPanel.
		screen.showPanel(layer);
	}

	/** Shows the mount or tool panel for the selected layer, creating both panels on first use. */
	private void showPanel(MapLayer selectedLayer)
	{
		Actor newPanel;
		// The first time, each panel is created, opened on the screen stack and placed at the same
		// spot; after that, only their visibility changes between calls.
		if (this.mountPanel == null)
		{
			this.mountPanel = new MountPanel();
			newPanel = this.mountPanel;
			if (!newPanel.isOpen()) {
				ScreenStack.getInstance().open(newPanel);
			}
			this.mountPanel.setPosition(29, 98);
		}
		if (this.equipPanel == null)
		{
			this.equipPanel = new EquipPanel();
			newPanel = this.equipPanel;
			if (!newPanel.isOpen()) {
				ScreenStack.getInstance().open(newPanel);
			}
			this.equipPanel.setPosition(29, 98);
		}
		this.equipPanel.setVisible(false);
		this.mountPanel.setVisible(false);
		// Level 0 selects the mount panel, and any other level selects the equip panel.
		if (selectedLayer.getLevel() == 0) {
			this.mountPanel.setVisible(true);
			this.mountPanel.showMount(selectedLayer);
			this.mountPanel.refreshRideLevel();
		} else {
			this.equipPanel.setVisible(true);
			EquipPanel panel = this.equipPanel;
			if (selectedLayer != null) {
				LabelWidget levelLabel = (LabelWidget) panel
						.findChild("lab_mount_lv");

				String mountName = mountNames[selectedLayer.getKind()];
				String levelText = GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.mount_tool_level);
				int level = selectedLayer.getWidth();
				levelLabel.setText(mountName + levelText + level);
				SpriteButton useButton = (SpriteButton) panel
						.findChild("btn_use");
				useButton.setTag(selectedLayer);
				useButton
						.setPressAction(MountGridScreen.this.useAction);
				Background useItem = (Background) panel.findChild("item_use");
				SpriteSkin useSkin = (SpriteSkin) useItem
						.getSkin();
				// Levels 1 and 2 pick use-item frames 6 and 7; other levels keep the frame already
				// set.
				if (selectedLayer.getLevel() == 1)
					useSkin.setAnimation(6);
				else if (selectedLayer.getLevel() == 2) {
					useSkin.setAnimation(7);
				}
				// A new list is built on each call, so this view holds only the selected layer's
				// grid rows.
				final ArrayList attributes = new ArrayList();
				ScrollList attributeList = (ScrollList) panel
						.findChild("list_att_mount");
				attributeList.setBinder(MountGridScreen.this.mountListener);
				attributeList.setItems(attributes);
				final int[][] grid = selectedLayer.getGrid();
				if ((grid != null) && (grid.length > 0))
				{
				for (int j = 0; j < grid.length; j++) {
					attributes.add(grid[j]);
				}
				attributeList.refresh();
				}
			}
			this.equipPanel.refreshRideList();
			// Passing false leaves the tool dialog alone. The equip panel is visible at this
			// point, so whip and saddle are rebound if the ride dialog is open on a non-mount
			// layer.
			refreshAttachments(false);
		}
	}

	/**
	 * fromUpdate is true only when called from applyUpdate for an objects update. showPanel
	 * passes false, so it never pushes to MountToolDialog.
	 */
	private void refreshAttachments(boolean fromUpdate)
	{
		// Reads mount, so a snapshot must be loaded.
		LayerData[] tools = mount.getObjects();
		if (tools != null)
		{
			this.whipList.clear();
			this.saddleList.clear();
			// index of the saddle entry at [0], of the whip entry at [1]
			int[] indices = new int[2];
			for (int i = 0; i < tools.length; i++) {
				LayerData tool = tools[i];
				int j;
				// Mode-0 tools feed saddle rows and mode-1 tools feed whip rows. The last tool of
				// each mode sets that mode's index, and a mode with no tool keeps index 0.
				if (tool.getMode() == 0)
				{
					j = 0;
					int[][] saddleRows = tool.getSecondary();
					while (j < saddleRows.length) {
						this.saddleList.add(saddleRows[j]);
						j++;
					}
				indices[0] = i;
				} else if (tool.getMode() == 1) {
					j = 0;
					int[][] whipRows = tool.getSecondary();
					while (j < whipRows.length) {
						this.whipList.add(whipRows[j]);
						j++;
					}
				indices[1] = i;
				}
			}
			// Equip slots are rebound only while the ride dialog shows a non-mount layer and the
			// equip panel is visible; the whip is bound first, then the saddle.
			if ((activeRide != null) && (activeRide.isOpen()) &&
					(activeRide.getMountInfo().getLevel() != 0) &&
					(this.equipPanel != null) &&
					(this.equipPanel.isVisible())
					)
			{
				this.equipPanel.setWhip(tools[indices[1]], indices[1]);
				this.equipPanel.setSaddle(tools[indices[0]], indices[0]);
			}

			if (MountToolDialog.getInstance().isOpen() && fromUpdate)
			{

				MountToolDialog.getInstance().replaceTool(tools[indices[1]]);
				MountToolDialog.getInstance().replaceTool(tools[indices[0]]);
			}
		}
	}

	static EquipPanel clearEquipPanel(MountGridScreen screen)
	{
		// Forgets the panel so that the next showPanel builds and opens a new one; the method
		// always returns null.
		screen.equipPanel = null;
		return null;
	}

	/** Merges the received skill values into the skill list, replacing values of known skills. */
	private void mergeSkills(MapData update)
	{
		// Matches rows by attribute at [0]. Example: skillList {{3,10}} with received rows
		// {{3,12},{7,4}} becomes {{3,12},{7,4}}.
		int[][] rows = update.getGrid();
		if ((rows != null) && (rows.length > 0)) {
			for (int i = 0; i < rows.length; i++) {
				if (this.skillList.size() > 0) {
					boolean found = false;
					for (int j = 0; j < this.skillList.size(); j++) {
						int[] skill = (int[]) this.skillList.get(j);
						if (skill[0] != rows[i][0]) {
							continue;
						}
						// Updates the stored row in place, so it keeps its position in the list.
						skill[1] = rows[i][1];
						found = true;
						break;
					}
					if (!found) {
						// Appends the received array itself, not a copy.
						this.skillList.add(rows[i]);
					}
				} else {
					this.skillList.add(rows[i]);
				}
			}
			this.skillListView.refresh();
		}

		// Only one panel is refreshed; the equip panel wins when both are visible.
		if ((equipPanel != null) && (equipPanel.isVisible()))
			equipPanel.refreshRideList();
		else if ((mountPanel != null) && (mountPanel.isVisible()))
			mountPanel.refreshRideLevel();
	}

	static MountPanel clearMountPanel(MountGridScreen screen)
	{
		// Forgets the panel so that the next showPanel builds and opens a new one; the method
		// always returns null.
		screen.mountPanel = null;
		return null;
	}

	private void updateMounts(MapData update)
	{
		// Rebuilds mountList in the order received. applyUpdate has already stored these layers in
		// mount, which refreshSkillPlus reads at the end.
		MapLayer[] layers = update.getLayers();
		this.mountList.clear();
		for (MapLayer layer : layers)
		{
			// While the ride dialog is open, the layer whose kind matches the dialog's current
			// layer becomes selectedItem, replaces the dialog's layer, and has its panel redrawn.
			if ((activeRide != null) && (activeRide.isOpen()))
			{
				MapLayer activeLayer = activeRide.getMountInfo();
				if (layer.getKind() == activeLayer.getKind())
				{
					selectedItem = layer;
					activeRide.setMountInfo(layer);
					showPanel(layer);
				}
			}
			this.mountList.add(layer);
		}
		this.pageShow.refresh();
		refreshSkillPlus();
	}

	public static MountGridScreen getInstance()
	{
		// Creates the single shared screen on first call.
		if (instance == null) {
			instance = new MountGridScreen();
		}
		return instance;
	}

	/** Shows the title frame and back button matching the current mode. */
	static void updateTitle(MountGridScreen screen)
	{
		SpriteSkin titleSkin = (SpriteSkin) screen.itemTitle.getSkin();
		switch (screen.mode)
		{
		case 0:
			titleSkin.setAnimation(0);
			screen.backButton.setVisible(false);
			break;
		case 1:
			titleSkin.setAnimation(1);
			screen.backButton.setVisible(true);
			break;
		// Other mode values leave the frame and the button as they were.
		default:
			break;
		}
	}

	private void relayout()
	{
		// Reads size, timestamp and duration from mount, so the labels and progress bar show the
		// stored values no matter which of these fields the update carried.
		LabelWidget rideSkillLabel = (LabelWidget) findChild("lab_ride_skill_lv");
		rideSkillLabel.setText(mount.getSize() + "");

		ProgressImage rideProgress = (ProgressImage) findChild("pro_ride");
		rideProgress.setProgress((int) mount.getTimestamp());
		rideProgress.setTotal((int) mount.getDuration());
		// Passes the updated snapshot to the ride dialog only while it is open.
		if ((activeRide != null) && (activeRide.isOpen()))
			activeRide.setMountData(mount);
		if ((equipPanel != null) && (equipPanel.isVisible()))
			equipPanel.refreshRideList();
		if ((mountPanel != null) && (mountPanel.isVisible()))
			mountPanel.refreshRideLevel();
	}



	private void refreshSkillPlus()
	{
		// Flattens every layer's grid rows into {kind, 0 for a level-0 layer and 1 otherwise,
		// attribute, value}. Example: a level-2 layer of kind 3 with the row {5, 30} yields {3, 1,
		// 5, 30}.
		this.skillPlusList.clear();
		MapLayer[] layers = mount.getLayers();
		if ((layers != null) && (layers.length > 0))
		{
			for (int i = 0; i < layers.length; i++)
			{
				int[][] grid = layers[i].getGrid();
				if ((grid != null) && (grid.length > 0))
				{
					for (int j = 0; j < grid.length; j++)
					{

						int[] row = { layers[i].getKind(),
								layers[i].getLevel() == 0 ? 0 : 1,
								grid[j][0], grid[j][1] };

						this.skillPlusList.add(row);
					}
				}
			}
			// The view is refreshed only when mount has at least one layer.
			this.skillPlusListView.refresh();
		}
	}

	public final void loadSnapshot(MapData snapshot)
	{

		// Set first, because refreshSkillPlus and applyUpdate both read and write mount.
		mount = snapshot;
		this.mode = 0;
		refreshSkillPlus();
		// Emptied so that updateMounts and mergeSkills rebuild them from this snapshot instead of
		// merging into rows from an earlier one.
		this.mountList.clear();
		this.skillList.clear();

		// Passing mount itself makes applyUpdate apply every field the snapshot carries.
		applyUpdate(mount);
	}

	@Override
	public final void findFocusParent()
	{
		// Closes the ride dialog and both panels and clears the snapshot before the base handling,
		// so the next use rebuilds the panels and needs a new loadSnapshot.
		if (activeRide != null)
		{
			ScreenStack.getInstance().close(activeRide);
			activeRide = null;
		}
		if (this.mountPanel != null)
		{
			ScreenStack.getInstance().close(this.mountPanel);
			this.mountPanel = null;
		}
		if (this.equipPanel != null)
		{
			ScreenStack.getInstance().close(this.equipPanel);
			this.equipPanel = null;
		}
		mount = null;
		super.findFocusParent();
	}

	public final void applyUpdate(MapData update)
	{
		// A null update does nothing. Each has-check gates one field, so a partial update touches
		// only what it carries; mount must already hold a snapshot.
		if (update != null)
		{
			// Revision also serves as the energy maximum. It is handled before version, so an
			// update with version 40 and revision 100 shows 40/100.
			if (update.hasRevision()) {
				mount.setRevision(update.getRevision());
				this.maxEnergy = update.getRevision();
			}
			if (update.hasVersion())
			{
				mount.setVersion(update.getVersion());
				LabelWidget energyLabel = (LabelWidget) findChild("lab_energe");
				energyLabel.setText(mount.getVersion() + "/" + this.maxEnergy);
				if ((activeRide != null) && (activeRide.isOpen()))
				{
					activeRide.setMountData(mount);
				}
			}
			// Stored before updateMounts so that its refreshSkillPlus sees the new layers.
			if (update.hasLayers())
			{
				mount.setLayers(update.getLayers());
				updateMounts(update);
			}
			if (update.hasGrid()) {
				mergeSkills(update);
			}
			if (update.hasCells()) {
				mount.setCells(update.getCells());
			}
			// relayout runs once for each of timestamp, duration and size that is present, so up
			// to three times per update.
			if (update.hasTimestamp())
			{
				mount.setTimestamp(update.getTimestamp());
				relayout();
			}
			if (update.hasDuration())
			{
				mount.setDuration(update.getDuration());
				relayout();
			}
			if (update.hasSize())
			{
				mount.setSize(update.getSize());
				relayout();
			}
			// Passing true also lets refreshAttachments push the new whip and saddle tools into an
			// open tool dialog.
			if (update.hasObjects()) {
				mount.setObjects(update.getObjects());
				refreshAttachments(true);
			}
		}
	}


	@Override
	public final boolean canDrag()
	{
		// Closes this screen through the screen stack, then reports true.
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease()
	{
		// Runs the base release first, then drops the snapshot, hides the back button and sends a
		// request built from a fixed id.
		super.fireRelease();
		mount = null;

		this.backButton.setVisible(false);
		Packet request = Packet.newRequest((short) -17151);
		GameLoop.getInstance().sendRequest(request);
	}

        public static final String[] mountNames;

        public static final int[] mountIds;

	static
	{
	 // These names are indexed by layer kind, so kinds must be 0 to 4. The array is filled when
	 // the class initialises, so GameLoop's activity must be available by then.
	 String[] names = new String[5];
	 names[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_0);
	 names[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_1);
	 names[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_2);
	 names[3] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_3);
	 names[4] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_4);
	 mountNames = names;
	}
	
	static
	{
		int[] ids = new int[5];
		ids[0] = 621;
		ids[1] = 622;
		ids[2] = 623;
		ids[3] = 624;
		ids[4] = 625;
		mountIds = ids;
	}
}
