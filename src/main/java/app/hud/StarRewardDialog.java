/*
 * Reward popup that shows a star animation, up to three item slots and a line of extra rewards
 * from a RewardPack. Unlike the other singletons here it is discarded by release, so the next
 * getInstance builds and loads a new copy. A first extra of kind 7 goes to the lab_exp label at
 * text size 40, which each onEnter call lowers by 5 until it settles at 18. findFocusParent sets a
 * layer key pair and sends request 12297.
 */
package app.hud;

import app.bus.ScreenStack;
import app.game.CurrencyText;
import app.game.ui.handlers.ItemDescriptions;
import app.io.Packet;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.app.map.Placement;
import com.app.protocol.Metadata;
import com.a.records.RewardPack;
import mapp.access.GameLoop;
import sprite.PlayMode;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

public final class StarRewardDialog extends Page
{
    /**
     * Text size for lab_exp: dispatchEvent sets it to 40, onEnter lowers it, and from 0 the first
     * onEnter sets it to 18.
     */
    private byte expValue;
    private static StarRewardDialog instance;

    /**
     * Closes the page if one exists and clears the singleton in either case, so the next
     * getInstance builds a new dialog.
     */
    public static void release()
    {
        if (instance != null) {
            ScreenStack.getInstance().close(instance);
        }
        instance = null;
    }

    public static StarRewardDialog getInstance()
    {
        if (instance == null) {
            instance = new StarRewardDialog();
        }
        return instance;
    }

    private StarRewardDialog()
    {
        setAlignment(HAlign.Center, VAlign.Center);
        load("4.ud");
        setLocked(false);
        ((SpriteButton)findChild("btn")).setPressAction(new StarRewardCloseListener(this));
        // All three grids start empty: image 6 is removed and each superscript takes the colour
        // index for no item.
        for (int index = 0; index < 3; index++)
        {
            Background grid = (Background)findChild("grid_" + (index + 1));
            ((SpriteSkin)grid.getSkin()).removeImage(6);
            Background superscript = (Background)findChild("item_superscript_" + (index + 1));
            SpriteSkin superscriptSkin = (SpriteSkin)superscript.getSkin();
            superscriptSkin.setAnimation(ItemDescriptions.itemColorIndex(null));
        }
        ((LabelWidget)findChild("lab_exp")).setText(" ");
    }

    /**
     * Fills the page from a reward pack; the pack's tag picks the star animation, played once.
     */
    public final void dispatchEvent(RewardPack body)
    {
        byte tag = body.getTag();
        Background star = (Background)findChild("star_2");
        SpriteSkin starSkin = (SpriteSkin)star.getSkin();
        starSkin.setMode(PlayMode.ONCE_ACTION);
        starSkin.setAnimation(tag);
        Metadata[] items = body.getItems();
        Background grid;
        SpriteSkin skin;
        // Slots past the item count are cleared, so a pack with one item leaves grids 2 and 3
        // empty, and null items clear all three.
        for (int i = 0; i < 3; i++)
        {
            grid = (Background)findChild("grid_" + (i + 1));
            skin = (SpriteSkin)grid.getSkin();
            Background indicator = (Background)findChild("item_superscript_" + (i + 1));
            SpriteSkin indicatorSprite = (SpriteSkin)indicator.getSkin();
            if ((items != null) && (i < items.length))
            {
                // Image 6 is replaced, not added to; a filled grid uses the item mode plus 1 as
                // its animation, an empty grid uses 0.
                skin.removeImage(6);
                skin.putImage(6, ResourcePaths.getPath((byte)0, items[i].getDepth()));
                skin.setAnimation(items[i].getMode() + 1);
                indicatorSprite.setAnimation(ItemDescriptions.itemColorIndex(items[i]));
            }
            else
            {
                skin.removeImage(6);
                skin.setAnimation(0);
                indicatorSprite.setAnimation(ItemDescriptions.itemColorIndex(null));
            }
        }
        Placement[] rewards = body.getExtras();
        if (rewards != null)
        {
            StringBuilder builder = new StringBuilder();
            for (int m = 0; m < rewards.length; m++) {
                // Only the first extra, and only if its kind is 7, goes to lab_exp as "+" and its
                // offset; every other extra joins rt_reward, two spaces apart, so kinds [7, A, B]
                // give lab_exp plus "A  B".
                if ((m == 0) && (rewards[m].getKind() == 7))
                {
                    LabelWidget label = (LabelWidget)findChild("lab_exp");
                    label.setText("+" + rewards[0].getOffset());
                    expValue = 40;
                    label.setTextSize(expValue);
                }
                else
                {
                    builder.append(CurrencyText.formatAmountPadded(rewards[m], 0));
                    if (m < rewards.length - 1) {
                        builder.append("  ");
                    }
                    // rt_reward is rewritten after each extra is appended, so it ends up holding
                    // the full line.
                    RichText rt = (RichText)findChild("rt_reward");
                    rt.setText(builder.toString());
                }
            }
        }
    }

    @Override
    public final void findFocusParent()
    {
        // Layer keys 12297 and 12289 are set on the current layer before request 12297 is sent.
        ScreenStack.getInstance().getLayer().setLayerKey((short)12297, (short)12289);
        Packet packet = Packet.newRequest((short)12297);
        GameLoop.getInstance().sendPacket(packet);
    }

    @Override
    protected final void onEnter()
    {
        // Lowers the size by 5 per call while it is above 18: from 40 it goes 35, 30, 25, 20, 15,
        // then 18, and stays there.
        if (expValue > 18)
        {
            expValue -= 5;
            LabelWidget label = (LabelWidget)findChild("lab_exp");
            label.setTextSize(expValue);
        }
        else
        {
            expValue = 18;
            LabelWidget label = (LabelWidget)findChild("lab_exp");
            label.setTextSize(expValue);
        }
    }
}
