/*
 * Singleton dialog that shows what buying energy or vigour gives and costs, and whether each
 * purchase is open. Both buy buttons share one BuyStaminaClickListener and differ only in their
 * Byte tags. refreshInfo rebuilds every label from InventoryManager settings on fireRelease, and
 * again through BuyStaminaRefreshListener whenever message 4114 arrives.
 */
package app.hud;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.CurrencyText;
import app.game.InventoryManager;
import app.packet.PacketSimple;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import ui.text.HAlign;
import ui.text.VAlign;

public final class BuyStaminaDialog extends Page
{
    /**
     * Built in a field initializer so it already exists when the constructor hands it to both buy
     * buttons.
     */
    private final ActionListener buyClickListener = new BuyStaminaClickListener(this);
    /**
     * Created on the first getInstance call; the private constructor keeps this the only instance.
     */
    private static BuyStaminaDialog instance;
    private LabelWidget getEnergyLabel;
    private LabelWidget getVigourLabel;
    private RichText spendEnergyText;
    private RichText spendVigourText;
    private LabelWidget energyCountLabel;
    private LabelWidget vigourCountLabel;
    private SpriteButton buyEnergyButton;
    private SpriteButton buyVigourButton;

    private BuyStaminaDialog()
    {
        // The layout must be loaded first, because every findChild below looks up a widget by name
        // in it.
        load("63.ud");
        setAlignment(HAlign.Center, VAlign.Center);
        SpriteButton closeButton = (SpriteButton)findChild("btn_close");
        closeButton.setPressAction(closeListener);
        getEnergyLabel = ((LabelWidget)findChild("lab_get_energy"));
        getVigourLabel = ((LabelWidget)findChild("lab_get_vigour"));
        spendEnergyText = ((RichText)findChild("rt_spend_energy"));
        spendVigourText = ((RichText)findChild("rt_spend_vigour"));
        energyCountLabel = ((LabelWidget)findChild("lab_count_energy"));
        vigourCountLabel = ((LabelWidget)findChild("lab_count_vigour"));
        buyEnergyButton = ((SpriteButton)findChild("btn_buy_energy"));
        // BuyStaminaClickListener sends this tag as the payload kind; 11 and 12 are also the slot
        // types PlayerInfoDialog reads for its energy and vigour bars.
        buyEnergyButton.setTag(new Byte((byte)11));
        buyEnergyButton.setPressAction(buyClickListener);
        buyVigourButton = ((SpriteButton)findChild("btn_buy_vigour"));
        buyVigourButton.setTag(new Byte((byte)12));
        buyVigourButton.setPressAction(buyClickListener);
        // Message 4114 triggers refreshInfo through BuyStaminaRefreshListener, so the labels are
        // rebuilt while the dialog stays open.
        bindAction(PacketSimple.messageId((short)4114), new BuyStaminaRefreshListener(this));
    }

    /**
     * Builds the dialog and loads its layout on the first call; later calls return the same page.
     */
    public static final BuyStaminaDialog getInstance()
    {
        if (instance == null) {
            instance = new BuyStaminaDialog();
        }
        return instance;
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

    /**
     * Each time this hook runs, the labels are rebuilt from the current settings instead of
     * keeping values from the last showing.
     */
    @Override
    public final void fireRelease()
    {
        refreshInfo();
    }

    /**
     * Each line is a localized prefix plus a settings value: the gain lines use getEnergy and
     * getVigour with a currency suffix, and the cost lines pass getThirdShort and getFourthShort
     * through CurrencyText.formatNumber with 2 as its second argument.
     */
    public final void refreshInfo()
    {
        String getEnergyStr = GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title4) + InventoryManager.INSTANCE.getSettings().getEnergy()
                + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_energy);

        getEnergyLabel.setText(getEnergyStr);

        String getVigourStr = GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title4) + InventoryManager.INSTANCE.getSettings().getVigour()
                + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_vigour);

        getVigourLabel.setText(getVigourStr);
        String spendEnergyStr = GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title3) + CurrencyText.formatNumber(InventoryManager.INSTANCE.getSettings().getThirdShort(), 2);
        spendEnergyText.setText(spendEnergyStr);
        String spendVigourStr = GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title3) + CurrencyText.formatNumber(InventoryManager.INSTANCE.getSettings().getFourthShort(), 2);
        spendVigourText.setText(spendVigourStr);
        short energyOwned = InventoryManager.INSTANCE.getSettings().getEnergyOwned();
        short energyNeeded = InventoryManager.INSTANCE.getSettings().getEnergyNeeded();
        // A purchase is enabled only while owned is below needed, and the label shows the gap:
        // with 3 owned and 5 needed the button is on and the text is "(" + Buy_title5 + two spaces
        // + 2 + Buy_title6 + ")". When owned is equal or higher, the button is off and
        // buyMoney_title4 is shown.
        if (energyOwned < energyNeeded)
        {
            buyEnergyButton.setEnabled(true);
            energyCountLabel.setText("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title5) + "  " + (energyNeeded - energyOwned) + GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title6) + ")");
        }
        else
        {
            buyEnergyButton.setEnabled(false);
            energyCountLabel.setText("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title4) + ")");
        }
        short vigourOwned = InventoryManager.INSTANCE.getSettings().getVigourOwned();
        short vigourNeeded = InventoryManager.INSTANCE.getSettings().getVigourNeeded();
        // Same rule as energy, applied to the vigour counters.
        if (vigourOwned < vigourNeeded)
        {
            buyVigourButton.setEnabled(true);

            vigourCountLabel.setText("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title5) + "  " + (vigourNeeded - vigourOwned) + GameLoop.getInstance().getActivity().getResources().getString(R.string.Buy_title6) + ")");
        }
        else
        {
            buyVigourButton.setEnabled(false);
            vigourCountLabel.setText("(" + GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title4) + ")");
        }
    }
}
