/*
 * Builds the lazily created singleton task page. relayout fills the list from ItemList.sortItems
 * with one RichText row per TextRecord, each tagged with its record. Clicking a row goes through
 * TaskSelectListener to showTask, which fills the detail labels, moves the highlight and sets up
 * the mission button that TaskAcceptListener handles. fireRelease rebuilds the list and selects
 * the first row. A record's level indexes the three colour arrays, and its kind picks the state
 * text and button label.
 */
package app.hud;

import app.game.InventoryManager;
import app.game.ItemList;

import com.app.records.TextRecord;
import com.tx.wxii_project.R;

import app.events.ActionListener;
import app.markup.MarkupTextRenderer;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.ui.VerticalPanel;
import app.ui.view.TreeNode;
import ui.text.HAlign;
import ui.text.VAlign;
import ui.skin.SpriteSkin;

import mapp.access.GameLoop;

import java.util.ArrayList;

public final class TaskScreen extends Page
{
	private static TaskScreen instance;
	
	/**
	 * Same three colours as stateColors in markup form, indexed by record level; a level outside 0
	 * to 2 throws.
	 */
	private static final String[] stateColorTags = { "@{#FF21FFFC}", "@{#FFB6FE45}", "@{#FF9823E3}" };

	private static final int[] stateColors = { 0xFF21FFFC, 0xFFB6FE45, 0xFF9823E3 };
	
	private static final String[] altTitles = 
	{ 
		GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title5), 
		GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title9), 
		GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title10), 
		};
	
	/**
	 * Resolved once when the class is initialised, so GameLoop must already have its activity by
	 * then; kinds 0 to 3 index this array.
	 */
	public static final String[] stateNames = 
	{
			 GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title1),
			GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title2),
			GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title3),
			GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title4)
			
			};
	
	/**
	 * Position of the highlighted row; showTask uses it to reset the old row's skin before
	 * highlighting the new one.
	 */
	private int selectedIndex;

	private final ActionListener selectListener = new TaskSelectListener(TaskScreen.this);
	
	private final ActionListener acceptListener = new TaskAcceptListener(TaskScreen.this);
	
	private VerticalPanel taskList;
	
	private LabelWidget nameLabel;
	
	private LabelWidget stateLabel;
	
	private LabelWidget completeLabel;
	
	private LabelWidget rewardLabel;
	
	private LabelWidget reqTitleLabel;
	
	private LabelWidget recTitleLabel;
	
	private LabelWidget reqNameLabel;
	
	private LabelWidget recNameLabel;
	
	private RichText descText;
	
	private RichText completeText;
	
	private RichText rewardText;
	
	private SpriteButton missionButton;
	
	private TaskScreen()
	{
		load("23.ud");
		setAlignment(HAlign.Center, VAlign.Center);
	    ((SpriteButton)findChild("btn_close")).setListener(closeListener);
	    taskList = (VerticalPanel)findChild("scroll");
	    nameLabel = (LabelWidget)findChild("lab_name");
	    stateLabel = (LabelWidget)findChild("lab_state");
	    completeLabel = (LabelWidget)findChild("lab_complete");
	    rewardLabel = (LabelWidget)findChild("lab_reward");
	    reqTitleLabel = (LabelWidget)findChild("lab_npc_title_req");
	    recTitleLabel = (LabelWidget)findChild("lab_npc_title_rec");
	    reqNameLabel = (LabelWidget)findChild("lab_npc_name_req");
	    recNameLabel = (LabelWidget)findChild("lab_npc_name_rec");
	    descText = (RichText)findChild("rt_desc");
	    descText.setTextColor(0xFFF8EACB);
	    completeText = (RichText)findChild("rt_complete");
	    completeText.setTextColor(0xFFF8EACB);
	    rewardText = (RichText)findChild("rt_reward");
	    rewardText.setTextColor(0xFFF8EACB);
	    missionButton = (SpriteButton)findChild("btn_mission");
	    missionButton.setListener(acceptListener);
	}
	
	final void showTask(RichText item)
    {
        TreeNode[] children = taskList.getChildren();
        int index =0;

        // Linear search for the clicked row. If the row is not in the list, index ends at
        // children.length, and the next showTask then skips the un-highlight step.
        while (index < children.length && children[index] != item)
            ++index;
        
        TextRecord task = (TextRecord)item.getTag();
        nameLabel.setText(task.getLabel());
        nameLabel.setColor(stateColors[task.getLevel()]);
        completeLabel.setColor(stateColors[task.getLevel()]);
        rewardLabel.setColor(stateColors[task.getLevel()]);
        reqTitleLabel.setColor(stateColors[task.getLevel()]);
        recTitleLabel.setColor(stateColors[task.getLevel()]);
        descText.setText(task.getAlias());
        completeText.setText(task.getNote());
        rewardText.setText(task.getComment());
        reqNameLabel.setText(task.getDescription());
        recNameLabel.setText(task.getTitle());
        
        int textColor = 0xFFBCFA00;
        
        stateLabel.setColor(textColor);
        
        // A kind of 3 or more whose rank exceeds the character's width is shown in orange as the
        // rank plus a suffix; for example rank 30 against width 25 shows "30" followed by
        // task_title11.
        if (task.getKind() >= 3 && task.getRank() > InventoryManager.INSTANCE.character.getWidth())
        {
        	textColor = 0xFFFF8A00;
        	stateLabel.setColor(textColor);
        	
        	// the state text shows the required level for a confined task
        	stateLabel.setText(task.getRank() + GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title11));
        }
        else
        {
        	stateLabel.setText(stateNames[task.getKind()]);
        }

        // The button is made visible and tagged before the kind check, so only kind 3 hides it;
        // other kinds keep whatever text the button had.
        missionButton.setVisible(true);
        missionButton.setTag(task);
        
        if (task.getKind() == 0)
        {
        	missionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title6));
        }
        else if (task.getKind() == 3)
        {
            missionButton.setVisible(false);
        }
        else if (task.getKind() == 2)
        {
        	missionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title7));
        }
        else if (task.getKind() == 1)
        {
        	missionButton.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.task_title8));
        }

        // The old row is un-highlighted before the new one is highlighted, so selecting the same
        // row again sets state 0 and then 1 and leaves it highlighted.
        if ((selectedIndex >= 0) && (selectedIndex < children.length))
        {
            RichText selected = (RichText)children[selectedIndex];
            SpriteSkin skin = (SpriteSkin)selected.getSkin();
            skin.setState(0);
        }

        SpriteSkin skin_1 = (SpriteSkin)item.getSkin();
        skin_1.setState(1);
        selectedIndex = index;
    }
	
	public static final TaskScreen getInstance()
    {
        if (instance == null)
            instance = new TaskScreen();

        return instance;
    }
	
	private final void relayout()
    {
        // The list is rebuilt from scratch each time, so rows never duplicate.
        taskList.removeAllChildren();
        ArrayList<TextRecord> taskArray = (ArrayList<TextRecord>)ItemList.instance.sortItems();
        
        for (TextRecord record : taskArray)
        {
            String desc = stateColorTags[record.getLevel()] + record.getLabel();
            // The text gets two leading spaces, and -1 is opaque white as the default colour.
            MarkupTextRenderer text = new MarkupTextRenderer("  " + desc, -1, 16);
            final RichText entry = new RichText(text);
            int width = taskList.getWidth();
            entry.setTag(record);
            entry.setInsets(2, 7);
            float height = text.measureHeight(width);
            // The background skin is stretched vertically in steps of 40 px of text, never below
            // 1; a height of 60 gives 1.5 and a height of 30 gives 1.
            float scale = height / 40f;
            
            if (scale < 1f)
            {
                scale = 1f;
            }
            
            entry.setSize(width, (int)height);
            SpriteSkin skin = new SpriteSkin(2580, (byte)0, 1.0f, scale);
            skin.rewind();
            entry.setSkin(skin);
            entry.setListener(selectListener);
            taskList.addItem(entry);
        }
    }
	
	@Override
	public final void fireRelease()
    {
        super.fireRelease();
        relayout();
        // After the rebuild the old rows are gone, so selection restarts at row 0; showTask then
        // un-highlights row 0 and highlights it again.
        selectedIndex = 0;

        if (taskList.getCount() > 0)
        {
        	showTask((RichText)taskList.getChildren()[selectedIndex]);
        }
    }
	
	public final void refresh()
    {
        // Unlike fireRelease, this does not reset selectedIndex or call showTask, so the detail
        // panel keeps the previously shown task.
        relayout();
    }
}
