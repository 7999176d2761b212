/*
 * Shows a single shared page, loaded from "116.ud", with two grids of UserProfile entries in a
 * vertical scroll. Callers hand the data in through setProfiles and then call refresh, and
 * fireRelease rebuilds the grids. Tapping an item makes AchievementSelectHandler store it as
 * targetItem and send a request. Reply -16380 is bound to AchievementResultHandler, which calls
 * checkTargetItem. activeItem tracks the single checked item.
 */
package app.ui.achieve;

import android.content.res.Resources;

import com.app.profile.ProfileBundle;
import com.app.profile.UserProfile;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.FrameWidget;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import app.ui.view.Widget;
import mapp.access.GameLoop;

public final class AchievementPage extends Page
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AchievementPage instance;
    private ProfileBundle achieveData;
    private final ActionListener resultListener;
    private final ActionListener itemClickListener;
    private android.graphics.Paint paint;
    private VerticalPanel scroll;
    /**
     * activeItem is the item currently shown as checked. targetItem is the item waiting to be
     * checked; the select handler sets it, and the rebuild sets it too.
     */
    private FrameWidget activeItem;
    FrameWidget targetItem;

    private AchievementPage()
    {
        resultListener = new AchievementResultHandler(this);
        itemClickListener = new AchievementSelectHandler(this);
        load("116.ud");
        setAlignment(HAlign.Center, VAlign.Center);

        Widget closeButton = (Widget) findChild("btn_close");
        ActionListener clickToClose = finishListener;
        ((SpriteButton)closeButton).setPressAction(clickToClose);

        Widget npanel = (Widget) findChild("scroll");
        scroll = (VerticalPanel)npanel;
        short code = (short)-16380;
        ActionListener listener = resultListener;
        // Packets with opcode -16380 reach this page's result handler through this key binding.
        bindKey(code, listener);
    }

    /**
     * Expects child 1 of the item to be a Background with a SpriteSkin; both builders in
     * fireRelease add the label first and the badge or icon second. Frame 1 marks the item checked
     * and frame 0 unchecked. The same flag is written into the tagged profile's hidden field, so
     * the data follows the screen.
     */
    private static void setItemChecked(FrameWidget item, boolean checked)
    {
        Widget[] widgets = (Widget[]) item.getChildren();
        Background background = (Background)widgets[1];
        SpriteSkin image = (SpriteSkin)background.getDrawable();
        if(checked)
            image.setAnimation(1);
        else
            image.setAnimation(0);
        UserProfile profile = (UserProfile)item.getTag();
        profile.setHidden(checked);
    }

    private void setTitle(String title)
    {
        // Adds a heading row across the full scroll width: 40 pixels high, centered, with text
        // size 18.
        LabelWidget label = new LabelWidget();
        label.setHAlign(HAlign.Center);
        label.setVAlign(VAlign.Center);
        int i = 40;
        int width = scroll.getWidth();
        label.setSize(width, i);
        byte size = 18;
        label.setTextSize(size );
        int color = -7168;
        label.setColor(color);
        label.setText(title);
        scroll.addChild(label);
    }

    public static final AchievementPage getInstance()
    {
        if(instance == null)
            instance = new AchievementPage();
        return instance;
    }

    /**
     * Expects targetItem to be set. The previous item is unchecked only when it is a different
     * item, so checking the same item twice leaves it checked.
     */
    final void checkTargetItem()
    {
        if(activeItem != null && activeItem != targetItem)
            setItemChecked(activeItem, false);
        setItemChecked(targetItem, true);
        activeItem = targetItem;
    }

    protected final void onDraw(android.graphics.Canvas canvas)
    {
        // The paint is built once, on the first draw, and reused afterwards.
        if(paint == null)
        {
            paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            // This ARGB value is black with alpha 0x4d (77 of 255), so the whole clip rectangle is
            // dimmed by about 30%.
            int color = 0x4d000000;
            paint.setColor(color);
            android.graphics.Paint.Style style = android.graphics.Paint.Style.FILL;
            paint.setStyle(style);
        }
        GameLoop gameLoop = GameLoop.getInstance();
        android.graphics.Rect clipRect = gameLoop.getClipRect();
        canvas.drawRect(clipRect, paint);
    }

    public final void setProfiles(ProfileBundle bundle)
    {
        achieveData = bundle;
    }

    /**
     * The reply handler's call after setProfiles: opens the page, or rebuilds it when it is open.
     */
    public final void refresh()
    {
        if(isShown())
            fireRelease();
        else
            acquireOrQueue();
    }

    public final void fireRelease()
    {
        // The base release runs first, and then the scroll is emptied and rebuilt from
        // achieveData. If achieveData is null, the scroll stays empty.
        super.fireRelease();
        scroll.removeAllChildren();
        if(achieveData != null)
        {
            int title = R.string.AchievementTitle_1;
            GameLoop gameLoop = GameLoop.getInstance();
            Resources resources = gameLoop.getActivity().getResources();
            String id = resources.getString(title);
            setTitle(id);
            UserProfile dataList[] = achieveData.getPrimary();
            if(dataList != null)
            {
                FrameWidget dataPanel = new FrameWidget();
                // The row count rounds up: 10 profiles give 10/4 = 2 full rows plus 1 for the
                // remainder, so 3 rows and a panel 144 pixels high.
                int loop = dataList.length / 4;
                int len = dataList.length % 4;
                if(len > 0)
                    loop++;
                int width = scroll.getWidth();
                int itemHeight = 48;
                int autoHeight = loop * itemHeight;
                dataPanel.setSize(width, autoHeight);
                char badgeHeight = 31;
                for(int i = 0; i < dataList.length; i++)
                {
                    UserProfile data = dataList[i];
                    FrameWidget nPanel = new FrameWidget();
                    int tot = 4;
                    // Items fill four columns of 128 pixels from left to right. Item 5 lands in
                    // column 1, row 1, at (128, 48).
                    int x = (i % tot) * 128;
                    int y = (i / tot) * itemHeight;
                    int itemWidth = 128;
                    nPanel.setSize(itemWidth, itemHeight);
                    nPanel.setPosition(x, y);

                    LabelWidget widget = new LabelWidget();

                    widget.setSize(nPanel.getWidth(), nPanel.getHeight());
                    widget.setHAlign(HAlign.Center);
                    widget.setVAlign(VAlign.Center);
                    widget.setTextSize(16);

                    // The label's colour comes from the profile's getWidth, and its height from
                    // getHeight.
                    widget.setColor(data.getWidth());
                    widget.setHeight(data.getHeight());
                    byte widthstrok = 2;
                    widget.setStrokeWidth(widthstrok);
                    String label = data.getLabel();
                    widget.setText(label);
                    short slice = 2610;
                    byte j = data.getKind();
                    float x2 = 1.0F;
                    // The icon frame is the profile's kind in slice 2610. Disabled profiles are
                    // drawn desaturated.
                    SpriteSkin image = new SpriteSkin(slice, j, x2, x2);
                    image.load();
                    if(data.getEnabled())
                        image.setDesaturated(false);
                    else
                        image.setDesaturated(true);
                    widget.setDrawable(image);

                    Background background = new Background();
                    // The badge uses slice 2612 at (76, 10). Because it is added second, it is the
                    // child that setItemChecked animates.
                    slice = 2612;
                    j = (byte) 0;
                    image = new SpriteSkin(slice, j, x2, x2);
                    image.load();
                    background.setSize(32, badgeHeight);
                    background.setDrawable (image);
                    background.setPosition(76, 10);

                    nPanel.addChild(widget);
                    nPanel.addChild(background);

                    // The profile is set as the tag so that the select handler and setItemChecked
                    // can reach it.
                    nPanel.setTag(data);
                    ActionListener selectionListener = itemClickListener;
                    nPanel.setPressAction(selectionListener );
                    dataPanel.addChild(nPanel);

                    // A profile already flagged hidden becomes the checked item. If several are
                    // flagged, the last one wins, since checkTargetItem unchecks the previous one.
                    if(data.getHidden())
                    {
                        targetItem = nPanel;
                        checkTargetItem();
                    }
                }

                scroll.addChild(dataPanel);
            }

            // The second heading is added even when the primary list is null.
            title = R.string.AchievementTitle_2;
            GameLoop gameLoop2 = GameLoop.getInstance();
            Resources resources2 = gameLoop2.getActivity().getResources();
            String name = resources2.getString(title);
            setTitle(name);

            UserProfile[] dataArray = achieveData.getSecondary();
            if(dataArray != null)
            {
                FrameWidget framePanel = new FrameWidget();
                // The secondary grid rounds up the same way but uses 30-pixel rows; 5 profiles
                // give 2 rows and 60 pixels.
                int rows = dataArray.length / 4;
                int remainder = dataArray.length % 4;
                if(remainder > 0)
                    rows++;

                int x = scroll.getWidth();
                int y = 30;
                int height = rows * y;
                framePanel.setSize(x, height);

                for(int i1 = 0; i1 < dataArray.length; i1++)
                {
                    UserProfile profile = dataArray[i1];
                    FrameWidget frame = new FrameWidget();
                    int width2 = 4;
                    x = (i1 % width2) * 128;
                    y = (i1 / width2) * 30;
                    int temViwidth = 128;
                    int temViheight = 30;
                    frame.setSize(temViwidth, temViheight);
                    frame.setPosition(x, y);
                    LabelWidget label = new LabelWidget();
                    // The label starts at x = 10 and is 108 pixels wide with right-aligned text,
                    // so the text ends at 118 of the item's 128 pixels.
                    label.setPosition(10, 0);

                    x = 108;
                    y = frame.getHeight();
                    label.setSize(x, y);

                    label.setHAlign(HAlign.Right);
                    label.setVAlign(VAlign.Center);
                    y = 16;
                    float textsize = y;
                    label.setTextSize(textsize);

                    x = profile.getWidth();
                    label.setColor(x );
                    byte stroke = 2;
                    label.setStrokeWidth(stroke);
                    String text = profile.getLabel();
                    label.setText(text);
                    // The icon uses slice 2611, is 19 by 19 at (22, 5), and is also child 1, so
                    // setItemChecked switches its frame.
                    Background icon = new Background();
                    icon.setSize(19, 19);
                    icon.setPosition(22, 5);

                    y = 2611;
                    byte kind = 0;
                    float x2 = 1.0F;
                    SpriteSkin iconImage = new SpriteSkin(y, kind, x2, x2);
                    iconImage.load();
                    icon.setDrawable(iconImage);
                    frame.setTag(profile);
                    frame.addChild(label);
                    frame.addChild(icon);
                    ActionListener actionListener = itemClickListener;
                    frame.setPressAction(actionListener);
                    framePanel.addChild(frame);

                    if(profile.getHidden())
                    {
                        targetItem = frame;
                        checkTargetItem();
                    }
                }

                scroll.addChild(framePanel);
            }
        }
    }
}
