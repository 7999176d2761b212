/*
 * Lazily built single detail page for one partner. showPartner fills the name, info text,
 * description, six stat labels and the partner, grid and quality images from a SceneObject and the
 * template read for its start-time id. It also keeps the first material's metadata for the grid
 * press handler. findFocusParent closes the exchange window if its open flag is set, and canDrag
 * closes this page.
 */
package app.partner.ui;

import app.bus.ScreenStack;
import app.game.AttributeCalculator;
import app.game.PanelCache;
import app.game.PartnerRegistry;
import app.events.ActionListener;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.SpriteButton;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import com.app.protocol.Metadata;
import com.app.protocol.RecordArray;
import com.tx.wxii_project.R;

public final class PartnerDetailWindow extends Page
{
  /**
   * Indexed by partner level, so a label without the bracket needs level 0 or 1.
   */
  private static final String[] titles;
  private static final int[] titleColors;
  private static PartnerDetailWindow instance;
  private LabelWidget[] labels = new LabelWidget[6];
  private Background partnerItem;
  private Background titleItem;
  private Background qualityItem;
  Background grid;
  private LabelWidget nameLabel;
  /**
   * Metadata of the shown partner's first material, read by PartnerGridListener; null until
   * showPartner has run.
   */
  Metadata currentPartner;
  private LabelWidget infoLabel;
  private LabelWidget descLabel;
  private ActionListener gridListener = new PartnerGridListener(this);

  private PartnerDetailWindow()
  {
    load("29.ud");
    setAlignment(HAlign.Center, VAlign.Center);

    nameLabel = (LabelWidget)findChild("lab_name");
    infoLabel = (LabelWidget)findChild("info");

    for (int i = 0;i < 6;i++)
      labels[i] = (LabelWidget)findChild("lab_" + (i + 1));

    partnerItem = (Background)findChild("item_partner");
    titleItem = (Background)findChild("title");
    grid = (Background)findChild("grid");
    grid.setPressAction(gridListener);
    descLabel = (LabelWidget)findChild("rt_desc");
    qualityItem = (Background)findChild("item_quality");
    SpriteButton closeButton = (SpriteButton)findChild("btn_close");
    closeButton.setPressAction(finishListener);
  }

  public static final PartnerDetailWindow getInstance()
  {
    if (instance == null)
      instance = new PartnerDetailWindow();
    return instance;
  }

  public final void showPartner(SceneObject partner, int level)
  {
    // A null partner leaves every widget unchanged.
    if (partner != null)
    {
      int resId = partner.getStartTime();
      PageInfo info = TemplateReader.getInstance().readPart(resId);
      nameLabel.setText(info.getTitle());
      nameLabel.setColor(PartnerRegistry.partnerQualityColors[partner.getMode()]);

      // 12305 is the closing bracket that ends the title part of the label
      int pos = partner.getLabel().indexOf(12305);
      // A bracket at position 0 also takes the else branch, since the split needs the bracket
      // after the first character.
      if (pos > 0)
      {
        String label = partner.getLabel();
        String prefix = label.substring(0, pos + 1);
        infoLabel.setText(prefix);

        // Four characters after the bracket are skipped. A bracket at index 5 gives info text of
        // characters 0 to 5 and a description from index 10, so the label must be at least that
        // long.
        String desc = label.substring(pos + 1 + 4);
        descLabel.setText(desc);
      }
      else
      {
        infoLabel.setText(titles[partner.getLevel()]);
        infoLabel.setColor(titleColors[partner.getLevel()]);
        descLabel.setText(partner.getLabel());
      }

      int[] stats = AttributeCalculator.computeStats(partner, null);
      // Stats are taken out of order: labels 1 to 5 show entries 12, 1, 3, 2 and 4, so the
      // computed array must hold at least 13 values.
      labels[0].setText(stats[0] + "");
      labels[1].setText(stats[12] + "");
      labels[2].setText(stats[1] + "");
      labels[3].setText(stats[3] + "");
      labels[4].setText(stats[2] + "");
      labels[5].setText(stats[4] + "");
      ((SpriteSkin)titleItem.getSkin()).setAnimation(level);

      SpriteSkin skin = (SpriteSkin)partnerItem.getSkin(); 
      skin.removeImage(0);
      // Each image slot is cleared before the new path is put. The partner picture uses path kind
      // 1 keyed by the template height, while the grid slot 6 uses kind 0 keyed by the material
      // depth.
      skin.putImage(0, ResourcePaths.getPath((byte)1, info.getHeight()));

      skin = (SpriteSkin)grid.getSkin();
      skin.removeImage(6);
      RecordArray array = partner.getMaterial();
      // Only the first material item is used, so the material array must not be empty.
      skin.putImage(6, ResourcePaths.getPath((byte)0, array.getItems()[0].getMetadata().getDepth()));
      currentPartner = array.getItems()[0].getMetadata();

      ((SpriteSkin)qualityItem.getSkin()).setAnimation(partner.getMode());
    }
  }

  @Override
  public final void findFocusParent()
  {
    // Fetched from the panel cache under key 8, the same source as
    // PartnerExchangeWindow.getInstance.
    PartnerExchangeWindow exchangeWindow = (PartnerExchangeWindow)PanelCache.instance.getPanel((byte)8);

    if (exchangeWindow.open)
    {
      ScreenStack.getInstance().close(exchangeWindow);
    }
  }

  @Override
  public final boolean canDrag()
  {
    // Dragging closes this page and reports true.
    ScreenStack.getInstance().close(this);
    return true;
  }

  @Override
  public final void fireRelease()
  {
    super.fireRelease();
  }

  static
  {
    // Reads strings through the running game activity, so the class must not load before the game
    // loop has one.
    String[] texts = new String[2];

    texts[0] = mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title8);

    texts[1] = mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_wnd_title9);
    titles = texts;
    int[] colors = new int[2];
    colors[0] = -4128768;
    colors[1] = -6291236;
    titleColors = colors;
  }
}
