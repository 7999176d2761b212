/*
 * Sorts the manager's selectable partners by getKind, highest first, using an in-place bubble sort
 * that swaps neighbours. It then refreshes the page view. The event is completed in every case.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.part.SceneObject;

final class SortByLevelHandler implements ActionListener {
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
						// A null entry is never swapped, so no entry can move past it.
						if(scena==null||scenb==null){
							continue;
						}
						if(scena.getKind()<scenb.getKind()){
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

	SortByLevelHandler(PartnerManager owner) {
		this.owner = owner;
	}
}
