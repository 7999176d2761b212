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
 * addBrush loads a full snapshot and removeBrush applies partial updates to it.
 */
public final class MountGridScreen extends Page {

	/**
	 * These are static, so every instance and the binders share them. addBrush sets mount, and
	 * the close hook and fireRelease set it to null, so removeBrush, relayout and refreshSkillPlus run
	 * only while a snapshot is loaded.
	 */
	static MapLayer	selectedItem;
	static MapData	mount;
	static MountInfoDialog	activeRide;

	/**
	 * Panel for layers whose level is not 0. It shows the saddle and whip rows taken from the
	 * mount's objects.
	 */
	final class EquipPanel extends Page {

		private ScrollList	saddleList;
		private ScrollList	whipList;

		public EquipPanel()
		{
			load("145.ud");
			this.whipList = (ScrollList) findChild("list_att_whip");
			// These views hold the outer lists by reference. refreshAttachments refills those
			// lists in place, so a refresh is enough to show the new rows.
			this.whipList.setBinder(rideListener);
			this.whipList.setItems(MountGridScreen.this.whipList);
			this.saddleList = (ScrollList) findChild("list_att_saddle");
			this.saddleList.setBinder(rideListener);
			this.saddleList.setItems(MountGridScreen.this.saddleList);
		}

		/**
		 * The tag is the index of the entry in mount.getObjects(), which pieceAction receives. The
		 * label shows the entry's tag as an int.
		 */
		private void bindItem(LayerData paramDealData, int paramInt, Background paramItemDraw, LabelWidget paramLabel)
		{
			SpriteSkin local1 = (SpriteSkin) paramItemDraw.getSkin();
			local1.setAnimation(0);
			local1.setSpeed(6);
			int i = paramDealData.getLimit();
			local1.setAnimationNamed(6, ResourcePaths.getPath((byte) 0, i));
			paramItemDraw.setPressAction(pieceAction);
			paramItemDraw.setTag(new Integer(paramInt));
			paramLabel.setText("" + (int) paramDealData.getTag());
		}

		public final void setSaddle(LayerData paramDealData, int paramInt)
		{
			bindItem(paramDealData, paramInt, (Background) MountGridScreen.EquipPanel.this
					.findChild("grid_1"),
					(LabelWidget) MountGridScreen.EquipPanel.this.findChild("lab_lv_1"));
			this.saddleList.refresh();
		}

		public final void setWhip(LayerData paramDealData, int paramInt)
		{
			bindItem(paramDealData, paramInt,
					(Background) MountGridScreen.EquipPanel.this.findChild("grid_2"),
					(LabelWidget) MountGridScreen.EquipPanel.this.findChild("lab_lv_2"));
			this.whipList.refresh();
		}

		public final void refreshRideList()
		{
			LabelWidget local1 = (LabelWidget) findChild("lab_ride_lv");

			String str = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_ride_lv);
			local1.setText(str
					+ MountGridScreen.mount.getSize());

			ScrollList localScrollList = (ScrollList) findChild("list_att_ride");
			localScrollList
					.setBinder(MountGridScreen.this.mountListener);
			localScrollList
					.setItems(MountGridScreen.this.skillList);
			localScrollList.refresh();
		}
	}

	/**
	 * Panel for layers at level 0. It shows the unlock cost, the owned count and the attribute
	 * rows.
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

		public final void showMount(MapLayer paramLayer)
		{

			SpriteSkin localBackground = (SpriteSkin) ((Background) findChild("grid"))
					.getSkin();
			localBackground.setAnimation(0);
			localBackground.setSpeed(6);
			localBackground.setAnimationNamed(6,
					ResourcePaths.getPath((byte) 0, paramLayer.getExtent()));

			LabelWidget locaLabelWidget1 = (LabelWidget) findChild("lab_need");
			String str1 = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_piece);
			// cells[0][0] is the item id counted in the inventory, and cells[0][1] is the count
			// required.
			int i = paramLayer.getCells()[0][1];
			locaLabelWidget1.setText(MountGridScreen.mountNames[paramLayer.getKind()] + str1 + "x" + i);
			int j = MountGridScreen.this.findItemType(paramLayer.getCells()[0][0]);

			LabelWidget localLabelWidget2 = (LabelWidget) findChild("lab_num");

			String str2 = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_now);
			localLabelWidget2.setText(str2 + " " + j);

			LabelWidget localLabelWidget3 = (LabelWidget) findChild("lab_buy");
			localLabelWidget3.setVisible(false);
			SpriteButton localButton = (SpriteButton) findChild("btn_open");
			// For example, with 10 required and 7 owned, the buy label shows and the open button
			// stays disabled. With 10 or more owned, the button carries the layer for useAction.
			if (j < paramLayer.getCells()[0][1])
			{
				localLabelWidget3.setVisible(true);
				localLabelWidget3.setPressAction(MountGridScreen.this.buyAction);
				localButton.setEnabled(false);
			} else {
				localButton.setEnabled(true);
				localButton.setTag(paramLayer);
				localButton.setPressAction(MountGridScreen.this.useAction);
			}
			// Rows are added by reference, so the list shows the layer's own arrays.
			this.mountAttributes.clear();
			if ((paramLayer.getGrid() != null) && (paramLayer.getGrid().length > 0))
			{
			for (int k = 0; k < paramLayer.getGrid().length; k++)
				this.mountAttributes.add(paramLayer.getGrid()[k]);
			}
			this.mountList.refresh();
			LabelWidget localLabelWidget4 = (LabelWidget) findChild("lab_mount_lv");
			String str3 = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_tool_level);
			int l = paramLayer.getWidth();
			localLabelWidget4.setText(MountGridScreen.mountNames[paramLayer.getKind()] + str3 + l);
		}

		public final void refreshRideLevel()
		{
			LabelWidget localLabelWidget = (LabelWidget) findChild("lab_ride_lv");

			String str = GameLoop.getInstance().getActivity().getResources()
					.getString(R.string.mount_ride_lv);
			localLabelWidget.setText(str
					+ MountGridScreen.mount.getSize());
			this.rideList = ((ScrollList) findChild("list_att_ride"));
			this.rideList.setItems(MountGridScreen.this.skillList);
			this.rideList.setBinder(MountGridScreen.this.mountListener);
			this.rideList.refresh();
		}
	}

	byte					mode					= 0;
	public static ActionListener	feedAction		= new MountUnequipAction();
	private ArrayList		skillList				= new ArrayList();
	private ArrayList		skillPlusList			= new ArrayList();
	private ArrayList		mountList				= new ArrayList();
	private ArrayList		whipList				= new ArrayList();
	private ArrayList		saddleList				= new ArrayList();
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
		mount = null;

		((Background) findChild("item_fast_update")).setPressAction(fastUpdateAction);
		((Background) findChild("item_feed")).setPressAction(feedAction);
	}

	/** Total count of the given item over all inventory entries. */
	static int findItemType(int paramInt)
	{
		int i = 0;
		ArrayList localArrayList = InventoryManager.INSTANCE.getAllItems();
		// A null or empty inventory gives 0. Null entries and entries without an item are skipped.
		if ((localArrayList != null) && (localArrayList.size() > 0))
		{
			i = 0;
			for (int j = 0; j < localArrayList.size(); j++)
			{
				EntryItem localEntryItem = (EntryItem) localArrayList.get(j);
				if ((localEntryItem != null) && (localEntryItem.getItem() != null)
						&& (localEntryItem.getItem().getId() == paramInt))
				{
					i += localEntryItem.getItem().getCount();
				}
			}
		}
		return i;
	}

	static void selectLayer(MountGridScreen screen, MapLayer paramLayer)
	{
		screen.dispatchEvent(paramLayer);
	}

	/** Shows the mount or tool panel for the selected layer, creating both panels on first use. */
	private void dispatchEvent(MapLayer selectedLayer)
	{
		Object localObject1;
		// Each panel is created and opened at most once. clearMountPanel and clearEquipPanel null
		// the field so that the next call builds it again.
		if (this.mountPanel == null)
		{
			this.mountPanel = new MountPanel();
			localObject1 = this.mountPanel;
			if (!((Actor) localObject1).isOpen()) {
				ScreenStack.getInstance().open((Actor) localObject1);
			}
			this.mountPanel.setPosition(29, 98);
		}
		if (this.equipPanel == null)
		{
			this.equipPanel = new EquipPanel();
			localObject1 = this.equipPanel;
			if (!((Actor) localObject1).isOpen()) {
				ScreenStack.getInstance().open((Actor) localObject1);
			}
			this.equipPanel.setPosition(29, 98);
		}
		// Both panels are hidden first, so only the panel matching this layer's level stays
		// visible.
		this.equipPanel.setVisible(false);
		this.mountPanel.setVisible(false);
		if (selectedLayer.getLevel() == 0) {
			this.mountPanel.setVisible(true);
			this.mountPanel.showMount(selectedLayer);
			this.mountPanel.refreshRideLevel();
		} else {
			this.equipPanel.setVisible(true);
			EquipPanel localObject2 = this.equipPanel;
			if (selectedLayer != null) {
				LabelWidget localLabelWidget = (LabelWidget) localObject2
						.findChild("lab_mount_lv");

				String str0 = mountNames[selectedLayer.getKind()];
				String str1 = GameLoop.getInstance().getActivity().getResources()
						.getString(R.string.mount_tool_level);
				int i = selectedLayer.getWidth();
				localLabelWidget.setText(str0 + str1 + i);
				SpriteButton localObject4 = (SpriteButton) localObject2
						.findChild("btn_use");
				localObject4.setTag(selectedLayer);
				localObject4
						.setPressAction(MountGridScreen.this.useAction);
				Background localUseItem = (Background) localObject2.findChild("item_use");
				SpriteSkin localSkin = (SpriteSkin) localUseItem
						.getSkin();
				// Levels other than 1 and 2 keep whatever frame the skin last showed.
				if (selectedLayer.getLevel() == 1)
					localSkin.setAnimation(6);
				else if (selectedLayer.getLevel() == 2) {
					localSkin.setAnimation(7);
				}
				final ArrayList localArrayList = new ArrayList();
				ScrollList localScrollList = (ScrollList) localObject2
						.findChild("list_att_mount");
				localScrollList.setBinder(MountGridScreen.this.mountListener);
				localScrollList.setItems(localArrayList);
				final int[][] arrayOfInt = selectedLayer.getGrid();
				if ((arrayOfInt != null) && (arrayOfInt.length > 0))
				{
				for (int j = 0; j < arrayOfInt.length; j++) {
					localArrayList.add(arrayOfInt[j]);
				}
				localScrollList.refresh();
				}
			}
			this.equipPanel.refreshRideList();
			refreshAttachments(false);
		}
	}

	/**
	 * paramBoolean is true only when called from removeBrush for an objects update. dispatchEvent
	 * passes false, so it never pushes to MountToolDialog.
	 */
	private void refreshAttachments(boolean paramBoolean)
	{
		LayerData[] arrayOfLayerData = mount.getObjects();
		if (arrayOfLayerData != null)
		{
			this.whipList.clear();
			this.saddleList.clear();
			// index of the saddle entry at [0], of the whip entry at [1]
			int[] arrayOfInt = new int[2];
			for (int i = 0; i < arrayOfLayerData.length; i++) {
				LayerData localLayerData = arrayOfLayerData[i];
				int j;
				if (localLayerData.getMode() == 0)
				{
					j = 0;
					int[][] arrayOfInt1 = localLayerData.getSecondary();
					while (j < arrayOfInt1.length) {
						this.saddleList.add(arrayOfInt1[j]);
						j++;
					}
				// If several entries share a mode, the last one wins. If no entry has a mode, its
				// index stays 0.
				arrayOfInt[0] = i;
				} else if (localLayerData.getMode() == 1) {
					j = 0;
					int[][] arrayOfInt2 = localLayerData.getSecondary();
					while (j < arrayOfInt2.length) {
						this.whipList.add(arrayOfInt2[j]);
						j++;
					}
				arrayOfInt[1] = i;
				}
			}
			// The equip panel takes the entries only while a ride with a non-zero level is open
			// and that panel is showing.
			if ((activeRide != null) && (activeRide.isOpen()) &&
					(activeRide.getMountInfo().getLevel() != 0) &&
					(this.equipPanel != null) &&
					(this.equipPanel.isVisible())
					)
			{
				this.equipPanel.setWhip(arrayOfLayerData[arrayOfInt[1]], arrayOfInt[1]);
				this.equipPanel.setSaddle(arrayOfLayerData[arrayOfInt[0]], arrayOfInt[0]);
			}

			if (MountToolDialog.getInstance().isOpen() && paramBoolean)
			{

				MountToolDialog.getInstance().replaceTool(arrayOfLayerData[arrayOfInt[1]]);
				MountToolDialog.getInstance().replaceTool(arrayOfLayerData[arrayOfInt[0]]);
			}
		}
	}

	static EquipPanel clearEquipPanel(MountGridScreen screen)
	{
		screen.equipPanel = null;
		return null;
	}

	/** Merges the received skill values into the skill list, replacing values of known skills. */
	private void updateBrush(MapData paramMapData)
	{
		int[][] arrayOfInt = paramMapData.getGrid();
		if ((arrayOfInt != null) && (arrayOfInt.length > 0)) {
			for (int i = 0; i < arrayOfInt.length; i++) {
				if (this.skillList.size() > 0) {
					boolean found = false;
					for (int j = 0; j < this.skillList.size(); j++) {
						int[] arrayOfInt1 = (int[]) this.skillList.get(j);
						// Rows match on id at [0], and a match overwrites the value at [1] in
						// place. For example, [[3,10]] merged with [[3,12],[5,4]] gives
						// [[3,12],[5,4]].
						if (arrayOfInt1[0] != arrayOfInt[i][0]) {
							continue;
						}
						arrayOfInt1[1] = arrayOfInt[i][1];
						found = true;
						break;
					}
					if (!found) {
						this.skillList.add(arrayOfInt[i]);
					}
				} else {
					this.skillList.add(arrayOfInt[i]);
				}
			}
			this.skillListView.refresh();
		}

		// Only one panel is refreshed, and the equip panel is checked first.
		if ((equipPanel != null) && (equipPanel.isVisible()))
			equipPanel.refreshRideList();
		else if ((mountPanel != null) && (mountPanel.isVisible()))
			mountPanel.refreshRideLevel();
	}

	static MountPanel clearMountPanel(MountGridScreen screen)
	{
		screen.mountPanel = null;
		return null;
	}

	/**
	 * Rebuilds the grid from the update's layers. If a ride is open, the layer with the same kind
	 * replaces the ride's layer and is shown again. refreshSkillPlus reads mount.getLayers(), so
	 * the caller must store the layers on mount before calling this.
	 */
	private void updateMounts(MapData paramMapData)
	{
		Object localObject1 = paramMapData.getLayers();
		this.mountList.clear();
		for (MapLayer localMapLayer : (MapLayer[]) localObject1)
		{
			if ((activeRide != null) && (activeRide.isOpen()))
			{
				MapLayer localActiveLayer = activeRide.getMountInfo();
				if (localMapLayer.getKind() == localActiveLayer.getKind())
				{
					selectedItem = localMapLayer;
					activeRide.setMountInfo(localMapLayer);
					dispatchEvent(localMapLayer);
				}
			}
			this.mountList.add(localMapLayer);
		}
		this.pageShow.refresh();
		refreshSkillPlus();
	}

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static MountGridScreen getInstance()
	{
		if (instance == null) {
			instance = new MountGridScreen();
		}
		return instance;
	}

	/** Shows the title frame and back button matching the current mode. */
	static void updateTitle(MountGridScreen screen)
	{
		SpriteSkin localSkin = (SpriteSkin) screen.itemTitle.getSkin();
		switch (screen.mode)
		{
		case 0:
			localSkin.setAnimation(0);
			screen.backButton.setVisible(false);
			break;
		case 1:
			localSkin.setAnimation(1);
			screen.backButton.setVisible(true);
			break;
		default:
			break;
		}
	}

	private void relayout()
	{
		LabelWidget localLabelWidget = (LabelWidget) findChild("lab_ride_skill_lv");
		// Ride skill level comes from size, and the progress bar comes from timestamp over
		// duration, both narrowed to int.
		localLabelWidget.setText(mount.getSize() + "");

		ProgressImage localProgress = (ProgressImage) findChild("pro_ride");
		localProgress.setProgress((int) mount.getTimestamp());
		localProgress.setTotal((int) mount.getDuration());
		if ((activeRide != null) && (activeRide.isOpen()))
			activeRide.setMountData(mount);
		if ((equipPanel != null) && (equipPanel.isVisible()))
			equipPanel.refreshRideList();
		if ((mountPanel != null) && (mountPanel.isVisible()))
			mountPanel.refreshRideLevel();
	}



	/**
	 * Flattens every layer's attribute rows into rows of four. For example, a layer of kind 2 at
	 * level 1 with row [7,30] gives {2,1,7,30}. The list is always cleared, but it is refreshed
	 * only when layers exist.
	 */
	private void refreshSkillPlus()
	{
		this.skillPlusList.clear();
		MapLayer[] arrayOfMapLayer = mount.getLayers();
		if ((arrayOfMapLayer != null) && (arrayOfMapLayer.length > 0))
		{
			for (int i = 0; i < arrayOfMapLayer.length; i++)
			{
				int[][] arrayOfInt = arrayOfMapLayer[i].getGrid();
				if ((arrayOfInt != null) && (arrayOfInt.length > 0))
				{
					for (int j = 0; j < arrayOfInt.length; j++)
					{

						// The second column is 0 for mounts at level 0 and 1 for tools.
						// SkillItemBinder picks its colours from it.
						int[] arrayOfInt2 = { arrayOfMapLayer[i].getKind(),
								arrayOfMapLayer[i].getLevel() == 0 ? 0 : 1,
								arrayOfInt[j][0], arrayOfInt[j][1] };

						this.skillPlusList.add(arrayOfInt2);
					}
				}
			}
			this.skillPlusListView.refresh();
		}
	}

	/**
	 * Loads a full snapshot. Mode goes back to 0 and the mount and skill lists start empty before
	 * the fields are applied.
	 */
	public final void addBrush(MapData paramMapData)
	{

		mount = paramMapData;
		this.mode = 0;
		refreshSkillPlus();
		this.mountList.clear();
		this.skillList.clear();

		// Passing mount itself makes removeBrush apply every field the snapshot carries.
		removeBrush(mount);
	}

	@Override
	public final void findFocusParent()
	{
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

	/**
	 * Applies only the fields present in the update, in a fixed order.
	 */
	public final void removeBrush(MapData paramMapData)
	{
		if (paramMapData != null)
		{
			// Revision is handled before version so that the energy label uses the new maximum,
			// for example "40/100".
			if (paramMapData.hasRevision()) {
				mount.setRevision(paramMapData.getRevision());
				this.maxEnergy = paramMapData.getRevision();
			}
			if (paramMapData.hasVersion())
			{
				mount.setVersion(paramMapData.getVersion());
				LabelWidget energyLabel = (LabelWidget) findChild("lab_energe");
				energyLabel.setText(mount.getVersion() + "/" + this.maxEnergy);
				if ((activeRide != null) && (activeRide.isOpen()))
				{
					activeRide.setMountData(mount);
				}
			}
			if (paramMapData.hasLayers())
			{
				// The layers must be stored on mount before updateMounts, which calls
				// refreshSkillPlus.
				mount.setLayers(paramMapData.getLayers());
				updateMounts(paramMapData);
			}
			if (paramMapData.hasGrid()) {
				updateBrush(paramMapData);
			}
			if (paramMapData.hasCells()) {
				mount.setCells(paramMapData.getCells());
			}
			// Timestamp, duration and size each trigger relayout, so one update can lay out up to
			// three times.
			if (paramMapData.hasTimestamp())
			{
				mount.setTimestamp(paramMapData.getTimestamp());
				relayout();
			}
			if (paramMapData.hasDuration())
			{
				mount.setDuration(paramMapData.getDuration());
				relayout();
			}
			if (paramMapData.hasSize())
			{
				mount.setSize(paramMapData.getSize());
				relayout();
			}
			if (paramMapData.hasObjects()) {
				mount.setObjects(paramMapData.getObjects());
				refreshAttachments(true);
			}
		}
	}


	@Override
	public final boolean canDrag()
	{
		// Closes this screen as part of the drag check.
		ScreenStack.getInstance().close(this);
		return true;
	}

	@Override
	public final void fireRelease()
	{
		super.fireRelease();
		mount = null;

		this.backButton.setVisible(false);
		// Queues a request packet with this code through the game loop after release.
		Packet localInstance = Packet.newRequest((short) -17151);
		GameLoop.getInstance().addSprite(localInstance);
	}

        /**
         * Indexed by layer kind, so a kind outside 0–4 throws ArrayIndexOutOfBoundsException.
         */
        public static final String[] mountNames;

        public static final int[] mountIds;

	/**
	 * Runs at class load and reads resources from the game loop's activity, so that activity must
	 * exist first.
	 */
	static
	{
	 String[] arrayOfString = new String[5];
	 arrayOfString[0] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_0);
	 arrayOfString[1] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_1);
	 arrayOfString[2] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_2);
	 arrayOfString[3] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_3);
	 arrayOfString[4] = GameLoop.getInstance().getActivity().getResources().getString(R.string.mount_name_4);
	 mountNames = arrayOfString;
	}
	
	/**
	 * Has the same length as mountNames.
	 */
	static
	{
		int[] arrayOfInt = new int[5];
		arrayOfInt[0] = 621;
		arrayOfInt[1] = 622;
		arrayOfInt[2] = 623;
		arrayOfInt[3] = 624;
		arrayOfInt[4] = 625;
		mountIds = arrayOfInt;
	}
}
