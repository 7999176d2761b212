/*
 * Plays one action entry on the actor status bar found by the entry's version, as a stage machine
 * that ActionQueue.update advances once the runner is marked done. Stage 0 spends one call, stage
 * 1 removes referenced effects, and stage 2 either shows an overlay and waits for
 * ActionStepCallback or calls applyEffects directly. Stage 3 waits for the bar to report finished
 * and adds follow-up effects and damage, stage 4 waits for the bar's pending effects to empty, and
 * stage 5 sets cancelled so the queue drops the runner. A missing or dead bar cancels the runner
 * at any stage.
 */
package app.battle.flow;

import com.data.frame.ExtendedRecord;
import com.data.frame.ItemEntry;

public final class ActionRunner {
    /**
     * Current stage, 0 to 5; ActionStepCallback also moves it from 2 to 3.
     */
    byte stage;
    ExtendedRecord task;
    ActionQueue owner;
    boolean done;
    /**
     * Set when the runner ends, normally or because its bar is gone; ActionQueue then removes it
     * from the ready list.
     */
    boolean cancelled;
    /**
     * True while the stage 2 overlay is showing, so later calls do not show it again.
     */
    boolean loading;

    private ActionRunner(ExtendedRecord task, ActionQueue owner) {
        this.task = task;
        this.owner = owner;
    }

    public static ActionRunner create(ExtendedRecord task, ActionQueue owner) {
        return new ActionRunner(task, owner);
    }

    /**
     * Clears the bar's pending effects and its finished flag first, so stages 3 and 4 wait only on
     * what this call starts.
     */
    final void applyEffects() {
        ActorStatusBar bar = EffectManager.getInstance().findEffect(this.task.getVersion());
        bar.pendingEffects.clear();
        bar.finished = false;
        // A disabled entry marks the bar finished at once, so stage 3 does not wait for an
        // animation.
        if (this.task.isEnabled()) {
            byte weight;
            if ((weight = this.task.getWeight()) != 0) {
                bar.playOnce(weight);
                // Weights above 1 also set an animation trigger from actionTable, found by the
                // actor's model id with a linear scan; a model id with no row sets no trigger.
                // Example: model 97 with weight 3 reads row {97, 5, 4} at column 2, giving 4, and
                // passes 3.
                if (this.task.getWeight() > 1) {
                    weight = this.task.getWeight();
                    this.task.getVersion();
                    int modelId = EffectManager.getInstance().findEffect(this.task.getVersion()).actor.getModelId();
                    int row = -1;

                    for (int index = 0; index < actionTable.length; ++index) {
                        if (modelId == actionTable[index][0]) {
                            row = index;
                            break;
                        }
                    }

                    if (row >= 0) {
                        bar.actorAnim.setTrigger((byte) (actionTable[row][weight - 1] - 1), weight, new ItemEffectCallback(this));
                    }
                }
            }
        } else {
            bar.finished = true;
        }

        byte rank;
        // A negative rank skips the move. Ranks from 20 up index the second grid from zero, so
        // rank 23 reads rightPlaces[3].
        if ((rank = this.task.getRank()) >= 0) {
            short x;
            short y;
            // Ranks below 20 use the first position grid, higher ranks the second one
            if (rank < 20) {
                x = EffectManager.leftPlaces[rank][0];
                y = EffectManager.leftPlaces[rank][1];
            } else {
                x = EffectManager.rightPlaces[rank - 20][0];
                y = EffectManager.rightPlaces[rank - 20][1];
            }

            bar.syncAnimation(rank);
            bar.moveTo(x, y, this.task.getWeight());
        }

        if (this.task.getChildren() != null) {
            ItemEntry[] children = this.task.getChildren();

            for (int index = 0; index < children.length; ++index) {
                HudEffect effect;
                // Only non-null effects are tracked, and stage 4 waits until the bar's pending
                // list is empty again.
                if ((effect = bar.addEffect(children[index], 1)) != null) {
                    bar.pendingEffects.add(effect);
                }
            }
        }

        // Uses the same bits as a code 3 record in ActionQueue: 1 blinks, 2 requests the offset, 4
        // flashes. A total of 0 or below applies none.
        if (this.task.getTotal() > 0) {
            int flags = this.task.getTotal();
            if ((flags & 4) != 0) {
                EffectManager.getInstance().panel.setFlashing(true);
            }

            if ((flags & 1) != 0) {
                EffectManager.getInstance().panel.startBlink();
            }

            if ((flags & 2) != 0) {
                EffectManager.getInstance().panel.requestOffset();
            }
        }

    }

    final void update() {
        ActorStatusBar bar;
        // Every stage first checks that the bar still exists and is not dead.
        if ((bar = EffectManager.getInstance().findEffect(this.task.getVersion())) != null && !bar.isDead()) {
            switch(this.stage) {
                case 0:
                    ++this.stage;
                    break;
                case 1:
                    ItemEntry[] refs;
                    if ((refs = this.task.getRefs()) != null) {
                        for(int index = 0; index < refs.length; ++index) {
                            // Each reference's amount is passed to removeEffect as the key of the
                            // effect to remove.
                            bar.removeEffect(refs[index].getAmount());
                        }
                    }

                    ++this.stage;
                    this.loading = false;
                    break;
                case 2:
                    if (this.task.getValues() != null) {
                        // values needs at least two entries; the overlay is shown once and its
                        // callback moves the runner on.
                        if (!this.loading) {
                            byte variant = EffectManager.getInstance().findEffect(this.task.getVersion()).variant;
                            int[] values = this.task.getValues();
                            EffectManager.getInstance().showOverlay(variant, values[0], values[1], new ActionStepCallback(this));
                            this.loading = true;
                        }
                    } else {
                        // With no values, the same steps as ActionStepCallback run inline.
                        ++this.stage;
                        this.applyEffects();
                        this.loading = false;
                    }
                    break;
                case 3:
                    // A disabled entry already set finished in applyEffects, so this passes on the
                    // next call.
                    if (bar.finished) {
                        ActorStatusBar target = EffectManager.getInstance().findEffect(this.task.getVersion());
                        if (this.task.getLinks() != null) {
                            ItemEntry[] links = this.task.getLinks();

                            for(int index = 0; index < links.length; ++index) {
                                HudEffect effect;
                                // Link effects are tracked in pendingEffects for stage 4, while
                                // group effects below are added with 0 and are not tracked.
                                if ((effect = target.addEffect(links[index], 1)) != null) {
                                    target.pendingEffects.add(effect);
                                }
                            }
                        }

                        if (this.task.getGroups() != null) {
                            ItemEntry[] groups = this.task.getGroups();

                            for(int index = 0; index < groups.length; ++index) {
                                target.addEffect(groups[index], 0);
                            }
                        }

                        if (this.task.getItems() != null) {
                            for(int index = 0; index < this.task.getItems().length; ++index) {
                                // Items of type 2 are shown by ItemEffectCallback once the animation ends
                                if (this.task.getItems()[index].getPrice() != 2) {
                                    // Price 1 starts floating damage text; any price other than 1
                                    // and 2 goes to the bar's damage display.
                                    if (this.task.getItems()[index].getPrice() == 1) {
                                        DamageText.create(this.task.getItems()[index]).start();
                                    } else {
                                        target.addDamage(this.task.getItems()[index]);
                                    }
                                }
                            }
                        }

                        ++this.stage;
                        bar.finished = false;
                    }
                    break;
                case 4:
                    if (bar.pendingEffects.isEmpty()) {
                        ++this.stage;
                        bar.finished = false;
                    }
                    break;
                case 5:
                    this.task.getRank();
                    // Ends the runner and switches the flash off, which also stops a flash that
                    // applyEffects started.
                    this.cancelled = true;
                    EffectManager.getInstance().panel.setFlashing(false);
            }

        } else {
            this.cancelled = true;
            EffectManager.getInstance().panel.setFlashing(false);
        }
    }

    // Each row: actor model id, then the animation value used for weight 2 and weight 3
    public static final short[][] actionTable = new short[][]{{93, 3, 3}, {94, 3, 3}, {95, 3, 3}, {96, 4, 3}, {97, 5, 4}, {98, 3, 4}, {99, 3, 4}, {100, 2, 3}, {101, 3, 5}, {102, 3, 4}, {103, 3, 3}, {104, 3, 3}, {105, 3, 3}, {106, 3, 3}, {107, 3, 3}, {108, 3, 3}, {109, 3, 3}, {110, 4, 3}, {111, 3, 4}, {112, 4, 3}, {113, 4, 3}, {114, 3, 3}, {115, 4, 4}, {116, 3, 4}, {117, 4, 2}, {118, 3, 3}, {119, 2, 3}, {120, 3, 2}, {121, 3, 3}, {122, 5, 3}, {123, 3, 3}, {124, 3, 4}, {125, 3, 4}, {126, 4, 3}, {127, 3, 3}, {128, 4, 3}, {129, 3, 3}, {130, 3, 3}, {131, 3, 3}, {132, 3, 3}, {133, 3, 4}, {134, 3, 2}, {135, 3, 3}, {136, 3, 3}, {137, 3, 3}, {138, 4, 3}, {139, 3, 4}, {140, 3, 3}, {141, 2, 4}, {142, 3, 4}, {143, 3, 3}, {144, 3, 3}, {145, 3, 3}, {146, 3, 3}, {147, 3, 3}, {148, 3, 3}, {149, 3, 3}, {150, 3, 3}, {151, 3, 3}, {152, 3, 3}, {153, 3, 3}, {154, 4, 3}, {155, 2, 3}, {156, 3, 3}, {157, 3, 4}, {158, 3, 3}, {159, 3, 3}, {160, 3, 4}, {161, 3, 3}, {162, 3, 4}, {163, 3, 3}, {164, 3, 3}, {165, 3, 4}, {166, 2, 4}, {167, 3, 3}, {168, 3, 3}, {169, 3, 3}, {170, 3, 3}, {171, 3, 3}, {172, 4, 5}, {173, 3, 4}, {174, 5, 3}, {175, 4, 4}, {176, 4, 3}, {177, 4, 4}, {178, 4, 4}, {179, 4, 5}, {180, 4, 3}, {181, 3, 4}, {182, 3, 5}, {183, 3, 4}, {184, 6, 4}};
}
