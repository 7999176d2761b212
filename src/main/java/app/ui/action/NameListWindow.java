/*
 * Singleton popup loaded from 118.ud; its ok button dismisses it. Each fireRelease rebuilds the
 * scroll panel from TeamData.instance.names, adding one centred rich-text line per name.
 */
package app.ui.action;

import app.game.TeamData;
import app.markup.MarkupTextRenderer;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import ui.text.HAlign;
import ui.text.VAlign;

public final class NameListWindow extends Page
{
    private static NameListWindow instance;
    private VerticalPanel scrollView;
    private NameListWindow()
    {
        load("118.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        ((SpriteButton)findChild("btn_ok")).setPressAction(dismissHandler);
        this.scrollView = ((VerticalPanel)findChild("scroll"));
    }
    
    public static final NameListWindow getInstance()
    {
        if (instance == null)
            instance = new NameListWindow();
        return instance;
    }
    
    @Override
	public final void fireRelease()
    {
        super.fireRelease();
        // Old rows are removed first so that repeated opens do not stack duplicates; a null or
        // empty names array leaves the panel empty.
        scrollView.removeAllChildren();
        String[] names = TeamData.instance.names;
        if (names != null && names.length > 0) {
            int nLen = names.length;
            for (int i = 0; i < nLen; ++i) {
                // Rows are 20 pixels apart, starting from the panel's top. For example, the
                // third name (i = 2) sits at y = 40 within the panel.
                int y = i * 20;
                MarkupTextRenderer markup = new MarkupTextRenderer(names[i], -1, 0x10);
                RichText text = new RichText(markup);
                // fit the line into the panel width and center it horizontally
                int width = markup.fitWidth(scrollView.getWidth());
                // The height is computed for the fitted width, while the step between rows stays
                // 20 pixels regardless of that height.
                int height = markup.heightFor(width);
                // x = (panelWidth - width) >> 1; for example, a 300-wide panel and 200-wide text
                // give x = 50.
                text.setPosition(scrollView.getWidth() - width >> 1, y);
                text.setSize(width, height);
                text.setAlignment(HAlign.Center, VAlign.Center);
                scrollView.addItem(text);
            }
        }
    }
}
