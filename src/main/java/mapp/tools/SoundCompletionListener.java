/*
 * Cleans up a one-shot SoundPlayer when its MediaPlayer finishes. It releases the player, removes
 * the owner from SoundPlayer.playing, then fires and clears the owner's listener. Looping players
 * are left untouched.
 */
package mapp.tools;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {
   final SoundPlayer owner;

   SoundCompletionListener(SoundPlayer owner) {
      this.owner = owner;
   }

   public final void onCompletion(MediaPlayer mediaPlayer) {
      if(!this.owner.player.isLooping()) {
         this.owner.started = false;
         if(this.owner.player != null) {
            this.owner.player.stop();
            this.owner.player.release();
         }

         this.owner.player = null;
         int index = SoundPlayer.playing.indexOf(this.owner);
         if(index >= 0) {
            SoundPlayer.playing.remove(index);
         }

         if(this.owner.listener != null) {
            // The listener is cleared after the call, so it fires once per completion.
            this.owner.listener.onAction(null, null);
            this.owner.listener = null;
         }
      }

   }
}
