/*
 * A draggable single-instance page that shows one formation's coloured title and a markup
 * description. Callers can pass metadata directly through setFormation. They can instead pass an
 * id through setFormationId, which clears the view. The request for that id's metadata goes out
 * only when fireRelease runs while no formation is held, and the wait marker is shown meanwhile.
 * Each change ends in relayout, which rebuilds the description list from the current formation.
 */
package app.chat;

import app.events.ActionListener;
import app.game.ui.handlers.ItemDescriptions;
import app.io.Packet;
import app.markup.MarkupTextRenderer;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.VerticalPanel;
import com.app.protocol.Metadata;
import mapp.access.GameLoop;

public final class FormationPanel extends Page {
    /**
     * Created lazily by getInstance, and the constructor is private, so every caller shares this
     * one panel.
     */
    private static FormationPanel instance = null;
    private Metadata formation;
    /**
     * Kept from setFormationId and sent by fireRelease as the query's createdAt value.
     */
    private long formationId;
    private final ActionListener listener = new RefreshListener(this);
    private LabelWidget nameLabel;
    Background waitLabel;
    private VerticalPanel descView;

    private FormationPanel() {
        load("18.ud");
        setLocked(false);
        this.nameLabel = (LabelWidget) findChild("lb_name");
        this.waitLabel = (Background) findChild("wait");
        bindKey((short) 4158, this.listener);
        this.descView = (VerticalPanel) findChild("list_desc");
    }

    static FormationPanel getInstance() {
        if (instance == null) {
            instance = new FormationPanel();
        }
        return instance;
    }

    private void relayout() {
        // Cleared first so a rebuild never stacks a second description under the old one, and a
        // null formation leaves the list empty.
        this.descView.removeAll();
        if (this.formation == null) {
            this.nameLabel.setText("");
        } else {
            // The formation's mode indexes the shared colour table, so it must be a valid index
            // into ItemDescriptions.colors.
            this.nameLabel.setTextColor(ItemDescriptions.colors[this.formation.getMode()]);
            this.nameLabel.setText(this.formation.getTitle());
            MarkupTextRenderer renderer = new MarkupTextRenderer(ItemDescriptions.describeItem(this.formation), -1, 16);
            RichText richText = new RichText(renderer);
            // Width is capped at the list's width, so the centring offset is never negative; for
            // example, a 300-wide list with a 200-wide text gives an x of 50.
            int width = renderer.measureLimitedWidth(this.descView.getWidth());
            int height = renderer.measureWrappedHeight(width);
            // centre the description horizontally
            richText.setPosition((this.descView.getWidth() - width) >> 1, 0);
            richText.setSize(width, height);
            this.descView.add(richText);
        }
    }

    public final void setFormationId(long id) {
        // Only a different id resets the view, so repeating the id of the formation already held
        // keeps it and skips the rebuild.
        if (this.formation == null || this.formation.getCreatedAt() != id) {
            this.formationId = id;
            this.formation = null;
            relayout();
        }
    }

    public final void setFormation(Metadata metadata) {
        this.formation = metadata;
        relayout();
    }

    @Override
    public final boolean canDrag() {
        return true;
    }

    @Override
    public final void fireRelease() {
        // Nothing is sent while a formation is held, so a release after setFormation does not
        // query the server again.
        if (this.formation == null) {
            this.waitLabel.setVisible(true);
            Metadata query = new Metadata();
            query.setCreatedAt(this.formationId);
            query.addFlags(1);
            Packet packet = Packet.newRequest((short) 4157);
            packet.setPayload(query);
            GameLoop.getInstance().sendRequest(packet);
        }
    }
}
