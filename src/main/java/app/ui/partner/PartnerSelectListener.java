/*
 * Handles a tap on a partner cell in the star-up grid. It toggles that partner in the owner's
 * selection, keeps the star-up button and count label in step, then redraws the upgrade preview.
 * The preview sums the experience and gold cost of all selected partners, asks AttributeCalculator
 * which star the shown partner would reach, and writes each stat row as its current value plus the
 * gain. The shown partner comes from the owner's partnerItem tag, so dispatchEvent must have run
 * first.
 */
package app.ui.partner;

import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.game.AttributeCalculator;
import app.game.CurrencyText;
import app.game.SoundIds;
import app.template.TemplateReader;
import app.toast.ToastDispatcher;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.RichText;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;
import app.dispatch.Event;
import ui.skin.SpriteSkin;

import java.util.Iterator;

final class PartnerSelectListener implements ActionListener {
    final PartnerManager owner;

    PartnerSelectListener(PartnerManager manager) {
        this.owner = manager;
    }

    @Override
    public final void onAction(Object ctx, Event event) {
        CheckBox item = (CheckBox) ctx;
        SpriteSkin skin = (SpriteSkin) item.getSkin();
        SceneObject partner = (SceneObject) item.getTag();
        boolean found = false;
        // Membership is tested by identity with ==, while the removal below uses equals.
        Iterator iter = this.owner.selectedPartners.iterator();
        while (true) {
            if (iter.hasNext()) {
                if (iter.next() == partner) {
                    found = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (found) {
            this.owner.selectedPartners.remove(partner);
            skin.setAnimation(partner.getMode());
            SoundPlayer.play(SoundIds.ids[34]);
        } else if (this.owner.selectedPartners.size() < 8) {
            // A selected cell plays getMode plus 5; deselecting returns it to getMode.
            skin.setAnimation(partner.getMode() + 5);
            this.owner.selectedPartners.add(partner);
            SoundPlayer.play(SoundIds.ids[34]);
        } else {
            ToastDispatcher.show(GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title1), null);
        }
        // Keeps the button enabled exactly when the selection is non-empty, changing it only when
        // that state flips.
        if (this.owner.upStarButton.isEnabled()) {
            if (this.owner.selectedPartners.size() == 0) {
                this.owner.upStarButton.setEnabled(false);
            }
        } else if (this.owner.selectedPartners.size() > 0) {
            this.owner.upStarButton.setEnabled(true);
        }
        LabelWidget selectCountLabel = this.owner.selectCountLabel;
        String chosenText = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title2);
        selectCountLabel.setText("(" + chosenText + this.owner.selectedPartners.size() + "/8)");
        // preview the upgrade of the shown partner fed with the selected ones
        SceneObject mainPartner = (SceneObject) this.owner.partnerItem.getTag();
        // For example, two selected partners with durations 50 and 70 and kinds 2 and 3 give 120
        // exp and 6000 + 9000 = 15000 gold.
        int totalPropExp = 0;
        int totalGold = 0;
        Iterator iterator = this.owner.selectedPartners.iterator();
        while (iterator.hasNext()) {
            int pid = ((SceneObject) iterator.next()).getStartTime();
            PageInfo tmpl = TemplateReader.getInstance().readPart(pid);
            totalPropExp += tmpl.getDuration();
            totalGold += tmpl.getKind() * 3000;
        }
        int mainPid = mainPartner.getStartTime();
        PageInfo pageInfo = TemplateReader.getInstance().readPart(mainPid);
        ((LabelWidget) this.owner.findChild("lab_got_exp")).setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.upgrade_title4) + totalPropExp);
        // The reachable star comes from the template chain, the summed exp and the shown partner's
        // current getDepth; with nothing selected the exp passed is 0.
        int star = AttributeCalculator.resolveChainWithOffset(pageInfo, totalPropExp, mainPartner.getDepth());
        LabelWidget currStar = (LabelWidget) this.owner.findChild("lab_star_1");
        LabelWidget nextStar = (LabelWidget) this.owner.findChild("lab_star_2");
        currStar.setText("" + pageInfo.getKind());
        nextStar.setText("" + star);
        ((RichText) this.owner.findChild("rt_spend")).setText(CurrencyText.formatNumberPadded((long) totalGold, 0));
        // Target stats use the chain entry found for that star, while current stats pass null as
        // dispatchEvent does.
        int[] targetProps = AttributeCalculator.computeStats(mainPartner, AttributeCalculator.seekChainEnd(pageInfo, star));
        int[] currProps = AttributeCalculator.computeStats(mainPartner, null);
        // Each row shows the current value, the @{#FFc3ff21} colour tag, then the gain; a current
        // value of 100 and a target of 130 display 100 and +30. The row-to-index order matches
        // dispatchEvent.
        this.owner.propRows[0].setText(currProps[0] + "@{#FFc3ff21}+" + (targetProps[0] - currProps[0]));
        this.owner.propRows[1].setText(currProps[12] + "@{#FFc3ff21}+" + (targetProps[12] - currProps[12]));
        this.owner.propRows[2].setText(currProps[1] + "@{#FFc3ff21}+" + (targetProps[1] - currProps[1]));
        this.owner.propRows[3].setText(currProps[3] + "@{#FFc3ff21}+" + (targetProps[3] - currProps[3]));
        this.owner.propRows[4].setText(currProps[2] + "@{#FFc3ff21}+" + (targetProps[2] - currProps[2]));
        this.owner.propRows[5].setText(currProps[4] + "@{#FFc3ff21}+" + (targetProps[4] - currProps[4]));
        this.owner.propRows[6].setText(currProps[5] + "@{#FFc3ff21}+" + (targetProps[5] - currProps[5]));
        this.owner.propRows[7].setText(currProps[6] + "@{#FFc3ff21}+" + (targetProps[6] - currProps[6]));
        this.owner.propRows[8].setText(currProps[10] + "@{#FFc3ff21}+" + (targetProps[10] - currProps[10]));
        this.owner.propRows[9].setText(currProps[9] + "@{#FFc3ff21}+" + (targetProps[9] - currProps[9]));
        this.owner.propRows[10].setText(currProps[7] + "@{#FFc3ff21}+" + (targetProps[7] - currProps[7]));
        this.owner.propRows[11].setText(currProps[8] + "@{#FFc3ff21}+" + (targetProps[8] - currProps[8]));
        this.owner.propRows[12].setText(currProps[11] + "@{#FFc3ff21}+" + (targetProps[11] - currProps[11]));
        this.owner.propRows[13].setText(currProps[13] + "@{#FFc3ff21}+" + (targetProps[13] - currProps[13]));
    }
}
