/*
 * Sorts the manager's selectable partners by star value, highest first. Each comparison reads both
 * partners' templates by getStartTime and compares their getKind, swapping neighbours in place.
 * The page view is then refreshed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.template.TemplateReader;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;

final class SortByStarHandler implements ActionListener {
	final PartnerManager owner;

    @Override
    public final void onAction(Object source, Event event) {
		try {
			if(owner.selectableList.size()>1){
				for (int i = 0; i < owner.selectableList.size(); i++) {
					for (int j = 0; j < owner.selectableList.size()-i-1; j++) {
						SceneObject scena,scenb;
						scena = (SceneObject) owner.selectableList.get(j);
						scenb = (SceneObject) owner.selectableList.get(j + 1) ;
						if(scena==null||scenb==null){
							continue;
						}
						// Templates are read again for every compared pair. For example, 10
						// partners cause 45 comparisons and 90 template reads.
						int partA = scena.getStartTime();
						PageInfo infoA = TemplateReader.getInstance().readPart(partA);
						int partB = scenb.getStartTime();
						PageInfo infoB = TemplateReader.getInstance().readPart(partB);
						if(infoA.getKind()<infoB.getKind()){
							owner.selectableList.set(j,scenb);
							owner.selectableList.set(j + 1,scena);
						}
					}
				}
				owner.pageView.updateData();
			}
		}catch (Exception e){}
        event.complete();
    }

	SortByStarHandler(PartnerManager owner) {
		this.owner = owner;
	}
}
