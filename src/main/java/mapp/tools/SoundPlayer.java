/*
 * Wraps one Android MediaPlayer per sound. setSource picks a raw resource and loop mode,
 * setPlaying creates and starts the player or stops and releases it, and pause and resume act only
 * while started. The static play method creates a separate non-looping SoundPlayer for each
 * effect, lowers every sound still in the shared playing list to volume 0.3 and then adds the new
 * one. SoundCompletionListener removes each finished sound from that list. The static enabled flag
 * gates play and setPlaying but not pause or resume.
 */
package mapp.tools;

import android.media.MediaPlayer;

import app.events.ActionListener;
import mapp.access.GameLoop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class SoundPlayer {
   public static boolean enabled = true;
   public static final SoundPlayer instance = new SoundPlayer();
   /**
    * Holds only sounds started through play; each entry leaves once its player completes.
    */
   static final ArrayList playing = new ArrayList();
   MediaPlayer player;
   /**
    * Records the requested state, not whether a player exists: a failed create leaves started true
    * with player null.
    */
   boolean started;
   ActionListener listener;
   private boolean looping = true;
   /**
    * -1 means that no source has been chosen yet.
    */
   private int resId = -1;
   public float volume = 1.0F;
   private final MediaPlayer.OnCompletionListener completionListener = new SoundCompletionListener(this);

   private SoundPlayer() {
   }

   public static final void play(int soundId) {
      if(enabled) {
         SoundPlayer sound = new SoundPlayer();
         sound.setSource(soundId, false);
         sound.volume = 1.0F;
         // The source is set before playing, so startPlayer already has a resource id to create
         // from.
         sound.setPlaying(true);
         Iterator iterator = playing.iterator();

         // lower the volume of sounds already playing
         while(iterator.hasNext()) {
            SoundPlayer other = (SoundPlayer)iterator.next();
            if(other.player != null) {
               // Volume goes down only after a sound has started, so the new sound keeps full
               // volume.
               other.player.setVolume(0.3F, 0.3F);
            }
         }

         playing.add(sound);
      }

   }

   private void startPlayer() {
      try {
         this.player = MediaPlayer.create(GameLoop.getInstance().getActivity(), resId);
         if(this.player == null) {
            return; // no such sound: the game goes on without it
         }
         // create returns a prepared player; once stopped, it must be prepared again before start,
         // which the prepare below does after the volume, listener and looping are set.
         this.player.stop();

         this.player.setVolume(this.volume, this.volume);
         this.player.setOnCompletionListener(this.completionListener);
         this.player.setLooping(this.looping);
         this.player.prepare();
         this.player.start();
      } catch (IllegalStateException e) {
			e.printStackTrace();
			if(this.player != null) {
				this.player.release();
			}
			this.player = null;
      } catch (IOException e) {
			e.printStackTrace();
			if(this.player != null) {
				this.player.release();
			}
			this.player = null;
      }
   }

   public final void setSource(int newResId, boolean newLooping) {
      // Only a change of id or loop mode restarts a running player; for example, calling
      // setSource(5, true) twice restarts it at most once.
      if(newResId != this.resId || this.looping != newLooping) {
         this.resId = newResId;
         this.looping = newLooping;
         // When not started, the new source is only stored and is used by the next
         // setPlaying(true).
         if(this.started) {
            if(this.player != null) {
               this.player.stop();
               this.player.release();
            }

            this.player = null;
            this.startPlayer();
         }
      }

   }

   public final void setPlaying(boolean play) {
      // A request matching the current state is ignored, and while enabled is false nothing
      // changes, so a playing sound keeps playing.
      if(this.started != play && enabled) {
         this.started = play;
         if(this.started) {
            this.startPlayer();
         } else {
            if(this.player != null) {
               this.player.stop();
               this.player.release();
            }

            this.player = null;
         }

      }
   }

   public final boolean isPlaying() {
      return this.started;
   }

   public final void pause() {
      // pause leaves started true, so resume can restart the same player.
      if(this.started && this.player != null) {
         this.player.pause();
      }

   }

   public final void resume() {
      if(this.started && this.player != null) {
         this.player.start();
      }

   }
}
