/*
 * Moves a sprite back and forth along one axis inside a rectangle (left, top, width, height) and
 * carries the hero with it. Each constructor runs layout, which takes the travel range from the
 * sprite's first frame and picks a start point by kind. update is then called with the hero and
 * the tile map. Depending on kind and on the playerOn, playerNear and finished flags, it steps the
 * platform through moveHorizontally or moveVertically. Those methods clamp the platform at its
 * edges, reverse it, move a hero standing on it, undo the move or drop the hero when the map
 * reports a block, and recentre the map camera.
 */
package unnamed;

/**
 * A platform that moves back and forth between two edges and carries the hero standing on it.
 */
public final class MovingPlatform {
   public Sprite sprite;
   public byte kind;
   public byte resId;
   public short left;
   public short top;
   public short width;
   public short height;
   public short posX;
   public short posY;
   /**
    * Travel limits along x for horizontal kinds and along y for vertical kinds. Each is inset from
    * the rectangle by half the sprite's extent.
    */
   private short maxEdge;
   private short minEdge;
   /**
    * Frame data of sprite frame 0; entry 2 serves as the x extent and entry 3 as the y extent.
    */
   public int[] bounds;
   /**
    * 0 moves toward minEdge (left or up), 1 toward maxEdge (right or down).
    */
   private byte moveState;
   /**
    * Read here and set elsewhere; playerNear is also cleared when a single-trip kind finishes.
    */
   public boolean playerOn = false;
   public boolean playerNear = false;
   /**
    * Set when a kind 22-27 platform reaches an edge; nothing here clears it, so that platform
    * stays where it stopped.
    */
   public boolean finished = false;
   private byte action;

   public MovingPlatform(Sprite source, byte kind, short resId, byte action, short left, short top, short width, short height) {
      this.kind = kind;
      // resId is narrowed to a byte, so values above 127 wrap; for example, 200 becomes -56.
      this.resId = (byte)resId;
      this.action = action;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;
      // Builds its own Sprite from the given one instead of loading a resource.
      this.sprite = new Sprite(source);
      this.sprite.setAction(this.action);
      this.sprite.setLoop(0);
      this.layout();
   }

   /**
    * Loads the sprite from the "/other" resource using the narrowed resId.
    */
   public MovingPlatform(byte kind, short resId, byte action, short left, short top, short width, short height) {
      this.kind = kind;
      this.resId = (byte)resId;
      this.action = action;
      this.left = left;
      this.top = top;
      this.width = width;
      this.height = height;

      try {
         // If loading fails, the message is printed and layout never runs, so sprite and bounds
         // stay unset and posX and posY stay 0.
         Resource bitmap = ResourceLoader.load("/other", false, this.resId);
         this.sprite = new Sprite(bitmap, 0, 0);
         this.sprite.setAction(this.action);
         this.sprite.setLoop(0);
         this.layout();
      } catch (Exception ex) {
         System.out.println("怪物加载资源出错...");
      }

   }

   private void layout() {
      // Every layout begins toward minEdge, and a platform placed on minEdge turns on its first
      // step, so kinds 10, 16 and 22 head right and kinds 13, 19 and 25 head down.
      this.moveState = 0;
      this.bounds = this.sprite.getFrameInfo(0);
      // Kinds come in threes: 10/16/22 start at minEdge, 11/17/23 in the middle and 12/18/24 at
      // maxEdge, all horizontal on the rectangle's bottom row; 13-15, 19-21 and 25-27 use the same
      // three starts vertically on the centre column. For example, left 100, width 200 and extent
      // 40 give edges 120 and 280 and a middle start of 200. Any other kind leaves the edges and
      // the position untouched.
      switch(this.kind) {
      case 10:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.minEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 11:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height);
         break;
      case 12:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.maxEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 13:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.minEdge;
         break;
      case 14:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height / 2);
         break;
      case 15:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.maxEdge;
         break;
      case 16:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.minEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 17:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height);
         break;
      case 18:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.maxEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 19:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.minEdge;
         break;
      case 20:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height / 2);
         break;
      case 21:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.maxEdge;
         break;
      case 22:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.minEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 23:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height);
         break;
      case 24:
         this.minEdge = (short)(this.left + this.bounds[2] / 2);
         this.maxEdge = (short)(this.left + this.width - this.bounds[2] / 2);
         this.posX = this.maxEdge;
         this.posY = (short)(this.top + this.height);
         break;
      case 25:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.minEdge;
         break;
      case 26:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = (short)(this.top + this.height / 2);
         break;
      case 27:
         this.minEdge = (short)(this.top + this.bounds[3] / 2);
         this.maxEdge = (short)(this.top + this.height - this.bounds[3] / 2);
         this.posX = (short)(this.left + this.width / 2);
         this.posY = this.maxEdge;
      }

      // The sprite is placed in screen space by subtracting the world camera reached through
      // DialogScreen.game.
      this.sprite.setPosition(this.posX - DialogScreen.game.mission.world.cameraX, this.posY - DialogScreen.game.mission.world.cameraY);
   }

   // Kinds 10-15 always move, 16-21 only while the hero is on or near, 22-27 make a single trip once triggered.
   public final void update(Hero hero, TileMap map) {
      // Kinds outside 10-27 do nothing. Finishing clears playerNear, so kind 23, for example,
      // starts mid-range, moves left to minEdge and stops there.
      switch(this.kind) {
      case 10:
         this.moveHorizontally(hero, map);
         break;
      case 11:
         this.moveHorizontally(hero, map);
         break;
      case 12:
         this.moveHorizontally(hero, map);
         break;
      case 13:
         this.moveVertically(hero, map);
         break;
      case 14:
         this.moveVertically(hero, map);
         break;
      case 15:
         this.moveVertically(hero, map);
         break;
      case 16:
         // moveState is kept, so when both flags go false the platform pauses mid-range and later
         // resumes in the same direction.
         if (this.playerOn || this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 17:
         if (this.playerOn || this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 18:
         if (this.playerOn || this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 19:
         if (this.playerOn || this.playerNear) {
            this.moveVertically(hero, map);
         }
         break;
      case 20:
         if (this.playerOn || this.playerNear) {
            this.moveVertically(hero, map);
         }
         break;
      case 21:
         if (this.playerOn || this.playerNear) {
            this.moveVertically(hero, map);
         }
         break;
      case 22:
         if (!this.finished && this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 23:
         if (!this.finished && this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 24:
         if (!this.finished && this.playerNear) {
            this.moveHorizontally(hero, map);
         }
         break;
      case 25:
         if (!this.finished && this.playerNear) {
            this.moveVertically(hero, map);
         }
         break;
      case 26:
         if (!this.finished && this.playerNear) {
            this.moveVertically(hero, map);
         }
         break;
      case 27:
         if (!this.finished && this.playerNear) {
            this.moveVertically(hero, map);
         }
      }

   }

   private void moveVertically(Hero hero, TileMap map) {
      // A platform left on an edge by the previous step turns around before moving, so it does not
      // stay on that edge.
      if (this.moveState == 0 && this.posY <= this.minEdge) {
         this.moveState = 1;
      } else if (this.moveState == 1 && this.posY >= this.maxEdge) {
         this.moveState = 0;
      }

      if (this.moveState == 0) {
         // Moving up can pass minEdge; the excess is then measured and the platform is clamped to
         // the edge.
         this.posY -= UiConstants.platformSpeed;
         short overshoot = 0;
         if (this.posY <= this.minEdge) {
            overshoot = (short)(this.minEdge - this.posY);
            this.posY = this.minEdge;
            if (this.kind > 21 && this.kind < 28) {
               this.finished = true;
               this.playerNear = false;
            }
         }

         if (this.playerOn) {
            hero.posY -= UiConstants.platformSpeed;
            // The hero gets the platform's real net move: speed 3 from posY 122 with minEdge 120
            // clamps at 120 with overshoot 1, so the hero moves 3 - 1 = 2.
            hero.posY += overshoot;
            // On a block after the move, the hero is shifted by the sprite's y extent (bounds[3])
            // against the platform's direction and marked as off the platform.
            if (map.isBlocked()) {
               System.out.println("阻挡!~");
               hero.posY += this.bounds[3];
               hero.onPlatform = false;
            }

            // keep the camera centred on the hero, clamped to the map
            int camX = hero.posX - 120;
            // Clamped to 0..mapWidth-240 and 0..mapHeight-320. For example, hero x 950 on a
            // 1000-wide map gives 830, cut to 760, and hero x 50 gives -70, raised to 0.
            int camY = hero.posY - 160;
            if (camX < 0) {
               camX = 0;
            } else if (camX > map.mapWidth - 240) {
               camX = map.mapWidth - 240;
            }

            if (camY < 0) {
               camY = 0;
            } else if (camY > map.mapHeight - 320) {
               camY = map.mapHeight - 320;
            }

            map.cameraX = camX;
            map.cameraY = camY;
         }
      } else if (this.moveState == 1) {
         // Moving down mirrors the upward case: overshoot past maxEdge is taken off the hero's
         // step, and a block moves the hero up by bounds[3].
         this.posY += UiConstants.platformSpeed;
         short overshoot = 0;
         if (this.posY >= this.maxEdge) {
            overshoot = (short)(this.posY - this.maxEdge);
            this.posY = this.maxEdge;
            if (this.kind > 21 && this.kind < 28) {
               this.finished = true;
               this.playerNear = false;
            }
         }

         if (this.playerOn) {
            hero.posY += UiConstants.platformSpeed;
            hero.posY -= overshoot;
            if (map.isBlocked()) {
               System.out.println("阻挡!~");
               hero.posY -= this.bounds[3];
               hero.onPlatform = false;
            }

            // The same camera clamp as above, applied only while the hero is on the platform.
            int camX = hero.posX - 120;
            int camY = hero.posY - 160;
            if (camX < 0) {
               camX = 0;
            } else if (camX > map.mapWidth - 240) {
               camX = map.mapWidth - 240;
            }

            if (camY < 0) {
               camY = 0;
            } else if (camY > map.mapHeight - 320) {
               camY = map.mapHeight - 320;
            }

            map.cameraX = camX;
            map.cameraY = camY;
         }
      }

   }

   private void moveHorizontally(Hero hero, TileMap map) {
      // The same turn-around and clamping rules as moveVertically, applied to posX.
      if (this.moveState == 0 && this.posX <= this.minEdge) {
         this.moveState = 1;
      } else if (this.moveState == 1 && this.posX >= this.maxEdge) {
         this.moveState = 0;
      }

      if (this.moveState == 0) {
         this.posX -= UiConstants.platformSpeed;
         short overshoot = 0;
         if (this.posX <= this.minEdge) {
            overshoot = (short)(this.minEdge - this.posX);
            this.posX = this.minEdge;
            if (this.kind > 21 && this.kind < 28) {
               this.finished = true;
               this.playerNear = false;
            }
         }

         if (this.playerOn) {
            hero.posX -= UiConstants.platformSpeed;
            hero.posX += overshoot;
            // A block first undoes the hero's speed step, while the overshoot correction stays;
            // the hero leaves the platform only if the undone position is still blocked.
            if (map.isBlocked()) {
               hero.posX += UiConstants.platformSpeed;
               // still blocked: the hero falls off the platform
               if (map.isBlocked()) {
                  // Dropping off puts the hero one tile lower and repositions its sprite against
                  // the map camera. It also switches the hero to action 2 at the frame just before
                  // the middle of that action, and sets the jump to its last stage with phase 1
                  // and state 2.
                  hero.onPlatform = false;
                  hero.posY += map.tileHeight;
                  hero.sprite.setPosition(hero.posX - map.cameraX, hero.posY - map.cameraY);
                  hero.action = 2;
                  hero.sprite.setAction(hero.action);
                  hero.lastFrame = -1;
                  hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
                  hero.grounded = false;
                  hero.jumpStage = hero.jumpStageCount - 1;
                  hero.jumpPhase = 1;
                  hero.state = 2;
               }
            }

            int camX = hero.posX - 120;
            int camY = hero.posY - 160;
            if (camX < 0) {
               camX = 0;
            } else if (camX > map.mapWidth - 240) {
               camX = map.mapWidth - 240;
            }

            if (camY < 0) {
               camY = 0;
            } else if (camY > map.mapHeight - 320) {
               camY = map.mapHeight - 320;
            }

            map.cameraX = camX;
            map.cameraY = camY;
         }
      } else if (this.moveState == 1) {
         // Moving right: overshoot past maxEdge is taken off the hero's step, mirroring the
         // leftward case.
         this.posX += UiConstants.platformSpeed;
         short overshoot = 0;
         if (this.posX >= this.maxEdge) {
            overshoot = (short)(this.posX - this.maxEdge);
            this.posX = this.maxEdge;
            if (this.kind > 21 && this.kind < 28) {
               this.finished = true;
               this.playerNear = false;
            }
         }

         if (this.playerOn) {
            hero.posX += UiConstants.platformSpeed;
            hero.posX -= overshoot;
            // A block undoes the rightward step and, if the map is still blocked, drops the hero
            // exactly as in the leftward case.
            if (map.isBlocked()) {
               hero.posX -= UiConstants.platformSpeed;
               if (map.isBlocked()) {
                  hero.onPlatform = false;
                  hero.posY += map.tileHeight;
                  hero.sprite.setPosition(hero.posX - map.cameraX, hero.posY - map.cameraY);
                  hero.action = 2;
                  hero.sprite.setAction(hero.action);
                  hero.lastFrame = -1;
                  hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
                  hero.grounded = false;
                  hero.jumpStage = hero.jumpStageCount - 1;
                  hero.jumpPhase = 1;
                  hero.state = 2;
               }
            }

            // The camera follows the hero with the same 240 by 320 clamp.
            int camX = hero.posX - 120;
            int camY = hero.posY - 160;
            if (camX < 0) {
               camX = 0;
            } else if (camX > map.mapWidth - 240) {
               camX = map.mapWidth - 240;
            }

            if (camY < 0) {
               camY = 0;
            } else if (camY > map.mapHeight - 320) {
               camY = map.mapHeight - 320;
            }

            map.cameraX = camX;
            map.cameraY = camY;
         }
      }

   }
}
