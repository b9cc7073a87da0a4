/*
 * Plays one sequence of a SpriteData and draws its current frame. play starts timing, or resumes
 * it when suspended. After that, repeated updateAnimation calls step frameIndex forward or
 * backward once the frame's duration has passed, counting down repeatCount each time a loop
 * returns to the start. When repeatCount reaches zero, stop runs, and playFlags then choose the
 * frame to rest on or hide the sprite. Listener bits in notifyFlags are: 1 play, 2 resume, 4 stop,
 * 8 backward step, 16 forward step, 32 move, 64 visibility, 128 before draw, 256 after draw.
 */
package tortatro;

import javax.microedition.lcdui.Image;

/**
 * Steps through the frames of one sequence from SpriteData, timing each step against
 * GameScreen2.currentTimeMillisInt(), and notifies the listener for events whose bit is set in notifyFlags.
 */
public final class SpriteAnimator {
   short[] frames;
   SpriteData data;
   AnimationListener listener;
   int x;
   int y;
   int anchor;
   int scaleX = 10000;
   int scaleY = 10000;
   boolean visible;
   int sequenceIndex;
   private int frameIndex;
   private int lastTime;
   /**
    * Loops left to play. Zero blocks play, and a negative value is never decremented, so the
    * sequence loops until stop is called.
    */
   int repeatCount = 1;
   boolean playing;
   private boolean suspended;
   /**
    * Bits: 1 step forward, 2 step backward, 4 rest on the last frame at the end, 8 rest on the
    * start frame at the end, 16 hide at the end.
    */
   private int playFlags;
   private int startIndex;
   private int pausedTime;
   private int notifyFlags;
   Image[] images;
   RoleData owner;

   SpriteAnimator() {
      this.visible = true;
   }

   /** A sprite drawing the SpriteData loaded under spriteId; its images come later. */
   SpriteAnimator(int spriteId) {
      this();
      this.data = SpriteData.get(spriteId);
   }

   public final void setAnchor(int anchor) {
      this.anchor = anchor;
   }

   public final void setScale(int scaleX, int scaleY) {
      this.scaleX = scaleX;
      this.scaleY = scaleY;
   }

   /**
    * Uses the first position that holds frameId. Frames {3,7,7} with frameId 7 store the image at
    * images[1], and the image array is created at frames.length on first use.
    */
   public final void setFrameImage(int frameId, Image image) {
      int index = -1;
      int i = 0;

      while(true) {
         if (i >= this.frames.length) {
            break;
         }

         if (this.frames[i] == frameId) {
            index = i;
            break;
         }

         ++i;
      }

      if (index != -1) {
         if (index >= 0 && index < this.frames.length) {
            if (this.images == null) {
               this.images = new Image[this.frames.length];
            }

            this.images[index] = image;
         }
      }
   }

   /**
    * Scans from the end, so only the last match changes. Frames {3,7,7} with 7→9 become {3,7,9}.
    */
   public final void replaceFrameId(short oldId, short newId) {
      int i = this.frames.length;

      while(true) {
         --i;
         if (i < 0) {
            return;
         }

         if (this.frames[i] == oldId) {
            this.frames[i] = newId;
            return;
         }
      }
   }

   public final void setListener(AnimationListener listener, int flags) {
      this.listener = listener;
      // The listener fires for the events whose bit is set in flags, e.g. 128 before each draw.
      this.notifyFlags = flags;
   }

   public final int getCurrentFrameValue() {
      // Reads the frame that the current sequence step refers to. Any invalid state falls back to
      // frame 0 through getCurrentFrameId.
      return this.getCurrentFrameId() == -1 ? 0 : this.data.frames[this.getCurrentFrameId()].value;
   }

   /**
    * An unknown id leaves the sequence unchanged, and frameIndex is not reset here.
    */
   public final void setSequence(int sequenceId) {
      int index;
      if ((index = this.indexOfSequence(sequenceId)) != -1) {
         this.sequenceIndex = index;
      }
   }

   public final int getSequenceId(int index) {
      return index >= 0 && index < this.data.sequenceIds.length ? this.data.sequenceIds[index] : -1;
   }

   public final boolean hasSequence(int sequenceId) {
      int i = this.data.sequenceIds.length;

      do {
         if (--i < 0) {
            return false;
         }
      } while(this.data.sequenceIds[i] != sequenceId);

      return true;
   }

   public final int indexOfSequence(int sequenceId) {
      int length = this.data.sequenceIds.length;

      for(int i = 0; i < length; ++i) {
         if (this.data.sequenceIds[i] == sequenceId) {
            return i;
         }
      }

      return -1;
   }

   private int getSequenceFrameCount() {
      // Has no bounds check, so sequenceIndex must be valid.
      return this.data.sequences[this.sequenceIndex].frameIndexes.length;
   }

   private int getCurrentFrameId() {
      try {
         // Each link in the chain is checked. Any out-of-range index, or an exception, yields
         // frame 0 instead of failing.
         return this.data != null && this.data.sequences != null && this.sequenceIndex >= 0 && this.sequenceIndex < this.data.sequences.length && this.data.sequences[this.sequenceIndex].frameIndexes != null && this.frameIndex >= 0 && this.frameIndex < this.data.sequences[this.sequenceIndex].frameIndexes.length ? this.data.sequences[this.sequenceIndex].frameIndexes[this.frameIndex] : 0;
      } catch (Exception e) {
         InputForm.logError("----------------获取帧序列ID出错-------------------------", null);
         return 0;
      }
   }

   public final void setFrameIndex(int index) {
      // Out-of-range indexes are ignored, so on an empty sequence frameIndex keeps its old value.
      if (index >= 0 && index < this.getSequenceFrameCount()) {
         this.frameIndex = index;
      }
   }

   public final void draw(DrawHelper helper) {
      this.drawAt(helper, this.x, this.y);
   }

   public final void drawAt(DrawHelper helper, int drawX, int drawY) {
      // Bit 128 fires even when the sprite is hidden, while bit 256 fires only after a real
      // render.
      if (this.listener != null && (this.notifyFlags & 128) != 0) {
         this.listener.onChange();
      }

      if (this.visible) {
         this.data.render(this, helper, this.images, drawX, drawY, this.sequenceIndex, this.frameIndex);
         if (this.listener != null && (this.notifyFlags & 256) != 0) {
            this.listener.onChange();
            return;
         }

      }
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
      if (this.listener != null && (this.notifyFlags & 64) != 0) {
         this.listener.onChange();
      }
   }

   public final void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
      if (this.listener != null && (this.notifyFlags & 32) != 0) {
         this.listener.onChange();
      }
   }

   // While suspended this resumes a running animation; otherwise it starts playback from the first frame.
   public final void play() {
      int startFrame = 0;
      // 5 is forward steps (1) plus resting on the last frame when playback ends (4).
      int flags = 5;
      // A suspend with nothing playing does nothing here.
      if (this.suspended) {
         if (this.playing) {
            int now = GameScreen2.currentTimeMillisInt();
            if (this.suspended) {
               // Records how far into the current frame playback had run, then clears suspended
               // below.
               this.pausedTime = now - this.lastTime;
            } else {
               this.lastTime = now + this.pausedTime;
            }

            this.suspended = !this.suspended;
            if (this.listener != null && (this.notifyFlags & 2) != 0) {
               this.listener.onChange();
            }
         }

      } else if (this.repeatCount != 0 && 0 < this.getSequenceFrameCount() && !this.playing) {
         this.setFrameIndex(startFrame);
         this.startIndex = startFrame;
         this.playFlags = flags;
         this.lastTime = GameScreen2.currentTimeMillisInt();
         this.playing = true;
         if (this.listener != null && (this.notifyFlags & 1) != 0) {
            this.listener.onChange();
         }

      }
   }

   public final void stop() {
      this.playing = false;
      this.suspended = false;
      // After a stop the next play runs exactly one loop unless repeatCount is set after stop, as
      // playSequence does.
      this.repeatCount = 1;
      if (this.listener != null && (this.notifyFlags & 4) != 0) {
         this.listener.onChange();
      }

   }

   public final void updateAnimation() {
      int now = GameScreen2.currentTimeMillisInt();
      if (this.playing && !this.suspended) {
         int elapsed = now - this.lastTime;
         Animation sequence = this.data.sequences[this.sequenceIndex];
         // Only sequences of type 1 carry per-frame durations. Others use a delay of 0 and advance
         // on every call.
         int delay = sequence.type == 1 ? sequence.durations[this.frameIndex] : 0;
         if (elapsed >= delay) {
            if ((this.playFlags & 1) != 0) {
               if (this.listener != null && (this.notifyFlags & 16) != 0) {
                  this.listener.onChange();
               }

               // Wraps around. With 4 frames starting at 0, the fourth step returns to 0 and
               // completes one loop.
               this.frameIndex = (this.frameIndex + 1) % this.getSequenceFrameCount();
            } else if ((this.playFlags & 2) != 0) {
               if (this.frameIndex == 0) {
                  this.frameIndex = this.getSequenceFrameCount() - 1;
               } else {
                  --this.frameIndex;
               }

               if (this.listener != null && (this.notifyFlags & 8) != 0) {
                  this.listener.onChange();
               }
            }

            // A loop ends when the index comes back to startIndex. With repeatCount 2 and 4
            // frames, the eighth step stops playback, and flag 4 then rests on frame 3.
            if (this.frameIndex == this.startIndex) {
               if (this.repeatCount > 0) {
                  --this.repeatCount;
               }

               if (this.repeatCount == 0) {
                  this.stop();
               }
            }

            // The clock restarts at now, so a late call advances only one frame and the lateness
            // is not carried over.
            this.lastTime = now;
         }

         // This runs right after stop in the same call. Flag 8 takes precedence over flag 4.
         if (!this.playing) {
            if ((this.playFlags & 8) != 0) {
               this.setFrameIndex(this.startIndex);
            } else if ((this.playFlags & 4) != 0) {
               this.setFrameIndex(this.getSequenceFrameCount() - 1);
            }

            if ((this.playFlags & 16) != 0) {
               this.setVisible(false);
            }
         }

      }
   }

   public final int getCurrentPartCount() {
      return this.data.frames[this.getCurrentFrameId()].parts.length;
   }

   /**
    * The new animator draws the SpriteData whose id is stored in this frame part. It copies
    * anchor, scale and position but not the listener or images.
    */
   public final SpriteAnimator createFrameSprite(int partIndex) {
      if (partIndex >= 0 && partIndex < this.getCurrentPartCount()) {
         SpriteAnimator sprite;
         (sprite = new SpriteAnimator(this.data.frames[this.getCurrentFrameId()].parts[partIndex])).setAnchor(this.anchor);
         sprite.setScale(this.scaleX, this.scaleY);
         sprite.setPosition(this.x, this.y);
         return sprite;
      } else {
         return null;
      }
   }

   public final SpriteAnimator createSprite() {
      // Builds a sprite from the spriteId of the current sequence.
      Animation sequence = this.data.sequences[this.sequenceIndex];
      SpriteAnimator sprite;
      (sprite = new SpriteAnimator(sequence.spriteId)).setAnchor(this.anchor);
      sprite.setScale(this.scaleX, this.scaleY);
      sprite.setPosition(this.x, this.y);
      return sprite;
   }

   public final SpriteAnimator createSequenceSprite(int sequenceId) {
      Animation sequence = this.data.getAnimation(sequenceId);
      SpriteAnimator sprite;
      (sprite = new SpriteAnimator(sequence.spriteId)).setAnchor(this.anchor);
      sprite.setScale(this.scaleX, this.scaleY);
      sprite.setPosition(this.x, this.y);
      return sprite;
   }

   /**
    * -1 is ignored. For the current sequence while it plays, only the loop count changes. When it
    * is stopped, it rewinds to frame 0 and plays.
    */
   public final void playSequence(int sequenceId, int repeats) {
      if (sequenceId != -1) {
         if (sequenceId == this.getSequenceId(this.sequenceIndex)) {
            if (!this.playing) {
               this.setFrameIndex(0);
               this.repeatCount = repeats;
               this.play();
               return;
            }

            this.repeatCount = repeats;
            return;
         }

         // For another sequence, stop must come before repeatCount is set, because stop resets
         // repeatCount to 1. Stop also clears playing and suspended, so play starts fresh rather
         // than returning early or taking the resume path.
         this.setFrameIndex(0);
         this.setSequence(sequenceId);
         this.stop();
         this.repeatCount = repeats;
         this.play();
      }

   }
}
