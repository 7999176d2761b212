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

/**
 * Three linked lists of classes, their sections and section details, each backed directly by a
 * PartnerController collection.
 */
public final class AchievementMainPage extends Page
{
    /**
     * Known preview codes. A code's position in this table picks the badge frame, so code 50 gives
     * frame 3.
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
     * The page must be loaded before the widget lookups and list bindings below can run.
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

        Widget sim = (Widget) findChild("btn_close");
        ActionListener listener = finishListener;
        ((SpriteButton)sim).setPressAction(listener);
        pointLabel = (LabelWidget)findChild("lab_point");
        Widget sy = (Widget) findChild("lab_shop");
        LabelWidget label = (LabelWidget)sy;

        label.setBold();

        ActionListener actionListener = shopListener;
        label.setPressAction(actionListener);

        completeLabel = (LabelWidget)findChild("lab_complete");
        Widget sim2 = (Widget) findChild("btn_title");

        actionListener = resetListener;
        ((SpriteButton)sim2).setPressAction(actionListener);
        progressBar = (ProgressImage)findChild("proc_bar");
        classList = (ScrollList)findChild("list_class");
        classList.setData(PartnerController.instance.partnerGroups);
        ClassBinder classbinder = new ClassBinder((byte) 0);
        classList.setItemBinder(classbinder);
        Widget simtype = (Widget) findChild("list_type");
        typeList= (ScrollList)simtype;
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
     * Dragging closes the page and reports the drag as handled.
     */
    @Override
    public final boolean canDrag()
    {
        ScreenStack.getInstance().close(this);
        return true;
    }

    /**
     * The controller panel refreshes before the base release runs.
     */
    @Override
    public final void fireRelease()
    {
        PartnerController.instance.refreshPanel();
        super.fireRelease();
    }

    /**
     * Shows the localized prefix followed by the configured points.
     */
    public final void refreshPoint()
    {
        String buyDialogText= "";
        int i = R.string.achieve_title_1;
        GameLoop gameLoop = GameLoop.getInstance();
        Resources resources = gameLoop.getActivity().getResources();
        buyDialogText= resources.getString(i);
        String pointText= buyDialogText+ PartnerController.instance.getConfig().getPoints();
        pointLabel.setText(pointText);
    }

    /**
     * Progress and max are truncated to int for the text, such as "prefix 12/40", while the bar
     * receives the raw values.
     */
    public final void refreshComplete()
    {
        String buyDialogText= "";
        int i = R.string.achieve_title_2;
        GameLoop gameLoop = GameLoop.getInstance();
        Resources resources = gameLoop.getActivity().getResources();
        buyDialogText = resources.getString(i);

        int pointContent = (int)PartnerController.instance.getConfig().getProgress();
        int max = (int)PartnerController.instance.getConfig().getMax();

        String pointText= buyDialogText +pointContent+"/"+ max;
        completeLabel.setText(pointText);
        progressBar.setProgress(PartnerController.instance.getConfig().getProgress());
        progressBar.setTotal(PartnerController.instance.getConfig().getMax());
    }

    /**
     * Fills one detail cell. Null data leaves the cell as it was, and the method always returns
     * false.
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

            Background iteComp = (Background)widget.findChild("item_complete");
            Background grid2 = (Background)widget.findChild("grid_pt");

            // The cast comes before the null check, which works because casting null never throws.
            com.app.cache.Page pt = (com.app.cache.Page)data;

            if(data != null)
            {
                String buyDialogText = pt.getCaption();
                name.setText(buyDialogText);
                buyDialogText = pt.getNote();
                comp.setText(buyDialogText);
                StringBuilder stringBuilder = new StringBuilder();
                int i = R.string.achieve_title_3;
                GameLoop gameLoop = GameLoop.getInstance();
                Resources resources = gameLoop.getActivity().getResources();
                buyDialogText = resources.getString(i);
                stringBuilder.append(buyDialogText);
                // The reward text is the prefix, then the entry title or a default string when the
                // title is null, then a space and the formatted amounts.
                if(pt.getTitle() == null)
                {
                    i = R.string.AchievementTitle_3;
                    gameLoop = GameLoop.getInstance();
                    resources = gameLoop.getActivity().getResources();
                    buyDialogText = resources.getString(i);
                    stringBuilder.append(buyDialogText);
                } else
                {
                    buyDialogText = pt.getTitle();
                    stringBuilder.append(buyDialogText);
                }
                stringBuilder.append(" ");
                buyDialogText = CurrencyText.formatAmount(pt.getPreview());
                stringBuilder.append(buyDialogText);
                buyDialogText = stringBuilder.toString();
                reward.setText(buyDialogText);
                SpriteSkin imemanger = (SpriteSkin)grid.getDrawable();
                imemanger.removeImage(6);
                byte flag = 0;
                int count = pt.getRank();
                String assetName = ResourcePaths.getPath(flag,count);
                imemanger.putImage(6, assetName);
                SpriteSkin imanager2 = (SpriteSkin)iteComp.getDrawable();
                // Level 1 shows frame 0, and any other level shows frame 1.
                int act = pt.getLevel();
                if(act == 1)
                    imanager2.setAnimation(0);
                else
                    imanager2.setAnimation(1);
                // A linear search of the table by preview code gives the badge frame.
                int check_value = pt.getPreview().getCode();
                int index;
                for(index = 0; index < levelValues.length; index++)
                    if(check_value == levelValues[index])
                        break;
                // values not in the table fall back to the first frame
                if(index >= levelValues.length)
                    index = 0;
                SpriteSkin imanager3 = (SpriteSkin)grid2.getDrawable();
                imanager3.setAnimation(index);
            }
            return false;
        }

        private DetailBinder()
        {
        }

        /**
         * The byte argument is ignored and only forwards to the no-arg constructor.
         */
        DetailBinder(byte byte0)
        {
            this();
        }
    }


    /**
     * Section cell: the tag carries the section, and selecting the cell fires refreshListener.
     */
    private final class NameBinder implements SelectionListener
    {

        public final boolean onItemAction(CheckBox checkBox, Object data)
        {
            LabelWidget name = (LabelWidget)checkBox.findChild("lab_name");
            if(data != null)
            {
                Section sec = (Section)data;
                String fw = sec.getTitle();
                name.setText(fw);
                checkBox.setTag(sec);
                checkBox.setSelectAction(refreshListener);
            }
            return false;
        }

        private NameBinder()
        {
        }

        /**
         * The byte argument is ignored and only forwards to the no-arg constructor.
         */
        NameBinder(byte byte0)
        {
            this();
        }
    }


    /**
     * Class cell: the tag carries the category, and selecting the cell fires claimListener.
     */
    private final class ClassBinder implements SelectionListener
    {

        public final boolean onItemAction(CheckBox checkBox, Object data)
        {
            LabelWidget name = (LabelWidget)checkBox.findChild("lab_name");
            if(data != null)
            {

                Category cat = (Category)data;
                String bg = cat.getTitle();
                name.setText(bg);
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
