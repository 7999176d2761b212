/*
 * Reorders the owner's partner list in place by getKind, highest first, then scrolls the partner
 * page back to its top. With fewer than two partners, the list and page are left untouched.
 * Exceptions are swallowed, and the event is still completed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import com.app.part.SceneObject;

final class SortByScore implements ActionListener {
    final PartnersWindow owner;

    SortByScore(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        try {
            if (owner.partners.size() > 1) {
                // Bubble sort, highest kind first
                for (int i = 0; i < owner.partners.size(); i++) {
                    for (int j = 0; j < owner.partners.size() - i - 1; j++) {
                        SceneObject a = (SceneObject) owner.partners.get(j);
                        SceneObject b = (SceneObject) owner.partners.get(j + 1);
                        if (a == null || b == null) {
                            continue;
                        } else {
                            // Only a strictly smaller kind causes a swap, and null entries never
                            // move. Example: kinds 2, 5, 5 become 5, 2, 5 and then 5, 5, 2.
                            if (a.getKind() < b.getKind()) {
                                owner.partners.set(j, b);
                                owner.partners.set(j + 1, a);
                            }
                        }
                    }
                }
                owner.partnerPage.refresh();
                owner.partnerPage.setScrollIndex(0);
                owner.partnerPage.layout();
                if (owner.partners.size() > 0) {
                    owner.partnerPage.scrollTo(0);
                }
            }
        } catch (Exception ex) {
            // swallow
        }
        event.complete();
    }
}
