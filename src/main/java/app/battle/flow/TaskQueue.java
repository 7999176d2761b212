/*
 * Runs ActionQueues built from RecordBundles in step order through one shared instance. enqueue
 * fills pending. Each update call advances the running queues and drops finished ones; once none
 * are running, it lets advance start the queues for the next step. The cursor is the step being
 * started, and finished is set once both lists are empty.
 */
package app.battle.flow;

import java.util.ArrayList;
import com.data.frame.RecordBundle;

public final class TaskQueue {
	static final TaskQueue instance = new TaskQueue();
   private ArrayList pending = new ArrayList();
   private ArrayList running = new ArrayList();
   private boolean finished;
   private int cursor;

   final ActionQueue peekPending() {
      return this.pending.size() > 0?(ActionQueue)this.pending.get(this.pending.size() - 1):null;
   }

   final void enqueue(RecordBundle bundle) {
      this.pending.add(ActionQueue.create(bundle));
   }

   final void update() {
      for(ActionQueue each : (ArrayList<ActionQueue>)this.running) {
         each.update();
      }

      // Iterates backwards so that removing an index does not shift entries not yet checked.
      for(int idx = this.running.size() - 1; idx >= 0; --idx) {
         if(((ActionQueue)this.running.get(idx)).finished) {
            this.running.remove(idx);
         }
      }

      if(this.running.size() == 0) {
         this.advance();
      }

      if(this.pending.size() == 0 && this.running.size() == 0) {
         this.finished = true;
      }

   }

   final void reset() {
      this.cursor = 0;
      this.pending.clear();
      this.running.clear();
   }

   // starts every pending queue whose step matches the cursor, then moves the cursor on
   final void advance() {
      // While EffectManager reports dirty, nothing starts and the cursor stays where it is.
      if(!EffectManager.getInstance().dirty) {
         int count = this.pending.size();
         if(count > 0) {
            // Example: pending steps 0, 0, 2 with cursor 0 start both step-0 queues and move the
            // cursor to 1. The next call matches nothing and moves it to 2, and the call after
            // that starts the step-2 queue.
            for(int idx = count - 1; idx >= 0; --idx) {
               ActionQueue queue;
               if((queue = (ActionQueue)this.pending.get(idx)).data.getStepIndex() == this.cursor) {
                  queue.running = true;
                  queue.begin();
                  this.running.add(queue);
                  this.pending.remove(idx);
               }
            }

            ++this.cursor;
         }

      }
   }
}
