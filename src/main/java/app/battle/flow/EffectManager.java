/*
 * Singleton that runs a battle scene. It holds ActorStatusBar entries, drives the shared TaskQueue
 * and plays an optional full-screen overlay animation. loadScene builds bars from the first two
 * header entries and queues the rest as tasks; start then lets update advance the queue each
 * frame. drawEffects sorts the bars by posY and draws them with the overlay on top. The overlay
 * callback runs when its animation finishes, and reset disposes everything for the next battle.
 */
package app.battle.flow;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.events.ActionListener;
import app.template.ResourcePaths;
import com.data.frame.Frame;
import com.data.frame.RecordBundle;
import com.data.frame.Section;
import com.data.frame.TableRecord;
import mapp.access.GameLoop;
import mapp.cache.ImageManager;
import sprite.AnimatedSprite;
import sprite.PlayMode;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EffectManager {

	private static EffectManager instance;
	/**
	 * Flag 1 is Paint.ANTI_ALIAS_FLAG.
	 */
	public static Paint sharedPaint = new Paint(1);

	/**
	 * Holds ActorStatusBar objects. Copy-on-write lets the loops here iterate over a snapshot
	 * while entries are added.
	 */
	private CopyOnWriteArrayList effects;
	private Frame sceneData;
	private boolean started;
	private boolean overlayVisible;
	private AnimatedSprite overlayAnim;
	private Rect overlayRect;
	private Paint overlayPaint;
	private ActionListener overlayCallback;
	BattleRenderer panel;
	/**
	 * Set once onTick has begun a kind-2 action, so no further action is begun there until reset
	 * clears the flag.
	 */
	boolean dirty;
	private static final int[] emptyInts = new int[0];
	// Battle places {x, y} by formation place 0..8 (front column first): the left side, then the right.
	public static final short[][] leftPlaces = {{330, 180}, {330, 270}, {330, 360}, {230, 180}, {230, 270}, {230, 360}, {130, 180}, {130, 270}, {130, 360}};
	/**
	 * Same rows as leftPlaces; x runs from 524 in the front column to 724 in the back.
	 */
	public static final short[][] rightPlaces = {{524, 180}, {524, 270}, {524, 360}, {624, 180}, {624, 270}, {624, 360}, {724, 180}, {724, 270}, {724, 360}};

	private EffectManager() {
		effects = new CopyOnWriteArrayList();
	}

	/**
	 * Static and reads the instance field, so getInstance must have run first. It disposes every
	 * bar before clearing the list.
	 */
	public static final void reset() {
		TaskQueue.instance.reset();
		EffectManager manager;
		Iterator iter;
		manager = EffectManager.instance;
		iter = manager.effects.iterator();
		while (iter.hasNext()) {
			ActorStatusBar effect = (ActorStatusBar) iter.next();
			effect.dispose();
		}
		manager.effects.clear();
		manager.started = false;
		if (manager.overlayAnim != null) {
			// Released here and rebuilt by the next showOverlay.
			manager.overlayAnim.release();
			manager.overlayAnim = null;
		}
		manager.dirty = false;
	}

	private void loadEffects(RecordBundle sceneData) {
		TableRecord[] items;
		int i;
		ActorStatusBar effect;
		// Each table entry in the bundle becomes one status bar, appended in order.
		items = sceneData.getHeader().getEntries();
		for (i = 0; i < items.length; i = i + 1) {
			effect = ActorStatusBar.create(items[i]);
			this.effects.add(effect);
		}
	}

	public static final EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}

	static void clearEffectCache() {
		DamageText.loadResources();
	}

	/**
	 * Returns the first bar whose actor kind matches, or null when none does.
	 */
	final ActorStatusBar findEffect(int kind) {
		Iterator iter;
		ActorStatusBar effect;
		iter = this.effects.iterator();
		while (iter.hasNext()) {
			effect = (ActorStatusBar) iter.next();
			if (effect.actor.getKind() == kind) {
				return effect;
			}
		}
		return null;
	}

	public final void addEffect(ActorStatusBar effect) {
		this.effects.add(effect);
	}

	final void drawEffects(Canvas canvas) {
		int pass;
		int idx;
		ActorStatusBar current;
		ActorStatusBar next;
		Iterator iter;
		ActorStatusBar effect;
		// order the effects by posY before drawing them
		try {
			// An in-place bubble sort using set calls. Any exception is swallowed, so the bars are
			// still drawn, possibly partly sorted.
			if (this.effects.size() > 1) {
				for (pass = 0; pass < this.effects.size(); pass = pass + 1) {
					for (idx = 0; idx < this.effects.size() - pass - 1; idx = idx + 1) {
						// Null slots are skipped rather than moved.
						if (this.effects.get(idx) == null || this.effects.get(idx + 1) == null) {
							continue;
						} else {
							current = (ActorStatusBar) this.effects.get(idx);
							next = (ActorStatusBar) this.effects.get(idx + 1);
							// Lower posY ends up earlier, so bars lower on the screen draw later
							// and on top. The strict comparison keeps equal posY values in their
							// existing order.
							if (current.posY > next.posY) {
								this.effects.set(idx, next);
								this.effects.set(idx + 1, current);
							}
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		iter = this.effects.iterator();
		while (iter.hasNext()) {
			effect = (ActorStatusBar) iter.next();
			// Bars whose actionDone flag is set stay in the list but are not drawn.
			if (!effect.actionDone) {
				effect.draw(canvas);
			}
		}
		// Drawn last, over all bars: the full-screen rect, then the animation at the screen's
		// centre x and a fixed y of 173.
		if (this.overlayVisible) {
			canvas.drawRect(this.overlayRect, this.overlayPaint);
			this.overlayAnim.draw(canvas,
					this.overlayRect.centerX(), 173.0F);
		}
	}

	final void setSceneData(Frame sceneData) {
		this.sceneData = sceneData;
	}

	final boolean showOverlay(byte kind, int frameA, int frameB,
			ActionListener callback) {
		String pathA;
		String pathB;
		// Hidden first, so a null callback leaves the overlay off and the method returns false.
		this.overlayVisible = false;
		if (this.overlayAnim == null) {
			// Built on first use and reused afterwards: a play-once sprite, a rect the size of the
			// screen and a filled anti-aliased paint.
			try {
				this.overlayAnim = new AnimatedSprite(ImageManager.loadSprite(2594));
				this.overlayAnim.setMode(PlayMode.ONCE_ACTION);
				this.overlayRect = new Rect(0, 0, GameLoop.getInstance().getScreenWidth(), GameLoop.getInstance().getScreenHeight());
				this.overlayPaint = new Paint(1);
				this.overlayPaint.setColor(2130706432);
				this.overlayPaint.setStyle(Paint.Style.FILL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Images 1 and 2 are loaded for this showing and removed again in update when the
		// animation ends; kind selects the sprite index.
		if (callback != null) {
			pathA = ResourcePaths.getPath((byte) 7, frameA);
			this.overlayAnim.putImage(1, pathA);
			pathB = ResourcePaths.getPath((byte) 7, frameB);
			this.overlayAnim.putImage(2, pathB);
			this.overlayAnim.resetFrame();
			this.overlayAnim.setSpriteIndex(kind);
			this.overlayCallback = callback;
			this.overlayVisible = true;
		}
		return this.overlayVisible;
	}

	public final void onTick() {
		ActionQueue action;
		if (!this.dirty) {
			// Only a pending action of kind 2 is begun here; actions of other kinds are not
			// touched.
			action = TaskQueue.instance.peekPending();
			if (action != null && action.data.getKind() == 2) {
				action.begin();
				action.delayed.execute();
				this.dirty = true;
			}
		}
	}

	final void checkSceneData() {
		if (this.sceneData.getIndices() == null) {
		}
	}

	public final void start() {
		// update advances TaskQueue only after this flag is set.
		this.started = true;
		TaskQueue.instance.advance();
	}

	public final void loadScene() {
		Section section;
		int i;
		section = this.sceneData.getHeader();
		// Entries 0 and 1 become status bars, and every later entry is queued as a task.
		loadEffects(section.getEntries()[0]);
		loadEffects(section.getEntries()[1]);
		for (i = 2; i < section.getEntries().length; i = i + 1) {
			TaskQueue.instance.enqueue(section.getEntries()[i]);
		}
	}

	final void update() {
		Iterator iter;
		ActorStatusBar effect;
		if (this.started) {
			TaskQueue.instance.update();
		}
		iter = this.effects.iterator();
		while (iter.hasNext()) {
			effect = (ActorStatusBar) iter.next();
			effect.update();
		}
		if (this.overlayVisible && this.overlayAnim != null) {
			this.overlayAnim.update();
			// The callback is nulled after its call, so each showing triggers it once.
			if (this.overlayAnim.isFinished()) {
				this.overlayVisible = false;
				if (this.overlayCallback != null) {
					this.overlayCallback.onAction(null, null);
					this.overlayCallback = null;
				}
				this.overlayAnim.removeImage(1);
				this.overlayAnim.removeImage(2);
			}
		}
	}
}
