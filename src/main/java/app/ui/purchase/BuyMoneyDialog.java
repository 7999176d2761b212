/*
 * Lazily created dialog for the money exchange, driven by the shared profile from ProfileUpdater.
 * The submit button sends a request through ExchangeListener. ConfirmBuyListener, bound to the
 * answer packet key, starts the reward animations and pushes floating "+" texts. fireRelease and
 * addText copy profile fields into the labels. onEnter advances the effect sprites, the floating
 * texts and any label blink on each call.
 */
package app.ui.purchase;

import android.graphics.Color;

import app.bus.ScreenStack;
import app.credits.Blinker;
import app.events.ActionListener;
import app.game.ProfileUpdater;
import app.game.SoundIds;
import app.ui.Background;
import app.ui.LabelWidget;
import app.ui.Page;
import app.ui.ProgressImage;
import app.ui.RichText;
import app.ui.SpriteButton;
import app.game.ui.handlers.ItemDescriptions;
import ui.skin.SpriteSkin;
import ui.text.HAlign;
import ui.text.VAlign;
import com.app.records2.NumericRecord;
import com.tx.wxii_project.R;
import mapp.access.GameLoop;
import mapp.tools.SoundPlayer;
import sprite.PlayMode;

public final class BuyMoneyDialog extends Page {

	private RichText rewardIcon;
	private LabelWidget timeLabel;
	private LabelWidget spendLabel;
	/**
	 * Package-visible so ConfirmBuyListener can show or blank the bonus text.
	 */
	LabelWidget bonusLabel;
	private Background itemEffect;
	private Background bonusItemEffect;
	private SpriteButton submitButton;
	private ProgressImage progressBar;
	/**
	 * How many times the main effect has been restarted after finishing; it is reset to 0 when an
	 * effect starts and when it ends.
	 */
	private byte effectCount;
	/**
	 * True from startEffect until onEnter has finished the main effect's extra runs.
	 */
	private boolean effectPlaying;
	
	private boolean bonusActive;
	/**
	 * Counts onEnter calls made after the bonus sprite finishes; at 15 the bonus effect and its
	 * label are cleared.
	 */
	private byte bonusTimer;
	
	/**
	 * Floating text skins drawn over item_prog and item_money; they are package-visible so
	 * ConfirmBuyListener can add texts to them.
	 */
	FloatTextLayer progressFloat ;
	FloatTextLayer moneyFloat ;
	
	private static BuyMoneyDialog instance;
	
	/**
	 * The current label blink. Each new Blinker replaces it, and it is dropped once tick returns
	 * true.
	 */
	private Blinker textEffect;
	
	private BuyMoneyDialog(){
		this.load("62.ud");
		this.setAlignment(HAlign.Center, VAlign.Center);
		SpriteButton closeBtn = (SpriteButton)this.findChild("btn_close");
		closeBtn.setPressAction(this.finishListener);
		this.progressBar = (ProgressImage)this.findChild("progress");
		// With a total of 100, the profile's first byte passed to setProgress is read as a value
		// out of 100.
		this.progressBar.setTotal(100);
		
		this.submitButton = (SpriteButton)this.findChild("btn_submit");
		this.submitButton.setPressAction(this.exchangeListener);
		
		this.itemEffect = (Background)this.findChild("item_effect");
		SpriteSkin itemEffectSkin = (SpriteSkin)this.itemEffect.getSkin();
		itemEffectSkin.setAnimation(0);
		// Both effect sprites rest on animation 0 and play once, so isFinished tells onEnter when
		// a run has ended.
		itemEffectSkin.setMode(PlayMode.ONCE_ACTION);
		this.rewardIcon = (RichText)this.findChild("rt_reward");
		
		this.timeLabel = (LabelWidget)this.findChild("lab_time");
		
		this.spendLabel = (LabelWidget)this.findChild("lab_spend");
		
		this.bonusItemEffect = (Background)this.findChild("item_b_reward");
		SpriteSkin itemBonusEffectSkin = (SpriteSkin)this.bonusItemEffect.getSkin();
		itemBonusEffectSkin.setAnimation(0);
		itemBonusEffectSkin.setMode(PlayMode.ONCE_ACTION);
		
		this.bonusLabel = (LabelWidget)this.findChild("lab_b_reward");
		this.progressFloat = new  FloatTextLayer();
		this.progressFloat.setStyle(Color.GREEN, 14);
		
		this.moneyFloat = new  FloatTextLayer();
		this.moneyFloat.setStyle(0xFFFFD100, 26);
		
		Background money = (Background)this.findChild("item_money");
		// The float skins are added as extra brushes on existing backgrounds, which draw them
		// along with their own skins.
		money.addBrush(this.moneyFloat);
		Background prog = (Background)this.findChild("item_prog");
		prog.addBrush(this.progressFloat);
		
		// handler for the server's answer to the exchange request
		bindKey((short) -19708, this.buyListener);
	}
	
	/**
	 * 每次兑换的时候，调用此方法显示动画效果
	 */
	final void startEffect(boolean whetherBonus)
	{
		// Switches the main sprite to animation 1 and resets its run count. The bonus sprite
		// switches only when whetherBonus is true, but bonusTimer is reset in both cases.
		this.effectPlaying = true;
		SpriteSkin sprite = (SpriteSkin)this.itemEffect.getSkin();
		sprite.setAnimation(1);
		this.effectCount = 0;
		
		if(whetherBonus){
			this.bonusActive = true;
			sprite = (SpriteSkin)this.bonusItemEffect.getSkin();
			sprite.setAnimation(1);
		}
		this.bonusTimer = 0;
		SoundPlayer.play(SoundIds.ids[11]);
	}
	
	public static final BuyMoneyDialog getInstance(){
		if(instance == null)
		{
			instance = new BuyMoneyDialog();
		}
		return instance;
	}
	
	/**
	 * Updates only the widgets whose field is flagged as present in action, but the values shown
	 * are read from the profile, not from action.
	 */
	public final void addText(NumericRecord action) {
		final NumericRecord setting  = ProfileUpdater.instance.getProfile();
		if(action.hasFirstShort()){
			this.timeLabel.setText(setting.getFirstShort()+"/"+setting.getSecondShort());
			// A present first short refreshes the count and starts a red blink, unless the label
			// is already red.
			if(this.timeLabel.getColor() != Color.RED)
			{
				this.textEffect = new  Blinker(this.timeLabel,Color.RED);
			}
		}
		
		if(action.hasFirstByte()){
			this.progressBar.setProgress(setting.getFirstByte());
		}
		
		
		if(action.hasSecondInt()){
			this.rewardIcon.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title1) + 
					setting.getFirstInt() + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money) +
					GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title2) +setting.getSecondInt() + 
					GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
		}
		
		if(action.hasSecondShort())
		{
			this.timeLabel.setText(setting.getFirstShort()+"/"+setting.getSecondShort());
			// A present second short blinks in colors[1] instead; if both shorts are flagged, this
			// blink replaces the red one.
			if(this.timeLabel.getColor() != ItemDescriptions.colors[1]){
				this.textEffect = new  Blinker(this.timeLabel,ItemDescriptions.colors[1]);
			}
		}
		
		if(action.hasFirstInt())
		{
			// A present first int updates the spend label and rebuilds the same reward text as the
			// second-int case.
			this.spendLabel.setText(setting.getFirstInt()+"");
			this.rewardIcon.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title1) + setting.getFirstInt() + 
					GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money) + 
					GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title2) +
					setting.getSecondInt() + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
		}
	}
	
	
	private final ActionListener buyListener = new ConfirmBuyListener(this);
	
	private final ActionListener exchangeListener = new ExchangeListener(this);
	
	@Override
	public final boolean canDrag()
	{
		// Dragging closes the dialog.
		ScreenStack.getInstance().close(this);
		return true;
	}
	
	@Override
	public final void fireRelease() {
		// Refreshes every field from the profile at once, unlike addText, which touches only
		// flagged fields.
		final NumericRecord setting  = ProfileUpdater.instance.getProfile();
		///>展示今日兑换信息
		this.timeLabel.setText(setting.getFirstShort()+"/"+setting.getSecondShort());
		this.progressBar.setProgress(setting.getFirstByte());
		this.spendLabel.setText(setting.getFirstInt()+"");
		this.rewardIcon.setText(GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title1) + setting.getFirstInt() + 
				GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_real_money) + 
				GameLoop.getInstance().getActivity().getResources().getString(R.string.buyMoney_title2) + 
				setting.getSecondInt() + GameLoop.getInstance().getActivity().getResources().getString(R.string.currency_game_money));
	}

	@Override
	protected final void onEnter() {
		super.onEnter();
		if(this.effectPlaying)
		{
			SpriteSkin sprite = (SpriteSkin)this.itemEffect.getSkin();
			if(sprite.isFinished())
			{
				// The main sprite is restarted up to three times, so it plays the first run plus
				// three more before going back to animation 0.
				if(this.effectCount < 3)
				{
					sprite.start();
					this.effectCount +=1;
				}
				else
				{
					sprite.setAnimation(0);
					this.effectPlaying = false;
					this.effectCount = 0;
				}
			}
		}
		
		if(this.bonusActive)
		{
			SpriteSkin sprite = (SpriteSkin)this.bonusItemEffect.getSkin();
			if(sprite.isFinished())
			{
				// The bonus sprite is not restarted; the 15th call after it finishes returns it to
				// animation 0 and blanks the bonus label.
				this.bonusTimer += 1;
				if(this.bonusTimer == 15)
				{
					this.bonusActive = false;
					sprite = (SpriteSkin)this.bonusItemEffect.getSkin();
					sprite.setAnimation(0);
					this.bonusLabel.setText(" ");
					this.bonusTimer = 0;
				}
			}
		}
		
		// Both float layers are created in the constructor, so checking progressFloat also covers
		// moneyFloat.
		if(this.progressFloat != null)
		{
			
			this.progressFloat.advance();
			this.moneyFloat.advance();
		}
		if(this.textEffect != null)
		{
			if( this.textEffect.tick())
			{
				this.textEffect = null;
			}
		}
	}
}
