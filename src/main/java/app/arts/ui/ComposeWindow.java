package app.arts.ui;

import app.template.ResourcePaths;
import app.game.PartnerRegistry;
import app.game.ui.handlers.ItemDescriptions;
import com.app.protocol.ChunkRecord;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import app.bus.ScreenStack;
import app.events.ActionListener;
import ui.skin.SpriteSkin;
import sprite.PlayMode;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.ItemListView;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.dialog.Overlay;
import mapp.access.GameLoop;

/**
 * Compose window with one tab per item list. The detail pane shows the entry that was checked
 * last. nameLabel's tag holds that CheckBox and itemGrid's tag holds its Metadata, and addChild
 * always sets or clears both together.
 */
public final class ComposeWindow extends Page {

   /**
    * Index of the visible tab. PageChange reads it to clear the old grid before switching. It is a
    * byte, so a tab index above 127 would wrap.
    */
   byte currentPage;
   /**
    * Stays true until the first fireRelease lays out the pages. reset sets it again so the next
    * release rebuilds them.
    */
   private boolean needInit = true;

   /** Listeners attached to every entry of the page lists.
    */
   private final ActionListener gridCallback = new GridCallback(this);
   private final ActionListener tipCallback = new TipCallback(this);
   /** This item is a click action hooked to the compose button.
    */
   private final ActionListener compClick = new ComposeClick(this);
   /** This item is a click action hooked to the snatch button.
    */
   private final ActionListener snatchClick = new SnatchClick(this);
   /** This item is a change action hooked to the tab view.
    */
   private final ActionListener pageChange = new PageChange(this);

   ItemListView tabView;
   ItemListView.ListItem[] pages;

   /** This item is the effect played after composing; it stays
    * hidden until finishCompose() is called.
    */
   private Background itemEffect;
   private SpriteButton snatchBtn;
   private SpriteButton compBtn;
   /** This label shows the name for the selected item.
    */
   private LabelWidget nameLabel;
   /** This label shows the requirements for crafting the
    * selected item.
    */
   private LabelWidget needLabel;
   /** This label shows the current count of the selected item.
    */
   private LabelWidget craftLabel;
   /** This flow text layer holds a short description of the
    * selected item.
    */
   private RichText descText;
   private RichText composeText;
   /** This background layer shows the icon of the selected item;
    * its tag holds the selected item data.
    */
   Background itemGrid;
   private LabelWidget numLabel;
   private Background itemFragment;

   public ComposeWindow() {
      // The layout must be loaded before any findChild below, because every widget is looked up by
      // name in it.
      load("99.ud");
      pause();
      ((SpriteButton)findChild("btn_close")).setPressAction(
         closeListener);

      tabView = (ItemListView)findChild("tab_view");
      tabView.setChangeListener(pageChange);
      int count = tabView.getItemCount();
      // One entry per tab. The tab index is also the list index passed to ArtsItemStore.getList
      // and getCount.
      pages = new ItemListView.ListItem[count];
      // Initialize each page and associated resources.
      for (int ii = 0; ii < count; ii++) {
         pages[ii] = tabView.getItem(ii);
         PagedGrid grid = (PagedGrid)pages[ii].findChild("page_view");
         // Bind each page to its item list.
         grid.setItems(ArtsItemStore.instance.getList(ii));
         grid.setRenderer(new ComposeItemRenderer());
      }

      itemEffect = (Background)findChild("item_effect");
      // The effect starts hidden and plays once. onEnter waits for it to finish, then hides it
      // again.
      itemEffect.setVisible(false);
      SpriteSkin s = (SpriteSkin)itemEffect.getSkin();
      s.setPlayMode(PlayMode.ONCE_ACTION);

      snatchBtn = (SpriteButton)findChild("btn_snatch");
      snatchBtn.setPressAction(snatchClick);

      compBtn = (SpriteButton)findChild("btn_comp");
      compBtn.setPressAction(compClick);
      nameLabel = (LabelWidget)findChild("lab_name");

      needLabel = (LabelWidget)findChild("lab_need_counts");
      craftLabel = (LabelWidget)findChild("lab_crt_counts");

      descText = (RichText)findChild("rt_desc");
      composeText = (RichText)findChild("rt_compose");
      // ARGB colour. The 0xFF alpha byte keeps the text opaque.
      composeText.setTextColor(0xFFFFC600);

      itemGrid = (Background)findChild("item_grid");
      numLabel = (LabelWidget)findChild("lab_num");
      itemFragment = (Background)findChild("item_fragment");
   }

   /** Refreshes the selection of the CD window when the second
    * state value is 1. */
   public static void onStateChanged(short[] sv) {
      // When sv is not null it must hold at least two entries. Passing null makes the CD window
      // reuse the item it already holds, and it does nothing if it holds none.
      if (sv != null && sv[1] == 1) {
         CdWindow.getInstance().updateSelection(null);
      }
   }

   /** Refreshes the list entry of the given item and, if it is
    * the selected one, the selected item pane.
    * @param index The index of the list view tab.
    * @param obj The item data object that changed.
    */
   public final void updateSlot(byte index, Metadata obj) {
      PagedGrid grid = (PagedGrid)pages[index].findChild("page_view");
      CheckBox cb = grid.findItem(obj);
      cb.refresh();
      // Only the entry shown in the pane is reloaded into it. A change to any other item leaves
      // the pane as it is.
      CheckBox shown = (CheckBox)nameLabel.getTag();
      if (shown != null && shown == cb) {
         addChild(cb);
      }
   }

   /** Refreshes the list view of a tab and, if the selected item
    * is on it, the selected item pane.
    * @param index The index of the list view tab.
    */
   public final void refreshPage(int index) {
      PagedGrid grid = (PagedGrid)pages[index].findChild("page_view");
      grid.refresh();
      // findItem returns null when the selected item is not on this tab, and then the pane is left
      // unchanged.
      if (itemGrid.getTag() != null) {
         Object obj = itemGrid.getTag();
         CheckBox cb = grid.findItem(obj);
         if (cb != null) {
            addChild(cb);
         }
      }
   }

   /** This method is called when an item on the pane is selected.
    * It sets all the widgets to the proper states and positions.
    * @param cb The select list item entry.
    */
   final void addChild(CheckBox cb) {
      if (cb != null) {
         // Here is where we will set up the widgets once one
         // of the items in the sub-lists has been selected.
         Metadata meta = (Metadata)cb.getTag();
         nameLabel.setText(meta.getTitle());
         nameLabel.setColor(ItemDescriptions.colors[meta.getMode()]);
         nameLabel.setTag(cb);
         SpriteSkin s = (SpriteSkin)itemGrid.getSkin();
         s.removeImage(6);
         s.putImage(6,
            ResourcePaths.getPath((byte)0, meta.getDepth()));

         itemGrid.setTag(meta);
         itemGrid.setPressAction(tipCallback);
         s = (SpriteSkin)itemFragment.getSkin();
         s.setAnimation(ItemDescriptions.itemColorIndex(meta));

         // Weight is the count owned and getVersion of the detail record is the count needed. For
         // example, weight 3 against version 5 shows red, and ComposeClick reports 2 missing.
         numLabel.setText("" +meta.getWeight());

         ChunkRecord detail = meta.getDetail();
         needLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title1) +detail.getVersion());

         craftLabel.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title2) +(int)(meta.getWeight()));

         if (meta.getWeight() < detail.getVersion()) {
            craftLabel.setColor(0xFFF30000);
         } else {
            craftLabel.setColor(0xFFFF0090);
         }

         descText.setText(meta.getDescription());
         String msg = GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title22);
         String composeColor = PartnerRegistry.partnerQualityHexColors[meta.getMode()];
         // The "@{colour}" prefix colours the text that follows. The item's mode must be a valid
         // index into partnerQualityHexColors and ItemDescriptions.colors.
         composeText.setText(msg +"@{" +composeColor +"}" +detail.getInfo().getText());
      } // Nothing selected: clear the detail widgets.
         else {
         composeText.setText(" ");
         descText.setText(" ");
         SpriteSkin s = (SpriteSkin)itemGrid.getSkin();
         s.removeImage(6);
         s.setAnimation(0);
         s = (SpriteSkin)itemFragment.getSkin();
         s.setAnimation(1);
         needLabel.setText(null);
         craftLabel.setText(null);
         numLabel.setText(null);
         nameLabel.setText(null);
         itemGrid.setTag(null);
         nameLabel.setTag(null);
      }
      // When the autoSync flag is set, close the current top layer
      // and clear the flag.
      if (ArtsItemStore.autoSync) {
         Overlay overlay = ScreenStack.getInstance().getLayer();
         ScreenStack.getInstance().close(overlay);
         ArtsItemStore.autoSync = false;
      }
   } // addChild(CheckBox)

   @Override
   public final void findFocusParent() {
      // No action.
   }

   /** Closes the window. */
   @Override
   public final boolean canDrag() {
      ScreenStack.getInstance().close(this);
      return true;
   }

   /** Sets up the pages while needInit is set and selects the
    * first tab.
    */
   @Override
   public final void fireRelease() {
      super.fireRelease();
      // Page setup runs only on the first release after construction or reset. Later releases only
      // call super.
      if (needInit) {
         for (int ii = 0; ii < pages.length; ii++) {
            // Configure the view pane.
            PagedGrid grid = (PagedGrid)pages[ii].findChild("page_view");
            grid.refresh();
            grid.setPageLabel((LabelWidget)pages[ii].findChild("lab_page"));
            // Configure the name label of each pane.
            LabelWidget label = (LabelWidget)pages[ii].findChild("lab_name");
            label.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.arts_wnd_title14) +ArtsItemStore.instance.getCount(ii));
         }
         currentPage = 0;
         ((PagedGrid)pages[currentPage].findChild("page_view")).clear();
         tabView.setSelectedIndex(currentPage);
         PagedGrid grid = (PagedGrid)pages[currentPage].findChild("page_view");
         grid.setCurrentPage(0);
         grid.setCurrentPage(0);
      }
      // Initialization is done.
      needInit = false;
   } // fireRelease()

   /** A method to clear all of the widgets and prepare for the
    * next item update.
    */
   public final void reset() {
      // Clears every tab's grid and the detail pane, and sets needInit so the pages are laid out
      // again on the next release.
      for (int ii = 0; ii < pages.length; ii++) {
         // Clear the view pane.
         PagedGrid grid = (PagedGrid)pages[ii].findChild("page_view");
         grid.clear();
      }
      // Clear details widgets.
      addChild(null);
      // Set the pages up again the next time.
      needInit = true;
   } // reset()

   private final class ComposeItemRenderer
      implements SelectionListener {

      @Override
      public final boolean onItemAction(CheckBox widget, Object obj) {
         // A null obj leaves the entry untouched. The method always returns false.
         if (obj != null) {
            Metadata meta = (Metadata)obj;
            LabelWidget titleLabel = (LabelWidget)widget.findChild("lab_name");
            LabelWidget countLabel = (LabelWidget)widget.findChild("lab_num");
            Background grid = (Background)widget.findChild("item_grid");
            Background fragment = (Background)widget.findChild("item_fragment");
            titleLabel.setText(meta.getTitle());
            titleLabel.setColor(ItemDescriptions.colors[meta.getMode()]);
            countLabel.setText("" +meta.getWeight());
            SpriteSkin s = (SpriteSkin)grid.getSkin();
            s.removeImage(6);
            s.putImage(6,
                  ResourcePaths.getPath((byte)0, meta.getDepth()));
            // The icon uses animation mode+1 while unchecked and mode+7 while checked (see
            // GridCallback). Items with weight 0 animate; any other weight is held still.
            s.setAnimation(meta.getMode() +1);
            if (meta.getWeight() == 0) {
               s.setDesaturated(true);
            } else {
               s.setDesaturated(false);
            }
            s = (SpriteSkin)fragment.getSkin();
            s.setAnimation(ItemDescriptions.itemColorIndex(meta));
            // Checking the entry shows it in the selected item pane.
            widget.setChangeListener(gridCallback);
            widget.setPressAction(tipCallback);
         }
         return false;
      }

   } // private final class ComposeItemRenderer


   public final void finishCompose() {
      // The selected entry is refreshed so its new count shows in the pane. The effect starts even
      // when nothing is selected.
      CheckBox cb = (CheckBox)nameLabel.getTag();
      if (cb != null) {
         cb.refresh();
         ComposeWindow.this.addChild(cb);
      }
      SpriteSkin s = (SpriteSkin)itemEffect.getSkin();
      s.start();
      itemEffect.setVisible(true);
   }

    // Once the effect has finished, show the details of the
    // selected item and hide the effect.
    @Override
    protected final void onEnter() {
       // Runs on every call but acts only once the effect has finished. It then opens the detail
       // window for the selected item's info, if there is one, and hides the effect so it does not
       // fire again.
       if (itemEffect.isVisible()) {
          SpriteSkin s = (SpriteSkin)itemEffect.getSkin();
          if (s.isFinished()) {
             Metadata meta = (Metadata)itemGrid.getTag();
             if (meta != null) {
                ChunkRecord detail = meta.getDetail();
                ArtsDetailWindow.getInstance().showItem(detail.getInfo());
                ArtsDetailWindow.getInstance().show();
             }
             itemEffect.setVisible(false);
          }
       }
    }

} // public final class ComposeWindow extends Page
