/*
 * After an upgrade, clears the selection and the gained-experience text. It re-reads the shown
 * partner from the registry, hands it to the manager, adds its new star value to the upgrade
 * effect and refreshes every panel.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.game.PartnerRegistry;
import app.template.TemplateReader;
import app.ui.LabelWidget;
import com.app.part.SceneObject;
import com.zalratec.book.PageInfo;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

final class UpgradeRefreshHandler implements ActionListener {
	final PartnerManager owner;

	@Override
	public final void onAction(Object source, Event event) {
		owner.clearSelection();
      ((LabelWidget)owner.findChild("lab_got_exp")).setText((String)null);
      SceneObject ch = (SceneObject) owner.partnerItem.getTag();
      // Fresh data comes from the registry by the tag's id. The result is used without a null
      // check, so the id must still be registered.
      SceneObject refreshed =PartnerRegistry.instance.findPartner(ch.getId());
      owner.dispatchEvent(refreshed);
      int partId = refreshed.getStartTime();
      PageInfo info = TemplateReader.getInstance().readPart(partId);
      owner.upEffect.addText((GameLoop.getInstance().getActivity().getResources().getString(R.string.upgrade_title6)+ info.getKind()));
      PartnerManager.refreshAll(owner);
      event.complete();
	}

	UpgradeRefreshHandler(PartnerManager owner) {
		this.owner = owner;
	}
}
