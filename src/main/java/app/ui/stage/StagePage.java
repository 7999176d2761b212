/*
 * A shared page, loaded from "51.ud", that lists stages in a paged grid. Each release sends
 * request 12301, whose reply 12302 goes to StageLoadHandler. That handler refills stages and
 * refreshes the grid. StageItemBinder fills each cell with the record's name, level range and
 * icon. It tags the map button so StageOpenHandler can open that stage.
 */
package app.ui.stage;

import app.template.ResourcePaths;
import com.a.records.Record;
import app.events.ActionListener;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.io.Packet;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class StagePage extends Page
{
    private final ActionListener openListener = new StageOpenHandler(this);
    private final ActionListener loadListener = new StageLoadHandler(this);
    private static StagePage instance;
    /**
     * The grid and StageLoadHandler share this list: the handler refills it and the grid displays
     * it.
     */
    ArrayList stages;
    PagedGrid stageList;

    private StagePage()
    {
        stages = new ArrayList();
        load("51.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        stageList = (PagedGrid)findChild("page_stroys");
        stageList.setData(stages);
        stageList.setListener(new StageItemBinder((byte)0));
        SpriteButton closeButton = (SpriteButton)findChild("btn_close");
        closeButton.setPressAction(finishListener);
        // Reply 12302 reaches loadListener through this binding.
        bindKey((short) 12302, loadListener);
    }

    public static final StagePage getInstance()
    {
        if(instance == null)
            instance = new StagePage();
        return instance;
    }

    // The name MainHud's task button calls it by: opens the page, whose release asks for the list.
    public final void reload()
    {
        acquireOrQueue();
    }

    /**
     * A drag on this page closes it and reports that the drag was handled.
     */
    public final boolean canDrag()
    {
        ScreenStack.getInstance().close(this);
        return true;
    }

    public final void fireRelease()
    {
        // Every release asks for the list again, so reopening the page always shows the latest
        // stages.
        super.fireRelease();
        ScreenStack.getInstance().getLayer().setKeyMapping((short) 12301, (short) 12302);
        GameLoop.getInstance().sendRequest(Packet.newRequest((short) 12301));
    }

    private final class StageItemBinder implements SelectionListener
    {
        public final boolean onItemAction(CheckBox widget, Object data)
        {
            SpriteButton spritebutton = (SpriteButton)widget.findChild("btn_map");
            Background background = (Background)widget.findChild("item_icon");
            SpriteSkin spriteskin = (SpriteSkin)background.getDrawable();
            LabelWidget nameLabel = (LabelWidget)widget.findChild("lab_name");
            LabelWidget limitLabel = (LabelWidget)widget.findChild("lab_limit");

            if(data != null)
            {
                Record record = (Record)data;
                nameLabel.setText(record.getLabel());
                short[] levelLimit = record.getValues();
                // values must hold at least two entries. Values {10, 20} produce "Lv.10—Lv.20",
                // joined by an em dash.
                short level0Limit = levelLimit[0];
                short level1Limit = levelLimit[1];
                String minLevel = "Lv." + level0Limit;
                String maxLevel = "Lv." + level1Limit;
                String labelText = minLevel + "\u2014" + maxLevel;
                limitLabel.setText(labelText);
                spriteskin.removeImage(0);
                int count = record.getCount();
                // The icon image comes from slice 0 at the record's count.
                String assetName = ResourcePaths.getPath((byte) 0, count);
                spriteskin.putImage(0, assetName);
                spritebutton.setTag(record);
                spritebutton.setPressAction(openListener );
            }
            else
            {
                // Empty cells get a single space and lose their icon. The map button keeps
                // whatever tag and action it had before.
                nameLabel.setText(" ");
                limitLabel.setText(" ");
                spriteskin.removeImage(0);
            }

            return false;
        }

        private StageItemBinder()
        {
        }

        StageItemBinder(byte byte0)
        {
            this();
        }
    }
}
