/*
 * Reorders the owner's partner list in place by getMode, highest first, then scrolls the partner
 * page back to its top. Unlike the other two sorts, the page refresh runs even for 0 or 1 entries,
 * and a null event is accepted. Exceptions are swallowed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.part.SceneObject;

final class SortByWeight implements ActionListener {
    final PartnersWindow owner;

    SortByWeight(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        try {
            if (owner.partners.size() > 1) {
                // Bubble sort, highest mode first
                for (int i = 0; i < owner.partners.size(); i++) {
                    for (int j = 0; j < owner.partners.size() - i - 1; j++) {
                        SceneObject a = (SceneObject) owner.partners.get(j);
                        SceneObject b = (SceneObject) owner.partners.get(j + 1);
                        if (a == null || b == null) {
                            continue;
                        } else {
                            // Only a strictly smaller mode causes a swap, so ties keep their
                            // order. Example: modes 0, 4, 1 become 4, 0, 1 and then 4, 1, 0.
                            if (a.getMode() < b.getMode()) {
                                owner.partners.set(j, b);
                                owner.partners.set(j + 1, a);
                            }
                        }
                    }
                }
            }
            owner.partnerPage.refresh();
            owner.partnerPage.setScrollIndex(0);
            owner.partnerPage.layout();
            // scrollTo(0) runs only when at least one partner exists.
            if (owner.partners.size() > 0) {
                owner.partnerPage.scrollTo(0);
            }
        } catch (Exception ex) {
            // swallow
        }
        if (event != null) {
            event.complete();
        }
    }
}
