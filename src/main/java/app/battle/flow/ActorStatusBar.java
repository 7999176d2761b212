/*
 * Draws one battle actor: its sprite, an SP bar, an HP bar above that, its name, two layers of
 * attached effect sprites and a queue of damage numbers, and advances all of them each frame.
 * create places the actor on the left or right slot tables by priority. update then animates,
 * prunes finished effects, runs only the first queued DamageText and steps a small state machine
 * for moves and death. DamageText writes back currentHp and calls refreshHp, setSp or die, so the
 * HP bar changes only when a number reaches full opacity. The five bar drawables are static and
 * come from GameLoop's activity, so that activity must exist before the class is first touched.
 */
package app.battle.flow;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.data.frame.ItemEntry;
import com.data.frame.Metrics;
import com.data.frame.TableRecord;
import com.tx.wxii_project.R;

import mapp.access.GameLoop;
import mapp.cache.ImageManager;

import sprite.AnimatedSprite;
import sprite.FadeIn;
import sprite.FadeOut;
import sprite.PlayMode;
import sprite.SpriteData;

import ui.text.HAlign;
import ui.text.TextPainter;
import ui.text.VAlign;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

public final class ActorStatusBar
{
  private final byte barHeight = 6;
  /**
   * Full bar length in pixels. Every fill is scaled to 0..60 and drawn from posX - barHalfWidth,
   * so barHalfWidth must stay half of this.
   */
  private final byte barWidth = 60;
  private final byte barHalfWidth = 30;
  private final byte kindOne = 1;
  private final byte kindTwo = 2;
  private final byte kindThree = 3;
  private final byte kindZero = 0;
  private int moveX;
  private int moveY;
  private ArrayList<HudEffect> frontEffects = new ArrayList<HudEffect>();
  private ArrayList<HudEffect> backEffects = new ArrayList<HudEffect>();
  private ArrayList<DamageText> damageTexts = new ArrayList<DamageText>();
  /**
   * update only prunes finished entries from this list; nothing here draws or updates them.
   */
  ArrayList pendingEffects = new ArrayList();
  private AnimatedSprite overdriveAnim;

  TableRecord actor;
  byte variant;
  int posX;
  int posY;
  AnimatedSprite actorAnim;

  int currentHp;
  /**
   * Pixel width of the HP fill, 0..60, from the same 60-pixel scale as barWidth.
   */
  private byte hpFill;

  /**
   * 0 draws a normal SP bar; 1 (extra above 100) draws a full bar with a second layer of width
   * spFill.
   */
  private byte spMode;

  private short spFill;
  boolean finished;
  /**
   * Height of the actor's label area; both bars, the name, effects and damage numbers are placed
   * this many pixels above posY.
   */
  int yOffset;

  private static Drawable hpBack;
  private static Drawable hpFore;
  private static Drawable spBack;
  private static Drawable spFore;
  private static Drawable spLast;

  // Known label heights by sprite id; any other sprite uses its own value.
  private short findHeight(int spriteId, SpriteData spriteData)
  {
	    // Linear scan of heightById. For example, sprite id 100 gives 155; an id not in the table
	    // falls back to spriteData.getFlags().
	    int found = 0;
	    short k;
	  for (k = 0; k < heightById.length; k ++)
	        if (heightById[k][0] == spriteId)
	        {
	          found = 1;
	          // k is reused to hold the found height, and the break leaves before k++ can change
	          // it.
	          k = heightById[k][1];
	          break;
	        }
	    if (found == 0)
	      k = spriteData.getFlags();
      return k;
  }

  private boolean overdrive;

  private void updateOverdrive()
  {
    int sp = this.actor.getExtra();
    // Extra of 100 or more shows the overdrive sprite. updateSpBar only switches mode above 100,
    // so at exactly 100 the overdrive shows over a full mode-0 bar.
    if (sp > 99)
    {
      if (this.overdriveAnim == null)
      {
        try
        {
          // Sprite 1063 is loaded once and kept when SP falls again. If loading fails the field
          // stays null and draw skips it.
          this.overdriveAnim = new AnimatedSprite(ImageManager.loadSprite(1063));
          this.overdriveAnim.setSpriteIndex(0);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
      }
      this.overdrive = true; }
    else
    {
      this.overdrive = false;
    }
  }

  private void updateSpBar()
  {
    if (this.actor.getExtra() > 100)
    {
      this.spMode = 1;
      // Example: extra 150 gives (50 * 60 / 100) = 30 pixels of second-layer fill; extra 40 in
      // mode 0 gives 24.
      this.spFill = (byte) ((this.actor.getExtra() - 100) * barWidth / 100);
    }
    else
    {
      this.spMode = 0;
      this.spFill = (byte) (this.actor.getExtra() * barWidth / 100);
    }
  }

  private ActorStatusBar(TableRecord actor) {
    super();
    
    int priority;
    this.actor = actor;
    priority = this.actor.getPriority();
    // Priorities 0..19 index leftPlaces directly. Priorities 20 and up index rightPlaces at
    // priority - 20 and get variant 1, which flips the sprite and the effects.
    if (priority < 20)
    {
      this.posX = EffectManager.leftPlaces[priority][0];
      this.posY = EffectManager.leftPlaces[priority][1];
      this.variant = 0;
    }
    else
    {
      this.posX = EffectManager.rightPlaces[priority - 20][0];
      this.posY = EffectManager.rightPlaces[priority - 20][1];
      this.variant = 1;
    }
    
    // If sprite loading throws, actorAnim stays null and the remaining fields keep their defaults.
    // draw and update then do nothing for this actor.
    try
    {
        SpriteData spriteData = ImageManager.loadSprite(this.actor.getSize());
        this.actorAnim = new AnimatedSprite();
        this.actorAnim.setData(spriteData);
        this.actorAnim.setSpriteIndex(this.actor.getLevel());
        this.actorAnim.setMode(PlayMode.LOOP_ACTION);
        if (this.variant == 1)
        	this.actorAnim.flipDirection();
      
      // HP fill is getLength() over getOffset() on the 60-pixel scale; for example 300 of 1200
      // gives 15.
      this.hpFill = ((byte)(int)(60.0D * ((double) this.actor.getLength() / this.actor.getOffset())));
      updateSpBar();
      updateOverdrive();
      // From here on, currentHp changes only when a DamageText finishes its fade-in.
      this.currentHp = this.actor.getLength();
      this.yOffset = findHeight(this.actor.getSize(), spriteData);
    }
    catch (Exception e)
    {
    }
    
  }

  static final ActorStatusBar create(TableRecord actor)
  {
    return new ActorStatusBar(actor);
  }

  /**
   * Level-8 entries get no list slot and this returns null, because the HudEffect constructor
   * hands them to the panel listener. Quality 0 goes to frontEffects, drawn before the actor
   * sprite; any other quality goes to backEffects, drawn after it.
   */
  final HudEffect addEffect(ItemEntry itemEntry, int playMode)
  {
    HudEffect effect = HudEffect.create(itemEntry, playMode, this.variant);
    if (itemEntry.getLevel() != 8)
    {
      if (itemEntry.getQuality() == 0)
        this.frontEffects.add(effect);
      else
        this.backEffects.add(effect);
    }
    else
      effect = null;
    return effect;
  }

  /**
   * Sets facing from an animation code. Below 20, a remainder under 3 when divided by 6 makes the
   * sprite reversed; at 20 and up, the rule is inverted on code - 20. For example, 2 gives
   * reversed, 4 gives not reversed, 22 gives not reversed and 25 gives reversed.
   */
  final void syncAnimation(byte animMode)
  {
    if (animMode < 20)
    {
      if (animMode % 6 < 3)
      {
        if (!this.actorAnim.isReversed())
        	this.actorAnim.flipDirection();
      }
      else if (this.actorAnim.isReversed())
        this.actorAnim.flipDirection();
    }
    else if ((animMode - 20) % 6 < 3)
    {
      if (this.actorAnim.isReversed())
        this.actorAnim.flipDirection();
    }
    else if (!this.actorAnim.isReversed())
      this.actorAnim.flipDirection();
  }

  /**
   * Removes only the first effect whose data amount matches, searching frontEffects first and
   * backEffects only if none matched. Removal happens after the iteration loop has ended.
   */
  final void removeEffect(int amount)
  {
    Iterator frontIterator = this.frontEffects.iterator();
    HudEffect frontEffect;
    do
    {
      if (!frontIterator.hasNext())
      {
        Iterator backIterator = this.backEffects.iterator();
        HudEffect backEffect;
        do
        {
          if (!backIterator.hasNext())
            return;
          backEffect = (HudEffect)backIterator.next();
        }
        while (backEffect.effectData.getAmount() != amount);
        backEffect.release();
        this.backEffects.remove(backEffect);
        return;
      }
      frontEffect = (HudEffect)frontIterator.next();
    }
    while (frontEffect.effectData.getAmount() != amount);
    frontEffect.release();
    this.frontEffects.remove(frontEffect);
  }

  boolean actionDone;
  byte state;
  /**
   * Starts a move. update waits for the fade-out to reach alpha 0, jumps to (moveX, moveY), fades
   * back in and returns to state 0. Weight 2 uses a 50 fade, any other weight 40.
   */
  public final void moveTo(int x, int y, byte weight)
  {
    this.state = 1;
    if (weight == 2)
      this.actorAnim.addEffect(new FadeOut(50));
    else
      this.actorAnim.addEffect(new FadeOut(40));
    this.moveX = x;
    this.moveY = y;
    this.actorAnim.setSpriteIndex(this.actor.getLevel());
    this.actorAnim.setMode(PlayMode.LOOP_ACTION);
  }

  final void draw(Canvas canvas)  {
    if (this.actorAnim != null) {
        int x = this.posX;
        int y = this.posY;
        int left = x - barHalfWidth;
        // The SP bar is the 6-pixel strip directly above posY - yOffset, spanning posX ± 30.
        Rect rect = new Rect(left, y - this.yOffset - barHeight, x + barHalfWidth, y - this.yOffset);
        // Mode 0 draws an empty back with a fill of width spFill. Mode 1 draws a full foreground
        // with spLast on top for the amount over 100.
        if (this.spMode == 0) {
            spBack.setBounds(rect);
            spBack.draw(canvas);
            if (this.spFill > 0) {
                rect.right = left + this.spFill;
                spFore.setBounds(rect);
                spFore.draw(canvas);
            }
        } else {
            spFore.setBounds(rect);
            spFore.draw(canvas);
            if (this.spFill > 0) {
                rect.right = left + this.spFill;
                spLast.setBounds(rect);
                spLast.draw(canvas);
            }
        }
        rect.right = x + barHalfWidth;
        // Moves the strip up 7 pixels (6 high plus a 1-pixel gap) so the HP bar sits just above
        // the SP bar.
        rect.top = (-7 + rect.top);
        rect.bottom = (barHeight + rect.top);
        hpBack.setBounds(rect);
        hpBack.draw(canvas);
        if (this.hpFill > 0) {
            rect.right = left + this.hpFill;
            hpFore.setBounds(rect);
           hpFore.draw(canvas);
        }
        for (HudEffect effect : this.frontEffects) {
        	effect.draw(canvas, x, y, this.yOffset);
        }

        if (this.actorAnim != null) {
            if ((this.overdriveAnim != null) && (this.overdrive)) {
                this.overdriveAnim.draw(canvas, x, y);
            }
            this.actorAnim.draw(canvas, x, y);
        }

        for (HudEffect effect : this.backEffects) {
        	effect.draw(canvas, x, y, this.yOffset);
        }

        // The name is drawn 36 pixels above the label area, above both bars.
        int fontSize = actor.getIndex();
        TextPainter.drawOutlinedText(canvas, actor.getName(), x, y - this.yOffset - 12 - 22 - 2, 
                HAlign.Center, VAlign.Top, 0xff000000, fontSize, 18);
       
        // Every queued text is passed to draw, but only the one started by update is active; the
        // others draw nothing.
        for (DamageText dmgText : this.damageTexts) {
        	dmgText.draw(canvas, x, y - this.yOffset - 35);
        }
    }
  }



  /**
   * When HP is already 0, new numbers are not queued and any pending ones are dropped.
   */
  final void addDamage(Metrics metrics)  {
    if (this.currentHp > 0)
    {
      this.damageTexts.add(DamageText.create(metrics));
    }
    else {
      this.damageTexts.clear();
    }
	    
  }

  public final void setSp(short sp)
  {
    this.actor.setExtra(sp);
    updateSpBar();
    updateOverdrive();
  }

  /**
   * Only exactly 0 counts as dead; a negative currentHp returns false.
   */
  final boolean isDead()
  {
    boolean result;
    if (this.currentHp != 0)
      result = false;
    else
      result = true;
    return result;
  }

  /**
   * Returns the tick length so the caller can wait. When the one-shot ends, update sets finished
   * and returns the sprite to its looping index.
   */
  final int playOnce(int spriteIndex)
  {
    this.actorAnim.setSpriteIndex(spriteIndex);
    this.actorAnim.setMode(PlayMode.ONCE_ACTION);
    return this.actorAnim.countTicks(spriteIndex);
  }

  /**
   * Fade-out of 10. update sets actionDone once alpha reaches 0. The actor sprite itself is
   * released only by dispose.
   */
  final void die()
  {
    this.state = 3;
    this.actorAnim.addEffect(new FadeOut(10));
    for (HudEffect effect : this.frontEffects)
    {
      effect.release();
    }
    for (HudEffect effect : this.backEffects)
    {
        effect.release();
    }
    frontEffects.clear();
    backEffects.clear();
  }

  /**
   * After this, actorAnim is null, so draw and update return at once.
   */
  final void dispose()
  {
    for (HudEffect effect : this.frontEffects)
    {
      effect.release();
    }
    for (HudEffect effect : this.backEffects)
    {
      effect.release();
    }
    this.frontEffects.clear();
    this.backEffects.clear();
    this.actorAnim.release();
    this.actorAnim = null;
    if (this.overdriveAnim != null)
    {
      this.overdriveAnim.release();
      this.overdriveAnim = null;
    }
  }

  final boolean isAnimDone()
  {
    return this.actorAnim.isFinished();
  }

  final void update(){
		  if (this.actorAnim == null) return;
			  this.actorAnim.update();
			  if (this.overdriveAnim != null) {
				  this.overdriveAnim.update();
			  }
			  // Walks each list backwards with a ListIterator, so removing the current entry does
			  // not disturb the ones still to visit.
			  ListIterator itor = this.frontEffects.listIterator(this.frontEffects.size());
			  
			  while (itor.hasPrevious()) {
				HudEffect effect = (HudEffect)itor.previous();
			    if (effect.finished) {
			      itor.remove();
			    } else {
			      effect.update(this);
			    }
			  }
			    
			    itor = this.backEffects.listIterator(this.backEffects.size());
			    
			    while (itor.hasPrevious())
			    {
			      HudEffect effect = (HudEffect)itor.previous();
			      
			      if (effect.finished)
			        itor.remove();
			      else
			        effect.update(this);
			    }
			    itor = this.pendingEffects.listIterator(this.pendingEffects.size());
			    
			    while (itor.hasPrevious())
			    {
			      HudEffect effect = (HudEffect)itor.previous();
			      
			      if (effect.finished)
			        itor.remove();
			    }
			    
			    if ((this.actorAnim != null) && (this.actorAnim.getMode() == PlayMode.ONCE_ACTION) && (this.actorAnim.isFinished()))
			    {
			      this.finished = true;
			      this.actorAnim.setSpriteIndex(this.actor.getLevel());
			      this.actorAnim.setMode(PlayMode.LOOP_ACTION);
			    }
			    // A second pass removes effects that became finished during their own update
			    // earlier in this frame.
			    itor = this.frontEffects.listIterator(this.frontEffects.size());
			    while (itor.hasPrevious())
			    {
			      HudEffect effect = (HudEffect)itor.previous();
			      if (effect.finished) {
			        itor.remove();
			      }
			    }
			    itor = this.backEffects.listIterator(this.backEffects.size());
			    while (itor.hasPrevious())
			    {
			      HudEffect effect = (HudEffect)itor.previous();
			      if (effect.finished) {
			        itor.remove();
			      }
			    }
			    // Only the head of the queue runs, so numbers appear one after another. It is
			    // removed once its update reports done.
			    if (this.damageTexts.size() > 0)
			    {
			      DamageText damageText = this.damageTexts.get(0);
			      
			      if (!damageText.isActive()) {
			        damageText.start();
			      }
			      if (damageText.update()) {
			        this.damageTexts.remove(0);
			      }
			    }
			    if (this.actorAnim != null)
			    {
			      // state 1: fading out before a move, 2: fading in after it, 3: dying
			      int alpha = this.actorAnim.getAlpha();
			      // State 0 reports finished on every frame, so a bar that is not moving or dying
			      // always reads as finished.
			      switch (this.state)
			      {
			      case 0:
			        this.finished = true;
			        break;
			      case 1:
			        // At full transparency the actor is moved, so the jump is never visible.
			        if (alpha == 0)
			        {
			          this.posX = this.moveX;
			          this.posY = this.moveY;
			          this.state = 2;
			          this.actorAnim.addEffect(new FadeIn(40));
			        }
			        break;
			      case 2:
			        if (alpha == 255)
			        {
			          this.finished = true;
			          this.state = 0;
			        }
			        break;
			      case 3:
			        if (alpha != 0)
			          break;
			        this.actionDone = true;
			        this.state = 0;
			      }
		    }
  }

  public final void refreshHp()
  {
    // Same scale as the constructor; for example currentHp 600 of 1200 gives a fill of 30.
    this.hpFill = (byte) (int) (60.0D * ((double) this.currentHp / this.actor.getOffset()));
  }

  static
  {
    // Each drawable is fetched once for all bars and re-bounded before every draw.
    ActorStatusBar.hpBack=GameLoop.getInstance().getActivity().getResources().getDrawable(R.drawable.hp_bar_back);
    ActorStatusBar.hpFore=GameLoop.getInstance().getActivity().getResources().getDrawable(R.drawable.hp_bar_fore);
    ActorStatusBar.spBack = GameLoop.getInstance().getActivity().getResources().getDrawable(R.drawable.sp_bar_back);
    ActorStatusBar.spFore = GameLoop.getInstance().getActivity().getResources().getDrawable(R.drawable.sp_bar_fore);
    ActorStatusBar.spLast = GameLoop.getInstance().getActivity().getResources().getDrawable(R.drawable.sp_bar_last);
  }

  /**
   * Pairs of {sprite id, label height} scanned by findHeight.
   */
  private final short[][] heightById = { { 93, 130 }, { 94, 130 }, { 95, 122 }, { 96, 121 }, { 97, 140 }, { 98, 125 }, { 99, 120 }, { 100, 155 }, { 101, 155 }, { 102, 138 }, { 103, 147 }, { 104, 120 }, { 105, 143 }, { 106, 165 }, { 107, 127 }, { 108, 155 }, { 109, 117 }, { 110, 140 }, { 111, 137 }, { 112, 123 }, { 113, 132 }, { 114, 120 }, { 115, 152 }, { 116, 142 }, { 117, 131 }, { 118, 127 }, { 119, 130 }, { 120, 145 }, { 121, 155 }, { 122, 134 }, { 123, 122 }, { 124, 113 }, { 125, 165 }, { 126, 131 }, { 127, 142 }, { 128, 120 }, { 129, 137 }, { 130, 134 }, { 131, 127 }, { 132, 137 }, { 133, 140 }, { 134, 135 }, { 135, 128 }, { 136, 120 }, { 137, 110 }, { 138, 130 }, { 139, 145 }, { 140, 140 }, { 141, 120 }, { 142, 123 }, { 143, 137 }, { 144, 148 }, { 145, 131 }, { 146, 137 }, { 147, 123 }, { 148, 125 }, { 149, 138 }, { 150, 141 }, { 151, 125 }, { 152, 132 }, { 153, 122 }, { 154, 135 }, { 155, 160 }, { 156, 122 }, { 157, 104 }, { 158, 145 }, { 159, 127 }, { 160, 147 }, { 161, 137 }, { 162, 114 }, { 163, 150 }, { 164, 127 }, { 165, 132 }, { 166, 138 }, { 167, 130 }, { 168, 133 }, { 169, 145 }, { 170, 140 }, { 171, 132 }, { 172, 133 }, { 173, 131 }, { 174, 137 }, { 175, 137 }, { 176, 119 }, { 177, 132 }, { 178, 130 }, { 179, 130 }, { 180, 123 }, { 181, 127 }, { 182, 104 }, { 183, 140 }, { 184, 127 } };
}
