/*
 * Reorders the owner's partner list in place, highest first, by the kind of each partner's
 * template page, read by start time through the template reader. It then scrolls the partner page
 * back to its first row. A list of 0 or 1 entries and its page are left untouched. Any exception,
 * including one from a template read, is swallowed, and the event is still completed.
 */
package app.ui.partner;

import app.dispatch.Event;
import app.events.ActionListener;
import app.template.TemplateReader;
import com.app.part.SceneObject;
import com.zalratec.book.PageInfo;

final class SortByPriority implements ActionListener {
    final PartnersWindow owner;

    SortByPriority(PartnersWindow owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction(Object sender, Event event) {
        try {
            if (owner.partners.size() > 1) {
                // Bubble sort, highest template kind first
                for (int i = 0; i < owner.partners.size(); i++) {
                    for (int j = 0; j < owner.partners.size() - i - 1; j++) {
                        SceneObject a = (SceneObject) owner.partners.get(j);
                        SceneObject b = (SceneObject) owner.partners.get(j + 1);
                        // A null entry is never swapped, so it keeps its index and no entry moves
                        // past it.
                        if (a == null || b == null) {
                            continue;
                        } else {
                            PageInfo page1 = TemplateReader.getInstance().readPart(a.getStartTime());
                            PageInfo page2 = TemplateReader.getInstance().readPart(b.getStartTime());
                            // Only a strictly smaller kind causes a swap, so equal kinds keep
                            // their order. Example: in the first pass, kinds 1, 3, 2 become 3, 1,
                            // 2 and then 3, 2, 1.
                            if (page1.getKind() < page2.getKind()) {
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
