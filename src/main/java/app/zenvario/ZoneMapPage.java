/*
 * Shows a zone map page built from the current equipment MapEntity: a title list of its entries, a
 * tab view whose three tabs each hold a paged grid of zones, and a grid of reward items for the
 * chosen zone. addText fills the title list, and relayout pushes the selected entry into the
 * description, icon and tab view. The tab view's change action, TabChangeAction, refills the zone
 * grids, and ItemSelectAction fills the reward area. bindZoneItem styles every zone cell by its
 * status and selection. planParams, when set, marks one zone by revision; fireRelease restores its
 * title, tab and cell, and findFocusParent drops it.
 */
package app.zenvario;

import java.util.ArrayList;
import java.util.List;

import app.events.ActionListener;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.Background;
import app.ui.RichText;
import app.ui.ItemListView;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import app.packet.PacketEmpty;
import app.game.AttributeManager;
import app.game.StatusManager;
import app.bus.ScreenStack;
import app.io.Packet;
import com.a.records.Header;
import com.app.map2.MapEntity;
import com.app.map2.MapInfo;
import com.app.map2.MapSection;
import com.app.map2.NestedRecord;
import com.app.protocol.Metadata;
import app.template.ResourcePaths;
import mapp.access.GameLoop;

public final class ZoneMapPage extends Page {
  /**
   * Index 1 is the title index, 2 the tab and grid index, and 3 the revision of the zone to mark;
   * null means no zone is marked.
   */
  private short[] planParams;
  /**
   * One grid per tab, taken from the page_maps child of tab items 0 to 2; the tab index and the
   * grid index must match.
   */
  PagedGrid[] zoneGrids = new PagedGrid[3];
  /**
   * This same list object is the reward grid's data, so it is cleared and refilled in place and
   * the grid is then refreshed.
   */
  ArrayList items = new ArrayList();
  /**
   * Set by setSelectedIndex and handed to the zenvario window by EnterZenvarioAction.
   */
  int selectedIndex = 0;
  private final ActionListener refreshListener = new RefreshOnShowAction(this);
  private ActionListener detailRefresher = new RefreshDetailAction(this);
  private final ActionListener tabChangeListener = new TabChangeAction(this);
  private final SelectionListener gridItemBinder = new GridItemBinder(this);
  /**
   * Attached by ZoneItemBinder as the change listener of every bound zone cell.
   */
  final ActionListener itemSelector = new ItemSelectAction(this);
  private final SelectionListener zoneItemBinder = new ZoneItemBinder(this);
  private final ActionListener enterZoneAction = new EnterZoneAction(this);
  final ActionListener itemInfoClick = new ItemDrawListener(this);
  private final ActionListener tabSelectAction = new SlotClickListener(this);
  private LabelWidget descLabel;
  private ItemListView titleView;
  RichText rewardLabel;
  RichText rewardLabel2;
  private Background itemIcon;
  Background itemLevel;
  ItemListView tabView;
  PagedGrid pageItemsGrid;
  
  public ZoneMapPage() {
    // The layout must load before any of the findChild lookups below.
    load("120.ud");
    ((SpriteButton)findChild("btn_close")).setPressAction(this.closeListener);
    this.descLabel = (LabelWidget)findChild("rt_desc");
    this.titleView = (ItemListView)findChild("page_title");
    this.titleView.setSelectionListener(this.detailRefresher);
    this.rewardLabel = (RichText)findChild("rt_reward");
    this.rewardLabel.setTextColor(-14219258);
    this.rewardLabel.setTextSize(16);
    this.rewardLabel2 = (RichText)findChild("rt_reward_1");
    this.rewardLabel2.setTextColor(-14219258);
    this.rewardLabel2.setTextSize(16);
    this.itemIcon = (Background)findChild("item_icon");
    this.itemLevel = (Background)findChild("item_level");
    this.tabView = (ItemListView)findChild("tab_view");
    this.tabView.setChangeAction(this.tabChangeListener);
    this.tabView.setSelectionListener(this.tabSelectAction);
    this.pageItemsGrid = (PagedGrid)findChild("page_items");
    this.pageItemsGrid.setData(this.items);
    this.pageItemsGrid.setItemBinder(this.gridItemBinder);
    this.zoneGrids[0] = (PagedGrid)this.tabView.getItem(0).findChild("page_maps");
    this.zoneGrids[0].setItemBinder(this.zoneItemBinder);
    this.zoneGrids[1] = (PagedGrid)this.tabView.getItem(1).findChild("page_maps");
    this.zoneGrids[1].setItemBinder(this.zoneItemBinder);
    this.zoneGrids[2] = (PagedGrid)this.tabView.getItem(2).findChild("page_maps");
    this.zoneGrids[2].setItemBinder(this.zoneItemBinder);
    pause();
    // PacketEmpty messages run refreshListener, which reloads the title list.
    bindAction(PacketEmpty.messageId(), this.refreshListener);
  }
  
  /**
   * The level badge frame follows the index, e.g. index 2 shows frame 2.
   */
  void setSelectedIndex(int index) {
    this.selectedIndex = index;
    ((SpriteSkin)this.itemLevel.getSkin()).setAnimation(index);
  }
  
  /**
   * Expects a non-null zone. Status 0 shows frame 5 when selected and 3 otherwise. Every other
   * status shows 1 when selected and 0 otherwise, changed to 4 and 2 when planParams marks this
   * zone's revision. Only a selected cell whose status is not 0 shows the enter button, bound to
   * enterZoneAction.
   */
  void bindZoneItem(CheckBox cell, MapInfo zone) {
    SpriteSkin cellSkin = ((SpriteSkin)cell.getSkin());
    Background star = ((Background)cell.findChild("item_star_2"));
    LabelWidget nameLabel2 = ((LabelWidget)cell.findChild("lab_name_2"));
    LabelWidget nameLabel1 = ((LabelWidget)cell.findChild("lab_name_1"));
    SpriteButton enterButton = ((SpriteButton)cell.findChild("btn_enter_1"));
    SpriteButton zenvarioButton = ((SpriteButton)cell.findChild("btn_zenvario_1"));
    nameLabel2.setVisible(true);
    nameLabel1.setVisible(true);
    if ((zone.getStatus()) == 0) {
      star.setVisible(false);
      if (cell.isSelected()) {
        cellSkin.setAnimation(5);
      } else {
        cellSkin.setAnimation(3);
      }
    } else {
      if ((zone.getStatus()) == 1) {
        star.setVisible(false);
        if (cell.isSelected()) {
          cellSkin.setAnimation(1);
          enterButton.setVisible(true);
          enterButton.setData(zone);
          enterButton.setDragAction(this.enterZoneAction);
          if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
            cellSkin.setAnimation(4);
          }
        } else {
          cellSkin.setAnimation(0);
          enterButton.setVisible(false);
          if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
            cellSkin.setAnimation(2);
          }
        }
      } else {
        // Only status 2 with status 68 active gets the zenvario button. Status 2 without it falls
        // through to the last branch.
        if (((zone.getStatus()) == 2) && (StatusManager.instance.isStatusActive(68))) {
          star.setVisible(true);
          if (cell.isSelected()) {
            cellSkin.setAnimation(1);
            enterButton.setVisible(true);
            enterButton.setData(zone);
            enterButton.setDragAction(this.enterZoneAction);
            zenvarioButton.setVisible(true);
            // A new EnterZenvarioAction is bound on each selected bind, so it captures this zone.
            zenvarioButton.setPressAction(new EnterZenvarioAction(this, zone));
            if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
              cellSkin.setAnimation(4);
            }
          } else {
            cellSkin.setAnimation(0);
            enterButton.setVisible(false);
            enterButton.setData(zone);
            // Deselecting also clears both actions, so the hidden buttons keep no handler.
            enterButton.setDragAction(null);
            zenvarioButton.setVisible(false);
            zenvarioButton.setPressAction(null);
            if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
              cellSkin.setAnimation(2);
            }
          }
        } else {
          star.setVisible(true);
          nameLabel2.setVisible(true);
          nameLabel1.setVisible(true);
          if (cell.isSelected()) {
            cellSkin.setAnimation(1);
            enterButton.setVisible(true);
            enterButton.setData(zone);
            enterButton.setDragAction(this.enterZoneAction);
            if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
              cellSkin.setAnimation(4);
            }
          } else {
            cellSkin.setAnimation(0);
            enterButton.setVisible(false);
            if (this.planParams != null && (zone.getRevision()) == (this.planParams[3])) {
              cellSkin.setAnimation(2);
            }
          }
        }
      }
    }
  }
  
  /**
   * Needs a selected title item tagged with a NestedRecord. The description gets three leading
   * spaces, and icon image slot 0 is replaced with the path for the record's extra value.
   */
  final void relayout() {
    NestedRecord record = ((NestedRecord)this.titleView.getSelectedItem().getTag());
    this.descLabel.setText(new StringBuilder().append("   ").append(record.getLabel()).toString());
    this.tabView.setData(record);
    SpriteSkin iconSkin = (SpriteSkin)this.itemIcon.getSkin();
    iconSkin.removeImage(0);
    iconSkin.putImage(0, ResourcePaths.getPath((byte) 2, record.getExtra()));
    // The tab listener is called directly, with a null source and event.
    this.tabSelectAction.onAction(null, null);
  }
  
  /**
   * Each record goes to the title item at the same index, so the title list needs at least as many
   * items as there are records. A null array changes nothing and skips relayout.
   */
  public final void addText(MapEntity entity) {
    NestedRecord[] records = entity.getEntries();
    if (records != null) {
      int index = 0;
      while (index < records.length) {
        ItemListView.ListItem listItem = this.titleView.getItem(index);
        listItem.setLabel(records[index].getLabel());
        listItem.setData(records[index]);
        index = (byte) (index + 1);
      }
      relayout();
    }
  }
  
  /**
   * If the current equipment entity already has this number, the page is only shown. Otherwise
   * every selection is reset to the first entry, the layer range is set to 12291 and 12292, and
   * request 12291 is sent with the zone id.
   */
  public final void openZone(short zoneId) {
    MapEntity entity = AttributeManager.instance.getEquipment();
    if (entity != null && entity.getNumber() == zoneId) {
      show();
    } else {
      this.titleView.setSelectedIndex(0);
      this.tabView.setSelectedIndex(0);
      int gridIndex = (this.zoneGrids.length - 1);
      while (gridIndex >= 0) {
        this.zoneGrids[gridIndex].selectIndex(0);
        --gridIndex;
      }
      ScreenStack.getInstance().getLayer().setRange((short)12291, (short)12292);
      Packet request = Packet.newRequest((short)12291);
      Header header = new Header();
      header.setId(zoneId);
      header.flagIdSet();
      request.setPayload(header);
      GameLoop.getInstance().sendRequest(request);
    }
  }
  
  public final void setPlanParams(short[] params) {
    this.planParams = params;
  }
  
  @Override
  public final void findFocusParent() {
    // Dropping the plan means the next fireRelease keeps the current selections.
    this.planParams = null;
  }
  
  @Override
  public final boolean onBack() {
    ScreenStack.getInstance().close(this);
    return true;
  }
  
  /**
   * Titles and grids are refreshed first, then the reward items are taken from the selected cell
   * of the grid at the current tab index.
   */
  @Override
  public final void fireRelease() {
    addText(AttributeManager.instance.getEquipment());
    this.zoneGrids[0].refresh();
    this.zoneGrids[1].refresh();
    this.zoneGrids[2].refresh();
    CheckBox current = this.zoneGrids[this.tabView.getSelectedIndex()].getSelected();
    // With no selected cell or no zone, items keeps its previous contents.
    if (current != null) {
      MapInfo zone = ((MapInfo)current.getTag());
      if (zone != null) {
        MapSection section = zone.getHeader();
        this.items.clear();
        if (section.getGroups() != null) {
          Metadata[] groups = section.getGroups();
          int index = 0;
          while (index < groups.length) {
            this.items.add(groups[index]);
            ++index;
          }
        }
      }
    }
    this.pageItemsGrid.refresh();
    // Restores the marked zone: it selects title planParams[1] and tab planParams[2], then selects
    // and restyles the first zone in that grid whose revision equals planParams[3] and moves the
    // grid to that zone's page.
    if (this.planParams != null) {
      this.titleView.setSelectedIndex((this.planParams[1]));
      this.tabView.setSelectedIndex((this.planParams[2]));
      // A list without the marked revision leaves only the title and tab changed.
      List zones = this.zoneGrids[(this.planParams[2])].getData();
      int index = 0;
      while (index < zones.size()) {
        MapInfo zone = ((MapInfo)zones.get(index));
        if ((zone.getRevision()) == (this.planParams[3])) {
          this.zoneGrids[(this.planParams[2])].selectIndex(index);
          bindZoneItem(this.zoneGrids[(this.planParams[2])].getItem(index), zone);
          // The page is the index divided by the cells per page, e.g. index 7 in a grid of 3
          // columns and 2 rows gives page 1.
          this.zoneGrids[(this.planParams[2])].setCurrentPage((index / (this.zoneGrids[(this.planParams[2])].getCols() * this.zoneGrids[(this.planParams[2])].getRows())));
          return;
        }
        ++index;
      }
    }
  }
}
