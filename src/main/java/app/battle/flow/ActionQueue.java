/*
 * Runs one battle frame record, branching on its code: code 0 builds actor status bars on the
 * first update, code 1 plays action entries in step order through ActionRunner objects, code 2
 * hands one delayed action to DelayedAction, and code 3 plays HUD item effects. begin is called
 * once, then update every frame, and both switch on the same code. For code 1, advance moves the
 * runners whose mode equals the current step from pending to ready, and update drives them until
 * each has cancelled itself before advancing again. The finished flag tells the caller the record
 * is done.
 */
package app.battle.flow;

import com.data.frame.ExtendedRecord;
import com.data.frame.ItemGroup;
import com.data.frame.ItemSet;
import com.data.frame.ItemStats;
import com.data.frame.RecordBundle;
import com.data.frame.TableRecord;
import java.util.ArrayList;
import java.util.Iterator;
import mapp.access.GameLoop;

public final class ActionQueue {
    /**
     * Runners whose step has not been reached yet; a runner leaves this list when its step is
     * scanned, whether or not it runs.
     */
    private ArrayList pending = new ArrayList();
    private ArrayList itemEffects = new ArrayList();
    /**
     * Runners of the current step; update drops each one once it reports cancelled.
     */
    private ArrayList ready = new ArrayList();
    /**
     * Equals the number of entries, so a runner whose mode is not below this count is never
     * readied.
     */
    private int stepCount;
    private short currentStep;
    RecordBundle data;
    boolean running;
    boolean finished;
    private int waitTime;
    /**
     * advance sets this with waitTime 0, so the next update only marks the ready runners done, and
     * their own updates start on the call after that.
     */
    private boolean waiting;
    DelayedAction delayed;

    private ActionQueue(RecordBundle data) {
        this.data = data;
    }

    public static ActionQueue create(RecordBundle data) {
        return new ActionQueue(data);
    }

    // Moves the runners of the next step that has any into the ready list
    private void advance() {
        int size;
        // The step is not incremented when it yields runners, so the next call rescans it, finds
        // its runners already gone from pending and moves on. Example: modes 0, 0 and 2 ready two
        // runners at step 0, then nothing at step 1, then one runner at step 2.
        while(this.currentStep < this.stepCount) {
            this.ready.clear();
            // With nothing left pending no later step can yield runners, so the queue ends and the
            // tint is cleared.
            if ((size = this.pending.size()) <= 0) {
                this.finished = true;
                EffectManager.getInstance().panel.setColor(0);
                return;
            }

            // Walks backwards so removing by index does not skip the element that shifts into the
            // freed slot.
            for(int index = size - 1; index >= 0; --index) {
                ActionRunner runner;
                if ((runner = (ActionRunner)this.pending.get(index)).task.getMode() == this.currentStep) {
                    // Done or cancelled runners are dropped without being readied.
                    if (!runner.done && !runner.cancelled) {
                        this.ready.add(runner);
                        this.waitTime = 0;
                        this.waiting = true;
                    }

                    this.pending.remove(index);
                }
            }

            if (this.ready.size() != 0) {
                return;
            }

            ++this.currentStep;
        }

        this.finished = true;
        EffectManager.getInstance().panel.setColor(0);
    }

    final void begin() {
        byte flags;
        ItemStats stats;
        ItemSet itemSet;
        ItemGroup group;
        switch(this.data.getCode()) {
            case 0:
                break;
            case 1:
                group = this.data.getBody();

                int color = group.getTotal();
                ExtendedRecord[] entries;
                // A record with no entries finishes at once and never tints the panel.
                if ((entries = group.getEntries()) == null) {
                    this.finished = true;
                } else {
                    this.stepCount = entries.length;

                    int index;
                    for(index = 0; index < entries.length; ++index) {
                        this.pending.add(ActionRunner.create(entries[index], this));
                    }

                    // A nonzero total tints the panel until advance ends the queue and resets the
                    // colour to 0.
                    if (color != 0) {
                        EffectManager.getInstance().panel.setColor(color);
                    }

                    // Readies the first step that has runners right away, so update has work on
                    // its first call.
                    this.advance();
                }
                break;
            case 2:
                stats = this.data.getFooter();
                this.delayed = new DelayedAction();
                this.delayed.start(stats);
                break;
            case 3:
                itemSet = this.data.getTrailer();
                if (itemSet.getItems() != null) {
                    for(int index = 0; index < itemSet.getItems().length; ++index) {
                        HudEffect effect = HudEffect.create(itemSet.getItems()[index], 1, 0);
                        this.itemEffects.add(effect);
                    }
                }

                // flags is a byte, so a value with its top bit set is negative and applies none of
                // the bits. Example: 5 starts the blink and the flash but requests no offset.
                if ((flags = itemSet.getMode()) > 0) {
                    if ((flags & 1) > 0) {
                        EffectManager.getInstance().panel.startBlink();
                    }

                    if ((flags & 2) > 0) {
                        EffectManager.getInstance().panel.requestOffset();
                    }

                    if ((flags & 4) > 0) {
                        EffectManager.getInstance().panel.setFlashing(true);
                    }
                }
        }

    }

    final void update() {
        if (this.waiting) {
            if (this.waitTime > 0) {
                this.waitTime -= GameLoop.getInstance().getElapsedMillis();
            } else {
                ActionRunner runner;
                // Marks each live ready runner done, the flag the code 1 branch checks before
                // updating a runner.
                if (this.ready.size() > 0) {
                    Iterator iterator = this.ready.iterator();

                    while(iterator.hasNext()) {
                        if (!(runner = (ActionRunner)iterator.next()).done && !runner.cancelled) {
                            runner.done = true;
                        }
                    }
                }

                this.waitTime = 0;
                this.waiting = false;
            }
        } else {
            switch(this.data.getCode()) {
                case 0:
                    // Bars are added on the first update only; finished keeps later calls from
                    // adding them again.
                    if (!this.finished) {
                        TableRecord[] records = this.data.getHeader().getRecords();
                        for(int index = 0; index < records.length; ++index) {
                            EffectManager.getInstance().addEffect(ActorStatusBar.create(records[index]));
                        }

                        this.finished = true;
                    }
                    break;
                case 1:
                    Iterator runners = this.ready.iterator();

                    ActionRunner runner;
                    while(runners.hasNext()) {
                        // Only runners marked done are driven; each sets cancelled itself when its
                        // stages end or its actor bar is gone.
                        if ((runner = (ActionRunner)runners.next()).done) {
                            runner.update();
                        }
                    }

                    for(int index = this.ready.size() - 1; index >= 0; --index) {
                        if (((ActionRunner)this.ready.get(index)).cancelled) {
                            this.ready.remove(index);
                        }
                    }

                    // Once the whole step has been dropped, the next step with runners is readied.
                    if (this.ready.size() == 0) {
                        this.advance();
                    }
                    break;
                case 2:
                    this.delayed.tick();
                    break;
                case 3:
                    // Effects are updated without an actor bar, then the finished ones are
                    // removed, walking backwards so index removal skips nothing.
                    Iterator effects = this.itemEffects.iterator();

                    while(effects.hasNext()) {
                        ((HudEffect)effects.next()).update((ActorStatusBar)null);
                    }

                    for(int index = this.itemEffects.size() - 1; index >= 0; --index) {
                        if (((HudEffect)this.itemEffects.get(index)).finished) {
                            this.itemEffects.remove(index);
                        }
                    }

                    ItemSet itemSet = this.data.getTrailer();
                    // While bit 4 of the item set mode is set, the queue does not finish here even
                    // after every effect has ended.
                    if (this.itemEffects.size() == 0 && (itemSet.getMode() & 4) <= 0) {
                        this.finished = true;
                    }
            }

        }
    }
}
