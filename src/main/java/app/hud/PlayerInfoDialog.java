/*
 * Singleton player profile page. fireRelease fills the portrait, name, level, VIP text, energy and
 * vigour bars and counts from InventoryManager, then sends request 4155; events with key 4156 go
 * to ResourceUpdateListener, which sets the two cooldown timers. refreshLabels updates one field
 * for each of four keys. Energy or vigour presses lead to BuyStaminaDialog, the deploy and
 * fightedCount labels share DeployRefreshListener, and the VIP button uses VipClickListener.
 */
package app.hud;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.InventoryManager;
import app.io.Packet;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.SpriteButton;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;

public final class PlayerInfoDialog extends Page
{
    private static PlayerInfoDialog instance;
    /**
     * Kept as fields so one instance serves every widget that shares an action, such as the energy
     * label and the energy bar.
     */
    private final ActionListener deployListener = new DeployRefreshListener(this);
    private final ActionListener vigourListener = new VigourClickListener(this);
    private final ActionListener energyListener = new EnergyClickListener(this);
    private final ActionListener vipListener = new VipClickListener(this);
    private Background itemIcon;
    private LabelWidget nameLabel;
    private LabelWidget levelLabel;
    private LabelWidget deployLabel;
    private LabelWidget energyLabel;
    private LabelWidget vigourLabel;
    private LabelWidget partnerCapacityLabel;
    private LabelWidget fightedCountLabel;
    private SpriteButton vipButton;
    /**
     * Package-private so ResourceUpdateListener can set their remaining times.
     */
    CountdownText energyCooldown;
    CountdownText vigourCooldown;
    private LabelWidget capacityLabel;
    private LabelWidget countLabel;
    private ProgressImage energyProgress;
    private ProgressImage vigourProgress;

    private PlayerInfoDialog()
    {
        // Every findChild below looks up a widget by name in this layout.
        load("19.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        SpriteButton closeButton = (SpriteButton)findChild("btn_close");
        closeButton.setPressAction(closeListener);
        itemIcon = ((Background)findChild("item_icon"));
        nameLabel = ((LabelWidget)findChild("lab_name"));
        levelLabel = ((LabelWidget)findChild("lb_level"));
        deployLabel = ((LabelWidget)findChild("lab_deploy"));
        deployLabel.setUnderline();
        deployLabel.setPressAction(deployListener);
        energyLabel = ((LabelWidget)findChild("lab_energy"));
        energyLabel.setUnderline();
        energyLabel.setPressAction(energyListener);
        vigourLabel = ((LabelWidget)findChild("lab_vigour"));
        vigourLabel.setUnderline();
        vigourLabel.setPressAction(vigourListener);
        partnerCapacityLabel = ((LabelWidget)findChild("lab_partner_capcity"));
        partnerCapacityLabel.setUnderline();
        fightedCountLabel = ((LabelWidget)findChild("lab_fighted_count"));
        fightedCountLabel.setUnderline();
        // The fightedCount label triggers the same action as the deploy label.
        fightedCountLabel.setPressAction(deployListener);
        vipButton = ((SpriteButton)findChild("btn_vip"));
        vipButton.setPressAction(vipListener);
        energyCooldown = ((CountdownText)findChild("cd_energy"));
        vigourCooldown = ((CountdownText)findChild("cd_vigour"));
        capacityLabel = ((LabelWidget)findChild("lab_capcity"));
        countLabel = ((LabelWidget)findChild("lab_count"));
        energyProgress = ((ProgressImage)findChild("prgs_energy"));
        // The bars can be pressed as well and share the listeners of their labels.
        energyProgress.setPressAction(energyListener);
        vigourProgress = ((ProgressImage)findChild("prgs_vigour"));
        vigourProgress.setPressAction(vigourListener);
        // Events with key 4156 reach ResourceUpdateListener, which casts them to PacketEvent.
        bindKey((short)4156, new ResourceUpdateListener(this));
    }

    /**
     * Builds the page on the first call; later calls return the same instance.
     */
    public static final PlayerInfoDialog getInstance()
    {
        if (instance == null) {
            instance = new PlayerInfoDialog();
        }
        return instance;
    }

    /**
     * Updates only the widget tied to the key: 4100 sets the energy bar from slot type 11, 4101
     * the vigour bar from slot type 12, 4103 the level text and 4104 the VIP text; any other key,
     * 4102 included, changes nothing.
     */
    public final void refreshLabels(short key)
    {
        switch (key)
        {
            case 4100:
                energyProgress.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)11).getValue());

                break;
            case 4101:

                vigourProgress.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)12).getValue());

                break;
            case 4103:

                levelLabel.setText("Lv." + InventoryManager.INSTANCE.character.getLevel());

                break;
            case 4104:

                vipButton.setText("VIP" + GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title3) + InventoryManager.INSTANCE.character.getVipLevel());

                break;
            default:
                break;
        }
    }

    /**
     * Closes this page on the ScreenStack and returns true instead of starting a drag.
     */
    @Override
    public final boolean canDrag()
    {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease()
    {
        // The superclass hook runs first; then every field is refilled from current
        // InventoryManager data.
        super.fireRelease();
        SpriteSkin skin = (SpriteSkin)itemIcon.getSkin();
        // Image slot 0 is emptied before the new path goes in; the path uses resource type 7 and
        // the head id plus 30000, so head 5 gives 30005.
        skin.removeImage(0);
        skin.putImage(0, ResourcePaths.getPath((byte)7, InventoryManager.INSTANCE.character.getHeadId() + 30000));
        nameLabel.setText(InventoryManager.INSTANCE.character.getName());

        levelLabel.setText("Lv." + InventoryManager.INSTANCE.character.getLevel());

        vipButton.setText("VIP" + GameLoop.getInstance().getActivity().getResources().getString(R.string.gamePartners_title3) + InventoryManager.INSTANCE.character.getVipLevel());

        energyProgress.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)11).getValue());
        vigourProgress.setProgress(InventoryManager.INSTANCE.findSlotByType((byte)12).getValue());
        capacityLabel.setText("40");
        countLabel.setText("" + InventoryManager.INSTANCE.getLevelTable().getCount());
        // Sent on every showing; the cooldown timers are set only when a key 4156 event arrives,
        // not here.
        Packet packet = Packet.newRequest((short)4155);
        GameLoop.getInstance().sendPacket(packet);
    }
}
