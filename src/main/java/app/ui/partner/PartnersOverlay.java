/*
 * Shows a centred, dimmed modal list of partners taken from PartnerManager.relayout, with a line
 * that counts them and totals a value read from each partner's template. getInstance builds one
 * overlay lazily and reuses it, so the "96.ud" layout and the widget lookups run only once. Each
 * fireRelease refills the shared partners list and refreshes the grid, and PartnerCellBinder then
 * fills each cell from the SceneObject it holds. OK goes to PartnersOverlayListener, which closes
 * the page and submits the selection, while cancel uses the page's finishListener.
 */
package app.ui.partner;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.bus.ScreenStack;
import app.events.ActionListener;
import app.game.PartnerRegistry;
import app.template.ResourcePaths;
import app.template.TemplateReader;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.PagedGrid;
import app.ui.RichText;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import com.zalratec.book.PageInfo;
import com.app.part.SceneObject;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class PartnersOverlay extends Page {
    /**
     * Set on the first getInstance call and never cleared here, so later calls return the same
     * overlay with its widgets already bound.
     */
    private static PartnersOverlay instance;

    private final ActionListener okListener;

    private Paint dimPaint;

    private PagedGrid partnerList;
    private RichText descText;
    private SpriteButton okButton;
    private SpriteButton cancelButton;

    /**
     * Handed to partnerList once in the constructor; fireRelease clears and refills this same
     * object, so the grid keeps reading the current entries without another setData call.
     */
    private ArrayList partners = new ArrayList();

    private PartnersOverlay() {
        okListener = new PartnersOverlayListener(this);

        load("96.ud");
        setAlignment(HAlign.Center, VAlign.Center);

        descText = (RichText) findChild("rt_desc");
        okButton = (SpriteButton) findChild("btn_ok");
        okButton.setPressAction(okListener);

        cancelButton = (SpriteButton) findChild("btn_cancel");
        cancelButton.setPressAction(finishListener);

        partnerList = (PagedGrid) findChild("deploy");
        partnerList.setData(partners);
        partnerList.setListener(new PartnerCellBinder());
    }

    public static final PartnersOverlay getInstance() {
        if (instance == null) {
            instance = new PartnersOverlay();
        }
        return instance;
    }

    private final class PartnerCellBinder implements SelectionListener {
        @Override
        public final boolean onItemAction(CheckBox checkBox, Object data) {
            // Cells without data are left untouched. For a partner, the template comes from
            // getStartTime, and getMode indexes partnerQualityColors, so it must be a valid index
            // into that array. The method always returns false.
            if (data != null) {
                LabelWidget name = (LabelWidget) checkBox.findChild("lab_name");
                LabelWidget level = (LabelWidget) checkBox.findChild("lab_lv");
                LabelWidget star = (LabelWidget) checkBox.findChild("lab_m_star");
                SpriteSkin sprite = (SpriteSkin) checkBox.getSkin();
                SceneObject part = (SceneObject) data;

                PageInfo info = TemplateReader.getInstance()
                        .readPart(part.getStartTime());
                name.setText(info.getTitle());
                name.setTextColor(PartnerRegistry.partnerQualityColors[part
                        .getMode()]);
                level.setText("Lv." + part.getKind());
                star.setText("" + info.getKind());

                // Slot 0 is cleared before the portrait goes in, so a reused cell drops the
                // previous partner's image; the resource id is the template height plus 10000, so
                // height 25 gives 10025.
                sprite.removeImage(0);
                sprite.putImage(0, ResourcePaths.getPath(
                        (byte) 1, info.getHeight() + 10000));
            }

            return false;
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Built on the first draw and reused for every later frame.
        if (dimPaint == null) {
            dimPaint = new Paint(1);
            dimPaint.setColor(0x4d000000);
            dimPaint.setStyle(Paint.Style.FILL);
        }

        canvas.drawRect(GameLoop.getInstance().getClipRect(), dimPaint);
    }

    @Override
    public final boolean canDrag() {
        // Closes the overlay through the screen stack and reports true.
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease() {
        super.fireRelease();

        ArrayList bindList = PartnerManager.getInstance().relayout();
        partners.clear();
        // Sum of getDuration over every partner's template; stays 0 when relayout returns an empty
        // list.
        int totalAptitude = 0;
        int partId;
        for (Object partner : bindList) {
            partners.add(partner);
            partId = ((SceneObject) partner).getStartTime();
            PageInfo info = TemplateReader.getInstance().readPart(partId);
            totalAptitude += info.getDuration();
        }
        // Called after the loop, so the grid redraws from the complete list.
        partnerList.updateData();
        String chosenText = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title2);
        String countText = bindList.size()+"";
        String partnersText = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title3);
        String aptitudeText = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title4);
        String pointsText = GameLoop.getInstance().getActivity().getResources().getString(R.string.partners_title5);
        String totalText = totalAptitude+"";
        // "@{#FF00fce1}" switches colour for the count and the total, and "@{#FFFFFFFF}" switches
        // back to white. For 3 partners with durations 10, 20 and 5, countText is "3" and totalText is "35".
        descText.setText(chosenText+"@{#FF00fce1}"+countText+"@{#FFFFFFFF}"+partnersText+","+aptitudeText+"@{#FF00fce1}"+totalText+"@{#FFFFFFFF}"+pointsText);
    }
}
