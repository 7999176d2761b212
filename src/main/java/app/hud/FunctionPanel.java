/*
 * Singleton popup that shows an entity's title, actions and parts in two scroll lists, with a head
 * icon. showFunctions fills both lists and loads the icon bitmap keyed by the entity's weight.
 * onDetach evicts that same bitmap, so the entity tag set in showFunctions must stay in place
 * until detach. Action rows press into useListener, which sends a request and closes the panel.
 * Part rows press into openListener.
 */
package app.hud;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.events.ActionListener;
import app.template.ResourcePaths;
import app.ui.Background;
import app.ui.Page;
import app.ui.RichText;
import app.ui.ScrollList;
import app.ui.SpriteButton;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.BitmapSkin;
import ui.skin.Skin;
import mapp.cache.ImageManager;
import com.app.resource.ResourceEntry;
import com.app.part.Entity;

final public class FunctionPanel extends Page {
	public final ActionListener useListener;
    public final ActionListener openListener;
    private static FunctionPanel instance = null;
    /**
     * funcList receives this list once in the constructor, so showFunctions must clear and refill
     * this same list instead of replacing it.
     */
    private ArrayList functions;
    private ScrollList actionsList;
    private ScrollList funcList;
    private RichText descLabel;
    private Background headIcon;

    /**
     * The panel is created on the first call and built from 53.ud only once. Later calls return
     * the same panel.
     */
    final static public FunctionPanel getInstance() {
        if(instance == null) {
            instance = new FunctionPanel();
        }

        return instance;
    }

    private FunctionPanel() {
        super();
        this.useListener = new FunctionUseListener(this);
        this.openListener = new FunctionOpenListener(this);
		this.functions = new ArrayList();

        this.load("53.ud");
        this.setAlignment(HAlign.Center, VAlign.Center);
        this.setLocked(false);

        this.actionsList = (ScrollList)this.findChild("actions");
        this.actionsList.setSelectionListener(new FunctionItemListener(this));
        this.funcList = (ScrollList)this.findChild("lbx_funcs");
        this.funcList.setSelectionListener(new FunctionListRenderer(this));
        this.funcList.setData(this.functions);

        this.descLabel = (RichText)this.findChild("desc");
        this.headIcon = (Background)this.findChild("head");

        SpriteButton btnClose = (SpriteButton)this.findChild("btn_close");
        btnClose.setPressAction(this.finishListener);

        this.consume();

        // Pressing the page background runs finishListener, as the close button does.
        this.setPressAction(this.finishListener);
        Background itemBack = (Background)this.findChild("item_back");
        itemBack.setPressAction(new CloseListener(this));
    }

    final public void showFunctions(Entity card) {
        this.setTag(card);

        this.descLabel.setText(card.getTitle());

        // One entry is made per tag. Data and indices are read at the same position, so both
        // arrays must be at least as long as the tags array.
        List actions = new ArrayList();
        if(card != null) {
            if(card.getTags() != null) {
                for(int i = 0; i < card.getTags().length; ++i) {
                    actions.add(new FunctionModel.Entry(card.getId(), card.getData()[i], card.getIndices()[i], card.getTags()[i]));
                }
            }
        }
        this.actionsList.setData(actions);

        this.functions.clear();
        if(card.getParts() != null) {
            for(ResourceEntry entry : card.getParts()) {
                this.functions.add(entry);
            }
        }
        // refresh is used, not setData, because funcList already holds this list.
        this.funcList.refresh();
        // A missing bitmap leaves the previous head icon in place.
        Bitmap bitmap = ImageManager.loadBitmap(ResourcePaths.getPath((byte) 1, card.getWeight()));
        if(bitmap != null) {
            this.headIcon.setDrawable(new BitmapSkin(bitmap, (byte) 0));
        }

    }

    @Override
	protected final void onDetach() {
        super.onDetach();
        // The drawable is dropped before eviction. The tag must still be the entity from
        // showFunctions, because its weight rebuilds the same path.
        this.headIcon.setDrawable((Skin) null);
        ImageManager.evictBitmap(ResourcePaths.getPath((byte) 1, ((Entity)this.getTag()).getWeight()));
        this.setTag(null);
    }

    @Override
    public final boolean canDrag() {
        // Any drag request closes the panel and is reported as handled.
        ScreenStack.getInstance().close(this);
        return true;
    }
}
