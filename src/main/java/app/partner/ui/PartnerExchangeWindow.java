/*
 * Partner exchange page, taken from the panel cache under key 8. The handler classes write back
 * into its package-private fields: ExchangeMessageHandler fills spend labels and countdowns and
 * starts the item effect, ItemEffectHandler updates money labels and queues Blinkers, and
 * FlashEffectEndHandler starts the flash. onEnter then advances the item effect, flash colors and
 * blinks on each call, and opens the detail window when the flash ends.
 */
package app.partner.ui;

import app.bus.ScreenStack;
import app.credits.Blinker;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.GameInitializer;
import app.game.InventoryManager;
import app.game.PanelCache;
import app.guide.ActionQueue;
import app.io.Packet;
import app.packet.PacketSimple;
import sprite.PlayMode;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.RoundRectSkin;
import ui.skin.SpriteSkin;
import com.app.layout.LayoutGroup;
import com.app.layout.LayoutSection;
import com.app.map.Placement;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import mapp.tools.FileHelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class PartnerExchangeWindow extends Page
{
  private static PartnerExchangeWindow INSTANCE;
  /**
   * Countdowns and spend labels are indexed like the three select buttons. The four money labels
   * are fixed by source: 0 slot type 1, 1 currency, 2 type 3, 3 type 2.
   */
  CountdownText[] countdowns;
  LabelWidget[] spendLabels;
  LabelWidget[] moneyLabels;
  /**
   * Set by fireRelease before 8195 is sent and cleared by the 8196 reply; while it is set, that
   * reply's sections are used.
   */
  boolean busy;
  Background itemEffect;
  Background flashEffect;
  private SpriteButton[] buttons;
  private static int[] flashColors;
  private Bitmap bitmap;
  /**
   * animating means the flash overlay sequence is running; effectStarted means the one-shot item
   * effect is playing, which blocks closing and new selections.
   */
  boolean animating;
  boolean effectStarted;
  /**
   * Blinkers ticked by onEnter and removed once tick returns true.
   */
  ArrayList pendingEffects;
  private ArrayList partnerList;
  private ScrollList partnerListView;
  LabelWidget pointLabel;

  public PartnerExchangeWindow()
  {
    buttons = new SpriteButton[3];
    countdowns = new CountdownText[3];
    moneyLabels = new LabelWidget[4];
    spendLabels = new LabelWidget[3];
    pendingEffects = new ArrayList();
    partnerList = new ArrayList();
    load("130.ud");
    pause();
    itemEffect = (Background)findChild("item_effect");
    ((SpriteSkin)itemEffect.getSkin()).setAnimationListener(new FlashEffectEndHandler(this));
    flashEffect = (Background)findChild("flash_effect");
    flashEffect.setVisible(false);

    SpriteButton closeButton = (SpriteButton)findChild("btn_close");
    closeButton.setPressAction(closeHandler);
    SpriteButton exchangeButton = (SpriteButton)findChild("btn_exchange");
    exchangeButton.setPressAction(new ExchangeButtonHandler(this));

    for (int i = 0;i < 3;i++)
    {
      buttons[i] = (SpriteButton)findChild("btns_" + (i + 1));
      // The tag holds index 0 to 2, which PartnerSelectHandler sends as the mode of its request.
      buttons[i].setTag(Integer.valueOf(i));
      buttons[i].setPressAction(selectHandler);
      countdowns[i] = (CountdownText)findChild("cd_" + (i + 1));
      spendLabels[i] = (LabelWidget)findChild("spend_" + (i + 1));
    }

    for (int i = 0;i < moneyLabels.length;i++)
    {
      moneyLabels[i] = (LabelWidget)findChild("lab_money_" + (i + 1));
    }

    partnerListView = (ScrollList)findChild("list_partner");
    partnerListView.setItems(partnerList);
    partnerListView.setListener(listBinder);
    pointLabel = (LabelWidget)findChild("point");

    // 0x2004 and 0x2006 are 8196 and 8198, the replies ExchangeMessageHandler handles.
    bindKey((short)0x2004, exchangeHandler);
    bindKey((short)0x2006, exchangeHandler);
    bindAction(PacketSimple.messageId((short)4108), handlerB);
    bindAction(PacketSimple.messageId((short)4109), handlerB);
    bindAction(PacketSimple.messageId((short)4096), handlerB);
    bindAction(PacketSimple.messageId((short)4097), handlerB);
    bindAction(PacketSimple.messageId((short)4121), handlerB);
  }

  public static final PartnerExchangeWindow getInstance()
  {
    // The instance lives in the panel cache; each call refreshes the static copy from it.
    INSTANCE = (PartnerExchangeWindow)PanelCache.instance.getPanel((byte)8);
    return INSTANCE;
  }

  @Override
  public final void findFocusParent()
  {
    // Releases the bitmap, recycling it only above SDK 13. Runs the next ActionQueue entry if the
    // open flag was set, then clears the flag and the partner list.
    super.findFocusParent();
    if (GameInitializer.sdkVersion > 13)
      bitmap.recycle();
    bitmap = null;
    if (open)
      ActionQueue.getInstance().runNext();
    open = false;
    partnerList.clear();
  }

  @Override
  public final boolean canDrag()
  {
    // Dragging goes through the close handler with no sender or event, so the same flag checks
    // apply.
    closeHandler.onAction(null, null);
    return true;
  }

  @Override
  public final void fireRelease()
  {
    // Re-enables all three select buttons, undoing the disabling done by openWindow.
    int i = 0;
    while (i < 3)
    {
      buttons[i].setEnabled(true);
      i++;
    }
    super.fireRelease();

    DataInputStream inputStream = FileHelper.openFile(ResourcePaths.getPath((byte)7, 10007));
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.RGB_565;
    options.inPurgeable = true;
    options.inInputShareable = true;
    // decodeStream yields null for unreadable data. A non-null stream is closed afterwards, and
    // close errors are ignored.
    bitmap = BitmapFactory.decodeStream(inputStream, null, options);
    if (inputStream != null)
    {
      try
      {
        inputStream.close();
      }
      catch (IOException e)
      {
      }
    }
    moneyLabels[2].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)3).getOffset()));
    moneyLabels[3].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)2).getOffset()));
    moneyLabels[1].setText(CurrencyText.formatAbbrev(InventoryManager.INSTANCE.character.getCurrency()));
    moneyLabels[0].setText(CurrencyText.formatAbbrev((long)InventoryManager.INSTANCE.findSlotByType((byte)1).getOffset()));
    Placement placement = InventoryManager.INSTANCE.findSlotByType((byte)14);
    if (placement == null)
      pointLabel.setText("0");
    else {
      pointLabel.setText(CurrencyText.formatAbbrev((long)placement.getOffset()));
    }

    // State is reset before the requests go out so their replies land on a fresh list; busy makes
    // the coming 8196 reply use its sections.
    this.animating = false;
    this.busy = true;
    this.partnerList.clear();
    ExchangeSession.INSTANCE.requestExchange();
    // Maps request 8195 to reply 8196 before sending, as requestExchange does for 8207 and 8208.
    ScreenStack.getInstance().getLayer().mapMessage((short)8195, (short)8196);
    Packet packet = Packet.newRequest((short)8195);
    GameLoop.getInstance().sendRequest(packet);
  }

  @Override
  protected final void onEnter()
  {
    // Once the one-shot effect finishes, it restarts as looping animation 0 and effectStarted is
    // cleared, allowing close and selection again.
    if (effectStarted)
    {
      SpriteSkin skin = (SpriteSkin)itemEffect.getSkin();
      if (skin.isFinished())
      {
        skin.start();
        effectStarted = false;
        skin.setAnimation(0);
        skin.setPlayMode(PlayMode.LOOP_ACTION);
      }
    }

    // step the flash overlay through its colors, then show the partner details
    if (animating)
    {
      // Sets one color per call. With nine colors, nine onEnter calls apply them in turn, and the
      // tenth hides the overlay and opens the detail window.
      if (frameIndex < flashColors.length)
      {
        ((RoundRectSkin)flashEffect.getSkin()).setFillColor(flashColors[frameIndex]);
        frameIndex++;
      }
      else
      {
        animating = false;
        flashEffect.setVisible(false);
        PartnerDetailWindow.getInstance().open();
      }
    }
    // Walking backward lets finished Blinkers be removed without skipping the next entry.
    if (pendingEffects.size() > 0)
      for (int i = pendingEffects.size() - 1;i >= 0;i--)
        if (((Blinker)pendingEffects.get(i)).tick())
          pendingEffects.remove(i);
  }

  public final void openWindow()
  {
    // With the flag set, only the third button stays enabled and the hint window is placed at its
    // bounds. The flag also makes findFocusParent advance the ActionQueue and PartnerSelectHandler
    // destroy the hint.
    open = true;
    if (open)
    {
      buttons[0].setEnabled(false);
      buttons[1].setEnabled(false);
      buttons[2].setEnabled(true);
      Rect bounds = buttons[2].getScreenBounds();
      ClickHintWindow.getInstance().showAt(bounds);
    }
  }

  public final void refreshPartnerList()
  {
    // Rebuilds the list from sections with id 0 that have entries. With no stored group, the list
    // stays empty and the view is not refreshed.
    LayoutGroup group = ExchangeSession.INSTANCE.getLastResult();
    partnerList.clear();
    if (group != null)
    {
      LayoutSection[] sections = group.getGroups();
      for (int i = 0;i < sections.length; i++)
      {
        if (sections[i].getId() != 0)
          continue;
        SceneObject[] objs = sections[i].getEntries();
        if (objs == null)
          continue;
        for (SceneObject obj : objs)
        {
          partnerList.add(obj);
        }
      }
      partnerListView.refreshList();
    }
  }

  static
  {
    flashColors = new int[] { 16382457, 284817913, 553253369, 821688825, 1358559737, 1895430649, -1862665735, 1257896441, -302384647 };
    frameIndex = 0;
  }

  boolean open;
  /**
   * Static, so it is shared by every instance; FlashEffectEndHandler resets it to 0.
   */
  static int frameIndex;
  /**
   * Field initialisers run before the constructor body, so these handlers exist when the
   * constructor binds them.
   */
  private ActionListener closeHandler = new CloseButtonHandler(this);
  private ActionListener exchangeHandler = new ExchangeMessageHandler(this);
  private ActionListener handlerB = new ItemEffectHandler(this);
  private ActionListener selectHandler = new PartnerSelectHandler(this);
  private SelectionListener listBinder = new PartnerListBinder(this);
  /**
   * Shared press action that PartnerListBinder installs on every row.
   */
  ActionListener itemClickListener = new PartnerItemSelectHandler(this);
}
