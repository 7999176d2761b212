/*
 * Builds the achievement main page from layout "103.ud". It has three scroll lists that show
 * PartnerController's partnerGroups, selectedItems and selectedSubItems. Class rows call
 * claimListener when selected, and type rows call refreshListener. Detail rows show a caption,
 * note, reward text, rank icon, completion state and a badge frame. refreshPoint and
 * refreshComplete rewrite the header labels from the controller's catalog. Releasing the page
 * first asks the controller to refresh the panel.
 */
package app.ui.achieve;

import android.content.res.Resources;

import app.game.CurrencyText;
import app.game.PartnerController;
import app.template.ResourcePaths;
import com.app.cache.Category;
import com.app.cache.Section;
import com.tx.wxii_project.R;
import app.events.ActionListener;
import app.bus.ScreenStack;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;
import app.ui.Background;
import app.ui.CheckBox;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.ScrollList;
import app.ui.SelectionListener;
import app.ui.SpriteButton;
import app.ui.view.Widget;
import mapp.access.GameLoop;

import java.util.ArrayList;

public final class AchievementMainPage extends Page
{
    /**
     * Preview codes that have their own badge frame; the position of a matching code is the frame
     * number.
     */
    private static final int levelValues[] = {
        10, 20, 30, 50, 100, 120, 150, 200, 250, 300, 400, 500, 700, 
        800, 1000, 1200, 1500, 2000, 2500, 3000, 5000
    };
    private final ActionListener shopListener;
    private final ActionListener resetListener;
    private LabelWidget pointLabel;
    private LabelWidget completeLabel;
    private ProgressImage progressBar;
    public ScrollList classList;
    public ScrollList typeList;
    public ScrollList detailList;
    public final ActionListener showTipListener;
    public final ActionListener claimListener;
    public final ActionListener refreshListener;

    /**
     * The listeners are created before the layout is loaded, because the wiring below hands them
     * to widgets.
     */
    public AchievementMainPage()
    {
        shopListener = new CloseHandler(this);
        resetListener = new ResetHandler(this);
        showTipListener = new ShowTipHandler(this);
        claimListener = new ClaimButtonHandler(this);
        refreshListener = new ToggleListener(this);
        load("103.ud");
        setAlignment(HAlign.Center, VAlign.Center);

        ((SpriteButton)findChild("btn_close")).setPressAction(finishListener);
        pointLabel = (LabelWidget)findChild("lab_point");
        // The underlined shop label is wired to shopListener, which is a CloseHandler.
        LabelWidget label = (LabelWidget)findChild("lab_shop");

        label.setUnderline();

        ActionListener actionListener = shopListener;
        label.setPressAction(actionListener);

        completeLabel = (LabelWidget)findChild("lab_complete");
        Widget titleButton = (Widget) findChild("btn_title");

        // The title button runs ResetHandler, which sends PartnerController's cancel request.
        actionListener = resetListener;
        ((SpriteButton)titleButton).setPressAction(actionListener);
        progressBar = (ProgressImage)findChild("proc_bar");
        classList = (ScrollList)findChild("list_class");
        // Each list is given the controller's collection, so what the lists show depends on the
        // controller filling these collections.
        classList.setData(PartnerController.instance.partnerGroups);
        ClassBinder classbinder = new ClassBinder((byte) 0);
        classList.setItemBinder(classbinder);
        typeList= (ScrollList)findChild("list_type");
        ArrayList arrayList = PartnerController.instance.selectedItems;
        typeList.setData(arrayList);
        NameBinder namebinder = new NameBinder((byte) 0);
        typeList.setItemBinder(namebinder);
        detailList = (ScrollList)findChild("list_detail");
        ArrayList arrayList2 = PartnerController.instance.selectedSubItems;
        detailList.setData( arrayList2);
        DetailBinder binder = new DetailBinder((byte)0);
        detailList.setItemBinder( binder );
    }

    /**
     * A drag on this page closes it and reports that the drag was handled.
     */
    @Override
    public final boolean canDrag()
    {
        ScreenStack.getInstance().close(this);
        return true;
    }

    @Override
    public final void fireRelease()
    {
        // The controller refresh runs before the base release.
        PartnerController.instance.refreshPanel();
        super.fireRelease();
    }

    public final void refreshPoint()
    {
        String prefix= "";
        int i = R.string.achieve_title_1;
        GameLoop gameLoop = GameLoop.getInstance();
        Resources resources = gameLoop.getActivity().getResources();
        prefix= resources.getString(i);
        // The point count is appended straight after the resource title, with no separator.
        String pointText= prefix+ PartnerController.instance.getConfig().getPoints();
        pointLabel.setText(pointText);
    }

    public final void refreshComplete()
    {
        String prefix= "";
        int i = R.string.achieve_title_2;
        GameLoop gameLoop = GameLoop.getInstance();
        Resources resources = gameLoop.getActivity().getResources();
        prefix = resources.getString(i);

        // The label shows integer-cast values such as "7/20". The bar receives the catalog's
        // getProgress and getMax results directly.
        int progress = (int)PartnerController.instance.getConfig().getProgress();
        int max = (int)PartnerController.instance.getConfig().getMax();

        String pointText= prefix +progress+"/"+ max;
        completeLabel.setText(pointText);
        progressBar.setProgress(PartnerController.instance.getConfig().getProgress());
        progressBar.setTotal(PartnerController.instance.getConfig().getMax());
    }

    /**
     * Binds one detail row to a com.app.cache.Page. A null entry leaves the row unchanged.
     */
    private final class DetailBinder
        implements SelectionListener
    {
        public final boolean onItemAction(CheckBox widget, Object data)
        {
            LabelWidget name = (LabelWidget)widget.findChild("lab_name");
            LabelWidget comp = (LabelWidget)widget.findChild("lab_complete");
            LabelWidget reward = (LabelWidget)widget.findChild("lab_reward");
            Background grid = (Background)widget.findChild("grid");

            Background completeIcon = (Background)widget.findChild("item_complete");
            Background badgeGrid = (Background)widget.findChild("grid_pt");

            // The cast comes before the null check; casting null is allowed in Java, and pt is
            // only used inside the check.
            com.app.cache.Page pt = (com.app.cache.Page)data;

            if(data != null)
            {
                String text = pt.getCaption();
                name.setText(text);
                text = pt.getNote();
                comp.setText(text);
                StringBuilder stringBuilder = new StringBuilder();
                int i = R.string.achieve_title_3;
                GameLoop gameLoop = GameLoop.getInstance();
                Resources resources = gameLoop.getActivity().getResources();
                text = resources.getString(i);
                stringBuilder.append(text);
                // The reward line is the achieve_title_3 text, then the page title or the
                // AchievementTitle_3 fallback when the title is null, then a space and the
                // formatted preview amount.
                if(pt.getTitle() == null)
                {
                    i = R.string.AchievementTitle_3;
                    gameLoop = GameLoop.getInstance();
                    resources = gameLoop.getActivity().getResources();
                    text = resources.getString(i);
                    stringBuilder.append(text);
                } else
                {
                    text = pt.getTitle();
                    stringBuilder.append(text);
                }
                stringBuilder.append(" ");
                text = CurrencyText.formatAmount(pt.getPreview());
                stringBuilder.append(text);
                text = stringBuilder.toString();
                reward.setText(text);
                SpriteSkin gridSkin = (SpriteSkin)grid.getDrawable();
                // Image slot 6 is cleared and then refilled with the rank's image from slice 0, so
                // reused rows lose the old rank.
                gridSkin.removeImage(6);
                byte flag = 0;
                int count = pt.getRank();
                String assetName = ResourcePaths.getPath(flag,count);
                gridSkin.putImage(6, assetName);
                SpriteSkin completeSkin = (SpriteSkin)completeIcon.getDrawable();
                int act = pt.getLevel();
                // Level 1 selects animation 0; every other level selects 1.
                if(act == 1)
                    completeSkin.setAnimation(0);
                else
                    completeSkin.setAnimation(1);
                // This is a linear search over levelValues. A preview code of 100 stops at index 4
                // and shows badge frame 4.
                int code = pt.getPreview().getCode();
                int index;
                for(index = 0; index < levelValues.length; index++)
                    if(code == levelValues[index])
                        break;
                // values not in the table fall back to the first frame
                if(index >= levelValues.length)
                    index = 0;
                SpriteSkin badgeSkin = (SpriteSkin)badgeGrid.getDrawable();
                badgeSkin.setAnimation(index);
            }
            return false;
        }

        private DetailBinder()
        {
        }

        /**
         * The byte argument is ignored; this constructor only delegates to the private one.
         */
        DetailBinder(byte byte0)
        {
            this();
        }
    }


    /**
     * Binds a type row to a Section. The row's tag is set to the Section, and selecting the row
     * calls refreshListener. A null entry leaves the row unchanged.
     */
    private final class NameBinder implements SelectionListener
    {

        public final boolean onItemAction(CheckBox checkBox, Object data)
        {
            LabelWidget name = (LabelWidget)checkBox.findChild("lab_name");
            if(data != null)
            {
                Section sec = (Section)data;
                name.setText(sec.getTitle());
                checkBox.setTag(sec);
                checkBox.setSelectAction(refreshListener);
            }
            return false;
        }

        private NameBinder()
        {
        }

        NameBinder(byte byte0)
        {
            this();
        }
    }


    /**
     * Binds a class row to a Category. The row's tag is set to the Category, and selecting the row
     * calls claimListener; ClaimButtonHandler reads that tag back.
     */
    private final class ClassBinder implements SelectionListener
    {

        public final boolean onItemAction(CheckBox checkBox, Object data)
        {
            LabelWidget name = (LabelWidget)checkBox.findChild("lab_name");
            if(data != null)
            {

                Category cat = (Category)data;
                name.setText(cat.getTitle());
                checkBox.setTag(cat);
                checkBox.setSelectAction(claimListener);
            }
            return false;
        }

        private ClassBinder()
        {
        }

        ClassBinder(byte byte0)
        {
            this();
        }
    }

}
