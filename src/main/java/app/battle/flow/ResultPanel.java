/*
 * Shows the battle result on one shared page loaded from a layout whose children are looked up by
 * name. addBrush opens it and fills it from an item stats record: animation and sound by kind, an
 * optional countdown, and rich text built from the details. ResultPanelCallback closes it from the
 * button or when the countdown ends, and findFocusParent blanks the text and countdown as it
 * leaves. onEnter then shrinks the experience text that addBrush set large.
 */
package app.battle.flow;

import app.game.CurrencyText;
import app.game.PartnerRegistry;
import app.game.SoundIds;
import com.data.frame.ResultDetails;
import com.data.frame.ItemStats;
import com.app.map.Placement;
import com.app.protocol.Metadata;
import java.util.ArrayList;
import mapp.tools.SoundPlayer;
import app.events.ActionListener;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CountdownText;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;

public final class ResultPanel extends Page {
    private static ResultPanel instance;
    CountdownText content;
    private LabelWidget expLabel;
    private byte fontSize;
    private ArrayList pendingItems = new ArrayList();
    private SpriteButton button;
    private RichText resultText;
    private final ActionListener resultCallback = new ResultPanelCallback(this);

    /**
     * Created on the first call and reused afterwards.
     */
    public static ResultPanel getInstance() {
        if (instance == null) {
            instance = new ResultPanel();
        }

        return instance;
    }

    /**
     * The layout must hold children with these names and types, or the casts fail.
     */
    private ResultPanel() {
        this.load("3.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.content = (CountdownText)this.findChild("cd");
        this.button = (SpriteButton)this.findChild("btn");
        this.expLabel = (LabelWidget)this.findChild("lab_exp");
        this.resultText = (RichText)this.findChild("rt_2");
        this.resultText.setTextColor(-1);
        this.button.setPressAction(this.resultCallback);
    }

    public final void addBrush(ItemStats stats) {
        this.open();
        SpriteSkin skin = (SpriteSkin)((Background)this.findChild("result")).getSkin();
        // Kind 0 uses animation 0 and sound 9; every other kind uses animation 1 and sound 10.
        if (stats.getKind() == 0) {
            skin.setAnimation(0);
            SoundPlayer.play(SoundIds.ids[9]);
        } else {
            skin.setAnimation(1);
            SoundPlayer.play(SoundIds.ids[10]);
        }

        // A score of 0 or less hides the countdown; otherwise the score is its remaining time, and
        // its end fires the same callback as the button.
        if (stats.getScore() > 0) {
            this.content.setVisible(true);
            this.content.setColor(-1);
            this.content.setRemainingTime((long)stats.getScore());
            this.content.setFinishListener(this.resultCallback);
        } else {
            this.content.setVisible(false);
        }

        ResultDetails details;
        // Without details only the label is shown.
        if ((details = stats.getDetails()) == null) {
            this.resultText.setText(stats.getLabel());
        } else {
            StringBuilder builder = new StringBuilder();
            int index;
            if (details.getNodes() != null) {
                Metadata[] nodes = details.getNodes();

                // Each entry is drawn as "@{#color}title*weight"
                for(index = 0; index < nodes.length; ++index) {
                    builder.append("@{#");
                    // The node mode indexes the colour table, so it must be a valid index.
                    // Example: title A with weight 2 appends "@{#", the colour, "}A*2" and two
                    // spaces.
                    builder.append(PartnerRegistry.partnerQualityHexColors[nodes[index].getMode()]);
                    builder.append("}");
                    builder.append(nodes[index].getTitle());
                    builder.append("*");
                    builder.append(nodes[index].getWeight());
                    builder.append("  ");
                }
            }

            LabelWidget expTitle = (LabelWidget)this.findChild("lab_exp_title");
            // Reset before the symbols so a previous result's experience value does not stay on
            // screen.
            this.expLabel.setText(" ");
            expTitle.setVisible(false);
            if (details.getSymbols() != null) {
                // The white prefix is added whenever symbols exist, even if all are kind 7, so the
                // builder is then never empty and the label fallback is skipped.
                builder.append("@{#FFFFFFFF}");
                Placement[] symbols = details.getSymbols();

                for(int symbolIndex = 0; symbolIndex < symbols.length; ++symbolIndex) {
                    // Kind 7 is experience, shown in its own label
                    if (symbols[symbolIndex].getKind() == 7) {
                        expTitle.setVisible(true);
                        // With several kind 7 symbols, the last one wins.
                        this.expLabel.setText("+" + symbols[symbolIndex].getOffset());
                        this.fontSize = 40;
                        this.expLabel.setTextSize((float)this.fontSize);
                    } else {
                        builder.append(CurrencyText.formatAmountPadded(symbols[symbolIndex], 10));
                    }
                }
            }

            // Falls back to the label only when neither nodes nor symbols added anything.
            if (builder.length() == 0) {
                builder.append(stats.getLabel());
            }

            this.resultText.setText(builder.toString());
        }

    }

    @Override
    public final void findFocusParent() {
        // Zeroes the countdown and detaches its listener before leaving, so it stops counting and
        // no longer notifies the callback.
        this.pendingItems.clear();
        this.content.setRemainingTime(0L);
        this.content.setFinishListener(null);
        this.resultText.setText(" ");
        this.expLabel.setText(" ");
        super.findFocusParent();
    }

    // Shrinks the experience text step by step down to size 18
    @Override
    protected final void onEnter() {
        // Starting from 40 the sizes run 35, 30, 25, 20, then 18 and stay there. A starting
        // size of 0 goes straight to 18.
        if (this.fontSize>18) {
            this.fontSize = (byte)Math.max(18, this.fontSize - 5);
            this.expLabel.setTextSize((float)this.fontSize);
        } else {
            this.fontSize = 18;
            this.expLabel.setTextSize((float)this.fontSize);
        }

    }

}
