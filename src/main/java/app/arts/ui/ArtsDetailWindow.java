/*
 * Shows a detail popup for one arts item. showItem stores the item as the page tag and fills in
 * the name, a colored title line and a wrapped description. fireRelease later reads that tag back
 * to draw the item icon and frame. The window is a lazily created singleton built from layout
 * 101.ud, and findFocusParent clears it by showing null.
 */
package app.arts.ui;

import android.content.res.Resources;
import app.template.ResourcePaths;
import app.game.PartnerRegistry;
import app.game.ui.handlers.ItemDescriptions;
import com.app.protocol.Metadata;
import com.tx.wxii_project.R;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.markup.MarkupTextRenderer;
import app.bus.ScreenStack;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import mapp.access.GameLoop;

public final class ArtsDetailWindow extends Page {
    private LabelWidget nameLabel;
    private VerticalPanel scroll;
    private Background gridView;
    private static ArtsDetailWindow instance;
    private RichText infoText;

    private ArtsDetailWindow() {
        load("101.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        nameLabel = (LabelWidget) findChild("lab_name");
        gridView = (Background) findChild("item_grid");
        infoText = (RichText) findChild("rt_info");
        scroll = (VerticalPanel) findChild("scroll");
        ((SpriteButton) findChild("btn_close")).setPressAction(tag);
    }

    /**
     * Builds the single instance on the first call and returns that same instance on every later
     * call.
     */
    public static final ArtsDetailWindow getInstance() {
        if (instance == null) {
            instance = new ArtsDetailWindow();
        }
        return instance;
    }

    /**
     * Passing null blanks both labels and leaves the scroll panel empty. Otherwise the item's mode
     * must be a valid index into both ItemDescriptions.colors and
     * PartnerRegistry.partnerQualityHexColors.
     */
    public final void showItem(Metadata metadata) {
        setTag(metadata);
        // showItem adds a new description widget each time, so clearing first keeps the panel to
        // one description at most.
        scroll.removeAllChildren();

        if (metadata != null) {
            nameLabel.setText(metadata.getTitle());
            nameLabel.setColor(ItemDescriptions.colors[metadata.getMode()]);
            int prefixResId = R.string.arts_wnd_title24;
            StringBuilder prefixBuilder = new StringBuilder();
            Resources prefixResources = GameLoop.getInstance().getActivity().getResources();
            String prefix = prefixBuilder.append(prefixResources.getString(prefixResId)).toString();
            int suffixResId = R.string.arts_wnd_title25;
            StringBuilder suffixBuilder = new StringBuilder();
            Resources suffixResources = GameLoop.getInstance().getActivity().getResources();
            String suffix = suffixBuilder.append(suffixResources.getString(suffixResId)).toString();
            String[] partnerQualityHexColors = PartnerRegistry.partnerQualityHexColors;
            String qualityHexColor = partnerQualityHexColors[metadata.getMode()];
            String title = metadata.getTitle();
            StringBuilder formattedSb = new StringBuilder();
            // The @{#...} markup colors only the title with the quality color, then switches to
            // #FFFFFFFF for the suffix text.
            String formatted = formattedSb.append(prefix).append("@{#").append(qualityHexColor).append("}").append(title).append("@{#FFFFFFFF}").append(suffix).toString();
            infoText.setText(formatted);
            // The description gets its own RichText, sized to the panel's full width and to the
            // height the renderer needs when wrapped at that width.
            MarkupTextRenderer markupTextRenderer = new MarkupTextRenderer(metadata.getDescription(), -1580, 15);
            RichText descWidget = new RichText(markupTextRenderer);
            int scrollWidth = scroll.getWidth();
            int measuredHeight = markupTextRenderer.measureWrappedHeight(scrollWidth);
            descWidget.setSize(scrollWidth, measuredHeight);
            scroll.addChild(descWidget);
        } else {
            nameLabel.setText(null);
            // Blank, not null: the rich text parses what it is given.
            infoText.setText("");
        }
    }

    @Override
    public final void findFocusParent() {
        super.findFocusParent();
        showItem((Metadata) null);
    }

    /**
     * Back closes this window through the screen stack and reports the key as handled by returning
     * true.
     */
    @Override
    public final boolean onBack() {
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * Redraws the icon from the tag left by showItem. Image slot 6 and the animation are reset
     * first. For an item, slot 6 then gets the path for its depth and the animation becomes mode
     * plus 7, so mode 2 plays animation 9.
     */
    @Override
    public final void fireRelease() {
        super.fireRelease();
        SpriteSkin gridSkin = (SpriteSkin) gridView.getSkin();
        gridSkin.removeImage(6);
        gridSkin.setAnimation(0);
        Metadata metadata = (Metadata) getTag();
        if (metadata != null) {
            gridSkin.putImage(6, ResourcePaths.getPath((byte) 0, metadata.getDepth()));
            gridSkin.setAnimation(metadata.getMode() + 7);
        }
    }
}
