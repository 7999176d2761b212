/*
 * Runs the battle page: it loads the layout, binds the two sides' name and deployer labels, the
 * start and skill sprite effects and two skill links, and draws by handing the canvas to the
 * renderer given to the constructor. applyBattleState fills the labels from a frame and shows each
 * skill link only when the frame carries entries for it. sendSkill arms the skill effect. Each
 * onEnter call resets whichever effect has finished and then updates renderer effects. fireRelease
 * plays the start effect and opens the shared ChatScreen. findFocusParent closes that chat screen
 * again, and onDetach finishes the renderer and drops it.
 */
package app.hud;

import android.graphics.Canvas;

import com.data.frame.Label;
import com.tx.wxii_project.R;

import sprite.PlayMode;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.view.Widget;
import ui.skin.SpriteSkin;

public final class BattleScreen extends Page
{
	/**
	 * Set when fireRelease plays the start effect and cleared by onEnter once that effect
	 * finishes; while it is set, onEnter does not check the skill effect.
	 */
	boolean started;
	
	/**
	 * Set by sendSkill and cleared by onEnter after the skill effect finishes, which happens only
	 * while started is false.
	 */
	private boolean actionPending;
	
	private app.battle.flow.BattleRenderer renderer = null;
	
	/**
	 * Shared by both skill labels; each label carries its own ConfigBlock array as its tag, so the
	 * handler can tell them apart.
	 */
	private final app.events.ActionListener skillClickListener = new MapUnitMoveHandler(BattleScreen.this);
	
	private final app.events.ActionListener resultClickListener = new ConnectionCheckListener(BattleScreen.this);
	
	private LabelWidget leftNameLabel;
	
	private LabelWidget leftDeployerLabel;
	
	private LabelWidget rightNameLabel;
	
	private LabelWidget rightDeployerLabel;
	
	private Background startItem;
	
	private SpriteSkin startEffect;
	
	private Background skillItem;
	
	private SpriteSkin skillEffect;
	
	private LabelWidget skillLabel1;
	
	LabelWidget skillLabel2;
	
	private LabelWidget resultButton;
	
	private Background backItem;
	
	public BattleScreen(app.battle.flow.BattleRenderer renderer)
	{
		load("42.ud");
		pause();
		leftNameLabel = (LabelWidget)findChild("lab_l_name");
		leftDeployerLabel = (LabelWidget)findChild("lab_l_deployer");
		rightNameLabel = (LabelWidget)findChild("lab_r_name");
		rightDeployerLabel = (LabelWidget)findChild("lab_r_deployer");
	    
		this.startItem = (Background)this.findChild("item_start");
	    this.startEffect = (SpriteSkin)this.startItem.getEffect();
	    this.skillItem = (Background)this.findChild("item_skill");
	    this.skillEffect = (SpriteSkin)this.skillItem.getEffect();
	    this.skillLabel1 = (LabelWidget)findChild("lab_skill_1");
	    this.skillLabel1.setUnderline();
	    this.skillLabel2 = (LabelWidget)findChild("lab_skill_2");
	    this.skillLabel2.setUnderline();
		this.resultButton = (LabelWidget)this.findChild("btn_result");
		this.resultButton.setListener((app.events.ActionListener)null);
		this.resultButton.setVisible(false);
		
		// Every child's x is scaled while y is kept; for example x = 200 becomes (int)213.5 = 213.
		float scaleFactor = 1.0675f;
		
		for (final Widget child : children)
		{
			child.setPosition((int)(child.getX() * scaleFactor), child.getY());
		}
		
		backItem = (Background)findChild("item_back");
		// This runs after the scaling loop, so the back item's scaled x is overwritten with the
		// absolute value 73; swapping the two steps would scale it again.
		backItem.setPosition(73, backItem.getY());
		this.renderer = renderer;
	}
	
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// renderer is null after onDetach, so drawing stops once the page is detached.
		if (renderer != null)
			renderer.draw(canvas);
	}
	  
	public final void sendSkill(com.data.frame.ItemEntry info)
	{
		String path = app.template.ResourcePaths.getPath((byte)7, info.getAmount());
		// The frame is reset to 0 so a repeated skill plays from the start instead of from where
		// the last one ended.
		this.skillEffect.setFrameIndex(0);
		this.skillEffect.setSource(0, path);
		this.skillEffect.setState(1);
		this.skillEffect.setPlayMode(PlayMode.ONCE_ACTION);
		this.actionPending = true;
	}
	
	public final void applyBattleState(com.data.frame.Frame frame)
	{
		Label[] labels = frame.getLabels();
		
		// Expects at least two labels, each with at least two data values; each deployer line is a
		// title, three spaces and data[0]/data[1] cast to int, for example 3 and 5 give "title
		// 3/5".
		if (labels != null)
		{
			leftNameLabel.setText(labels[0].getName());
			leftDeployerLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.battle_title1) + "   " + (int)labels[0].getData()[0] + "/" + (int)labels[0].getData()[1]);
			rightNameLabel.setText(labels[1].getName());
			rightDeployerLabel.setText(mapp.access.GameLoop.getInstance().getActivity().getResources().getString(R.string.battle_title1) + "   " + (int)labels[1].getData()[0] + "/" + (int)labels[1].getData()[1]);
		}
		
		com.app.part.ConfigBlock[] rules = frame.getRules();
		com.app.part.ConfigBlock[] extras = frame.getExtras();
		
		// A null or empty array hides the link and clears its tag, so a later click cannot act on
		// skills left over from the previous frame.
		if (rules != null && rules.length > 0)
		{
			skillLabel1.setVisible(true);
			skillLabel1.setTag(rules);
			skillLabel1.setListener(skillClickListener);
		}
		else
		{
			skillLabel1.setVisible(false);
			skillLabel1.setTag((Object)null);
		}
		
		if (extras != null && extras.length > 0)
		{
			skillLabel2.setVisible(true);
			skillLabel2.setTag(extras);
			skillLabel2.setListener(skillClickListener);
		}
		else
		{
			skillLabel2.setVisible(false);
			skillLabel2.setTag((Object)null);
		}
	}
	
	@Override
	public final void findFocusParent()
	{
		// Undoes what fireRelease set up: the skill panel is dismissed and the chat screen it
		// opened is closed.
		app.battle.flow.SkillPanel.dismiss();
		final app.hud.ChatScreen chat = app.hud.ChatScreen.getInstance();
		final app.bus.ScreenStack screens = app.bus.ScreenStack.getInstance();
		screens.close(chat);
	}
	
	@Override
	public final boolean canDrag()
	{
		// Shows the dialogs and always returns true.
		app.ui.dialog.Dialogs.show();
		return true;
	}
	
	@Override
	public final void fireRelease()
	{
		super.fireRelease();
		startEffect.setState(1);
		startEffect.setPlayMode(PlayMode.ONCE_ACTION);
		started = true;
		
		final ChatScreen chat = app.hud.ChatScreen.getInstance();
		
		// The chat screen is a singleton, so it is opened only when it is not already shown.
		if (!chat.isShown())
		{
			final app.bus.ScreenStack screens = app.bus.ScreenStack.getInstance();
			screens.open(chat);
		}
	}
	
	@Override
	protected final void onEnter()
	{
		// The start effect takes priority; a pending skill effect is not reset until the start
		// effect has finished and started is cleared.
		if (started)
		{
			if (startEffect.isFinished()) 
			{
				startEffect.setState(0);
				started = false;
				// Renderer effects begin only after the start animation has played through.
				app.battle.flow.BattleRenderer.startEffects();
			}
		}
		else if (actionPending)
		{
			if (skillEffect.isFinished()) 
			{
				skillEffect.setFrameIndex(0);
				skillEffect.setState(0);
				actionPending = false;
			}
		}
		
		// Runs on every call, whichever branch above was taken.
		app.battle.flow.BattleRenderer.updateEffects();
	}
	
	@Override
	protected final void onAttach()
	{
		app.battle.flow.BattleRenderer.resetEffects();
	}
	
	/**
	 * Renderer state is cleared and the reference dropped while holding its monitor, or the page's
	 * monitor once the reference is already gone.
	 */
	@Override
	protected final void onDetach()
	{
		synchronized (renderer != null ? renderer : this)
		{
			app.battle.flow.BattleRenderer.finish();
			renderer = null;
		}
		
		// Runs after the lock is released.
		app.battle.flow.EffectManager.reset();
	}
}
