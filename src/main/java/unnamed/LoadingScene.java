/*
 * Shows a loading screen while switching to the menu or to a mission, with the work spread over
 * fifty frames. changeScene stores the target, makes the loading scene current and unloads the
 * previous screen. enterMode then picks a random tip text. Each advanceFrame call raises the
 * shared scrollX counter and runs the step tied to that count. For a mission the steps load the
 * map, place the player and camera, and rebuild each world object list from the map's object
 * table, reusing the graphics of an already built object of the same kind where one matches.
 * render draws a backdrop, a sliding marker and a percentage driven by the same counter. After the
 * last step advanceFrame hands control to the target scene with the mode that loadModeResources
 * stored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Works through state inherited from DialogScreen: game, stage and openedChests are static, since
 * the static buildChestList reads them. A load therefore sees whatever values the previous scene
 * left there.
 */
public final class LoadingScene extends DialogScreen {
   /**
    * Loaded once, from index 0 of the "load" image set. While it is null, render draws neither the
    * bar line nor the marker.
    */
   private Image background;
   /**
    * Loaded once, from index 1 of the "load" image set. It is only drawn when the background is
    * also present.
    */
   private Image progressMarker;
   /**
    * Offset added to 44 to choose the tip in systemTexts; enterMode sets it again on every load.
    */
   private int tipIndex;
   /**
    * Value 2 ends in the menu scene and 3 in the mission scene. For any other value advanceFrame
    * runs no steps, and the final changeMode call goes to the scene that is still current.
    */
   private byte targetScene;
   /**
    * Holds the id array that step 47 passes to loadImages. The field keeps it after the call.
    */
   private int[] loadedImageIds;

   @Override
   public final void render() {
      // Clears the whole 240x320 area to black, so nothing from the previous scene shows where the
      // backdrop does not cover.
      screen.setColor(0);
      screen.fillRect(0, 0, 240, 320);
      if (this.background != null) {
         screen.drawImage(this.background, 0, 0, Graphics.LEFT | Graphics.TOP);
         // In MIDP, transform 3 is Sprite.TRANS_ROT180. The same picture is drawn turned half a
         // round and bottom-aligned at y = 320 - height.
         screen.drawRegion(this.background, 0, 0, this.background.getWidth(), this.background.getHeight(), 3, 0, 320 - this.background.getHeight(), Graphics.LEFT | Graphics.TOP);
         screen.setColor(14, 27, 99);
         // A one-pixel bar line at y 263. The marker is drawn from y 261, so it sits on this line.
         screen.drawLine(0, 263, 240, 263);
         if (this.progressMarker != null) {
            // x = scrollX*240/50 - width/2 centres the marker on the progress point. Multiplying
            // first keeps integer precision: scrollX 1 gives 4, and scrollX 25 gives 120 -
            // width/2.
            screen.drawImage(this.progressMarker, -this.progressMarker.getWidth() / 2 + scrollX * 240 / 50, 261, Graphics.LEFT | Graphics.TOP);
         }
      }

      // Resets the clip to the full screen before the text and counter are drawn.
      screen.setClip(0, 0, 240, 320);
      // textLines is null between changeScene and enterMode, so no stale tip is drawn in that gap.
      if (this.textLines != null) {
         for (int line = 0; line < this.textLines[0].length; line++) {
            // Each tip line is drawn at x 120, half the 240 width, starting at y 70, with each
            // following line UiConstants.lineHeight lower.
            MatrixFont.getInstance().drawGlyphs(screen, this.textLines[0][line], 120, 70 + line * UiConstants.lineHeight, 16645881, 10119237, 17, 1);
         }
      }

      // Doubling the step count turns 0..50 into 0..100. After 37 steps it shows 74.
      this.drawNumber(screen, scrollX << 1, 120, 240, 16777215, 3);
      // Draws a single glyph just right of the number, on the same row at y 240.
      MatrixFont.getInstance().drawGlyphs(screen, new int[]{70}, 135, 240, 16777215, 0, 3, 0);
   }

   /**
    * Starts a load. A target of 2 ends in the menu and 3 ends in the mission, as the end of
    * advanceFrame shows. startMode is passed to changeMode on the loading scene.
    */
   public final void changeScene(DialogScreen previous, byte target, byte startMode) {
      // Dropping the old text stops render from showing the previous tip until enterMode builds a
      // new one.
      this.textLines = null;
      System.out.println("切换屏幕!~");
      // Music is released before anything else changes; the target scene starts its own track at
      // step 45.
      game.musicPlayer.release();
      this.targetScene = target;
      // The loading scene becomes current before changeMode is called, so that call runs on it.
      game.scene = game.loading;
      // Zeroing the counter makes advanceFrame start again at step 1 and moves the marker back to
      // the left edge.
      scrollX = 0;
      game.scene.changeMode((byte)-1, startMode);
      // previous may be null, in which case nothing is unloaded; otherwise the old screen is
      // unloaded only after the switch.
      if (previous != null) {
         previous.unload();
      }
   }

   @Override
   public final void advanceFrame() {
      // Loading is spread over 50 frames; each frame runs the step for its count.
      if (scrollX < 50) {
         // The counter is raised before the switch, so the steps are numbered 1 to 50. Step 50
         // runs on the fiftieth call, and the hand-off happens on the call after it.
         scrollX++;
         if (this.targetScene == 2) {
            switch (scrollX) {
               case 1:
                  // Step 1 frees the menu's current resources; step 30 later reloads its mission
                  // data.
                  game.menu.unload();
                  break;
               case 30: {
                  MissionScene mission = game.mission;
                  // Step 30 resets all shared progress to its initial values. This covers the
                  // dialog counters, stage 0, the spawn point at the origin facing 1, map music 1,
                  // the score, and every state vector and pending list of the mission.
                  dialogIndex = 0;
                  dialogTable.count = 0;
                  DialogScreen.loadDialogData();
                  game.menu.loadMissionData();
                  stage = 0;
                  spawnX = 0;
                  spawnY = 0;
                  spawnFacing = 1;
                  mapMusicId = 1;
                  direction = 0;
                  mark = 0;
                  score = 0;
                  mission.fadeMode = 0;
                  mission.popups.removeAllElements();
                  mission.itemList.removeAllElements();
                  mission.inventory.removeAllElements();
                  decorationStates.removeAllElements();
                  monsterStates.removeAllElements();
                  npcStates.removeAllElements();
                  mission.subScripts.removeAllElements();

                  // Zeroing every flag makes buildChestList treat all chests as unopened on the
                  // next mission load.
                  for (int slot = 0; slot < openedChests.length; slot++) {
                     openedChests[slot] = 0;
                  }

                  mission.scriptEffect = null;
                  mission.mapPanel = null;
                  mission.menuPanel = null;
                  break;
               }
               case 40:
                  // The score is cleared a second time at step 40.
                  score = 0;
                  break;
               case 45:
                  // Selects track 1. It only plays when sound is on; otherwise only the id is
                  // stored.
                  game.musicId = 1;
                  if (game.soundOn) {
                     game.playMusic(-1);
                  }

                  // Points the menu selection back at its first entry.
                  game.menu.chosenItem = 0;
                  break;
               default:
                  break;
            }
         } else if (this.targetScene == 3) {
            switch (scrollX) {
               case 1:
                  // Step 1 clears the shots, popups, cursor and damage numbers left from the
                  // previous map before a new one is loaded.
                  game.mission.world.projectiles.removeAllElements();
                  game.mission.popups.removeAllElements();
                  game.mission.cursor = 0;
                  game.mission.world.player.damageNumbers.removeAllElements();
                  break;
               case 3:
                  // Loads the map for the current stage. Every later step reads its object table,
                  // size or layer tables, so this step has to come first.
                  game.mission.world.loadMap(stage);
                  break;
               case 29: {
                  // spawnFacing 1 turns the player left and 2 turns them right; any other value
                  // keeps the current direction.
                  if (spawnFacing == 1) {
                     game.mission.world.player.setDirection(UiConstants.facingLeft);
                  } else if (spawnFacing == 2) {
                     game.mission.world.player.setDirection(UiConstants.facingRight);
                  }

                  // placeHero runs first. The lines that follow then overwrite the player's
                  // position with the stored spawn point.
                  game.mission.world.placeHero((byte)0, game.mission.world.player);
                  TileMap map = game.mission.world;
                  int spawnX = DialogScreen.spawnX;
                  int spawnY = DialogScreen.spawnY;
                  map.player.setPosition(spawnX, spawnY);
                  // Centres the camera on the spawn point, then clamps it to the map. Spawn x 100
                  // gives -20, clamped to 0. On a map 480 wide, spawn x 450 gives 330, clamped to
                  // 240.
                  int cameraX = spawnX - 120;
                  int cameraY = spawnY - 160;
                  if (cameraX < 0) {
                     cameraX = 0;
                  } else if (cameraX > map.mapWidth - 240) {
                     cameraX = map.mapWidth - 240;
                  }

                  if (cameraY < 0) {
                     cameraY = 0;
                  } else if (cameraY > map.mapHeight - 320) {
                     cameraY = map.mapHeight - 320;
                  }

                  map.cameraX = cameraX;
                  map.cameraY = cameraY;
                  // The sprite uses screen coordinates: world position minus camera. A spawn at
                  // (100,400) with the camera at (0,240) puts it at (100,160).
                  map.player.sprite.setPosition(spawnX - map.cameraX, spawnY - map.cameraY);
                  break;
               }
               case 30: {
                  // Step 30 rebuilds the Monster2 list from every object of type 2, in
                  // object-table order.
                  game.mission.world.monster2List.removeAllElements();

                  for (int index = 0; index < game.mission.world.objects.length; index++) {
                     if (game.mission.world.objects[index].type == 2) {
                        Monster2 template = null;
                        short objectId = game.mission.world.objects[index].id;
                        // The template is the first Monster2 already built with the same id, or
                        // with the same entry in Monster2.spriteIds. Ids 4 and 9 sharing a sprite
                        // id both take the graphics of whichever was built first.
                        if (game.mission.world.monster2List.size() > 0) {
                           for (int j = 0; j < game.mission.world.monster2List.size(); j++) {
                              Monster2 candidate = (Monster2)game.mission.world.monster2List.elementAt(j);
                              if (candidate.monsterId == objectId || Monster2.spriteIds[candidate.monsterId] == Monster2.spriteIds[objectId]) {
                                 template = candidate;
                                 break;
                              }
                           }
                        }

                        Monster2 monster;
                        // With a template, its sprite and attack effect go to the constructor;
                        // without one, the constructor that takes neither is used.
                        if (template != null) {
                           monster = new Monster2(template.sprite, template.attackEffect, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
                        } else {
                           monster = new Monster2(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
                        }

                        game.mission.world.monster2List.addElement(monster);
                     }
                  }

                  break;
               }
               case 31: {
                  // Step 31 rebuilds the Monster list from objects of type 3. The template search
                  // has the same shape and also compares through Monster2.spriteIds.
                  game.mission.world.monsters.removeAllElements();

                  for (int index = 0; index < game.mission.world.objects.length; index++) {
                     if (game.mission.world.objects[index].type == 3) {
                        Monster template = null;
                        short objectId = game.mission.world.objects[index].id;
                        if (game.mission.world.monsters.size() > 0) {
                           for (int j = 0; j < game.mission.world.monsters.size(); j++) {
                              Monster candidate = (Monster)game.mission.world.monsters.elementAt(j);
                              if (candidate.monsterId == objectId || Monster2.spriteIds[candidate.monsterId] == Monster2.spriteIds[objectId]) {
                                 template = candidate;
                                 break;
                              }
                           }
                        }

                        Monster monster;
                        if (template != null) {
                           monster = new Monster(template.sprite, template.attackEffect, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
                        } else {
                           monster = new Monster(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
                        }

                        // A monsterStates record holds [0] stage, [1] monster id, [2] alive flag
                        // and [3] dead flag, where a nonzero flag means true. The id is compared
                        // after a cast to byte, so 300 matches monster id 44. Records are applied
                        // in order, so the last match decides.
                        for (int j = 0; j < monsterStates.size(); j++) {
                           int[] event = (int[])monsterStates.elementAt(j);
                           if (event[0] == stage && (byte)event[1] == monster.monsterId) {
                              if (event[2] == 0) {
                                 monster.alive = false;
                              } else {
                                 monster.alive = true;
                              }

                              if (event[3] == 0) {
                                 monster.dead = false;
                              } else {
                                 monster.dead = true;
                              }
                           }
                        }

                        // Skills are attached before the monster joins the list. The skill file is
                        // read again for each monster.
                        this.loadMonsterSkills(monster);
                        game.mission.world.monsters.addElement(monster);
                     }
                  }

                  break;
               }
               case 32: {
                  // These parallel arrays stay null until portal.bin has been read.
                  byte[] kinds = null;
                  int[] delays = null;
                  int[] tickCounts = null;
                  int[] timers = null;
                  int[] frames = null;
                  int[] offsetXs = null;
                  int[] offsetYs = null;
                  int[] states = null;
                  byte[] facingXs = null;
                  byte[] facingYs = null;
                  byte[] speeds = null;
                  byte[] levels = null;
                  // portal.bin starts with an int count. Each entry then holds one byte, seven
                  // ints and four bytes, 33 bytes in all, stored in the arrays at the entry's
                  // index.
                  InputStream input = this.getClass().getResourceAsStream("/bin/portal.bin");
                  DataInputStream stream = new DataInputStream(input);

                  try {
                     int count = stream.readInt();
                     kinds = new byte[count];
                     delays = new int[count];
                     tickCounts = new int[count];
                     timers = new int[count];
                     frames = new int[count];
                     offsetXs = new int[count];
                     offsetYs = new int[count];
                     states = new int[count];
                     facingXs = new byte[count];
                     facingYs = new byte[count];
                     speeds = new byte[count];
                     levels = new byte[count];

                     for (int entry = 0; entry < count; entry++) {
                        kinds[entry] = stream.readByte();
                        delays[entry] = stream.readInt();
                        tickCounts[entry] = stream.readInt();
                        timers[entry] = stream.readInt();
                        frames[entry] = stream.readInt();
                        offsetXs[entry] = stream.readInt();
                        offsetYs[entry] = stream.readInt();
                        states[entry] = stream.readInt();
                        facingXs[entry] = stream.readByte();
                        facingYs[entry] = stream.readByte();
                        speeds[entry] = stream.readByte();
                        levels[entry] = stream.readByte();
                     }

                     stream.close();
                     input.close();
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

                  game.mission.world.portals.removeAllElements();
                  // Each portal's grid is copied from a row of this table.
                  int[][] dialogData = MatrixFont.getInstance().loadIntArrays("bin/dialo");

                  for (int index = 0; index < game.mission.world.objects.length; index++) {
                     if (game.mission.world.objects[index].type == 9) {
                        Portal template = null;
                        Portal portal;
                        // kinds is indexed by the object id, so that id is the portal's table
                        // entry. findPortal returns the first portal already built with the same
                        // kind, and its sprite is reused.
                        if ((template = findPortal((short)kinds[game.mission.world.objects[index].id])) != null) {
                           portal = new Portal(template.sprite, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
                        } else {
                           portal = new Portal(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, kinds[game.mission.world.objects[index].id]);
                        }

                        // All twelve table values for the portal's id are written onto it,
                        // overwriting whatever the constructor set.
                        portal.kind = kinds[portal.id];
                        portal.delay = delays[portal.id];
                        portal.tickCount = tickCounts[portal.id];
                        portal.timer = timers[portal.id];
                        portal.frame = frames[portal.id];
                        portal.offsetX = offsetXs[portal.id];
                        portal.offsetY = offsetYs[portal.id];
                        portal.state = states[portal.id];
                        portal.facingX = facingXs[portal.id];
                        portal.facingY = facingYs[portal.id];
                        portal.speed = speeds[portal.id];
                        portal.level = levels[portal.id];
                        // grid gets one row: a copy of the dialogData row numbered by the portal's
                        // tickCount value. Because it is a copy, later changes to the grid leave
                        // dialogData untouched.
                        portal.grid = new int[1][];
                        portal.grid[0] = new int[dialogData[portal.tickCount].length];
                        System.arraycopy(dialogData[portal.tickCount], 0, portal.grid[0], 0, dialogData[portal.tickCount].length);
                        game.mission.world.portals.addElement(portal);
                     }
                  }

                  break;
               }
               case 33:
                  // Steps 33 to 38 each rebuild one world list from the object table, one list per
                  // frame.
                  buildChestList();
                  break;
               case 34:
                  this.buildDecorationList();
                  break;
               case 35:
                  this.buildPlatformList();
                  break;
               case 36:
                  this.buildQuestNpcList();
                  break;
               case 37:
                  this.buildShopNpcList();
                  break;
               case 38:
                  this.buildTrapList();
                  break;
               case 39:
                  // Step 39 empties the old image slots before step 40 replaces the array.
                  if (game.mission.world.tileImages != null) {
                     for (int slot = 0; slot < game.mission.world.tileImages.length; slot++) {
                        game.mission.world.tileImages[slot] = null;
                     }
                  }

                  break;
               case 40:
                  // Step 40 reads the layer tables that loadMap filled at step 3.
                  this.loadBuildingImages();
                  break;
               case 45:
                  // A mapMusicId of 0 keeps the current game.musicId.
                  if (mapMusicId != 0) {
                     game.musicId = mapMusicId;
                  }

                  if (game.soundOn) {
                     game.playMusic(-1);
                  }

                  break;
               case 46:
                  // Extra collections at steps 46 and 49 come after the big loads of steps 40 and
                  // 47.
                  System.gc();
                  break;
               case 47: {
                  // Step 47 builds 24 ids. Slot 0 stays 0, slots 1 to 12 hold 1 to 12, slots 13 to
                  // 22 hold 14 to 23, and slot 23 holds 33. They are loaded into game.sceneImages
                  // under "menu".
                  int[] menuImageIds = new int[24];
                  menuImageIds[1] = 1;
                  menuImageIds[2] = 2;
                  menuImageIds[3] = 3;
                  menuImageIds[4] = 4;
                  menuImageIds[5] = 5;
                  menuImageIds[6] = 6;
                  menuImageIds[7] = 7;
                  menuImageIds[8] = 8;
                  menuImageIds[9] = 9;
                  menuImageIds[10] = 10;
                  menuImageIds[11] = 11;
                  menuImageIds[12] = 12;
                  menuImageIds[13] = 14;
                  menuImageIds[14] = 15;
                  menuImageIds[15] = 16;
                  menuImageIds[16] = 17;
                  menuImageIds[17] = 18;
                  menuImageIds[18] = 19;
                  menuImageIds[19] = 20;
                  menuImageIds[20] = 21;
                  menuImageIds[21] = 22;
                  menuImageIds[22] = 23;
                  menuImageIds[23] = 33;
                  loadedImageIds = menuImageIds;
                  loadImages(game.sceneImages, loadedImageIds, "menu");
                  break;
               }
               case 49:
                  System.gc();
                  break;
               default:
                  break;
            }
         }
      } else {
         // Once all steps have run, targetScene picks the next scene. It receives the mode stored
         // by loadModeResources, and then this scene's unload runs.
         if (this.targetScene == 2) {
            game.scene = game.menu;
         } else if (this.targetScene == 3) {
            game.scene = game.mission;
         }

         System.out.println("所有载入完成！~");
         game.scene.changeMode((byte)-1, this.mode);
         this.unload();
      }

      // Runs a collection on every frame, including the frame of the hand-off.
      System.gc();
   }

   /**
    * Rebuilds the trap list from objects of type 4. A trap already built with the same itemId
    * lends its sprite and effect sprite to the constructor.
    */
   private void buildTrapList() {
      game.mission.world.traps.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type == 4) {
            DamageItem template = null;
            short objectId = game.mission.world.objects[index].id;
            if (game.mission.world.traps.size() > 0) {
               for (int j = 0; j < game.mission.world.traps.size(); j++) {
                  DamageItem candidate = (DamageItem)game.mission.world.traps.elementAt(j);
                  if (candidate.itemId == objectId) {
                     template = candidate;
                     break;
                  }
               }
            }

            DamageItem trap;
            if (template != null) {
               trap = new DamageItem(template.sprite, template.effectSprite, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
            } else {
               trap = new DamageItem(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
            }

            game.mission.world.traps.addElement(trap);
         }
      }
   }

   /**
    * Rebuilds the shop NPC list from objects of type 1. The template is the first NPC with the
    * same shopId or the same ShopNpc.resourceIndex entry. Each NPC gets its own copies of its text
    * lines.
    */
   private void buildShopNpcList() {
      game.mission.world.shopNpcs.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type == 1) {
            ShopNpc template = null;
            short objectId = game.mission.world.objects[index].id;
            if (game.mission.world.shopNpcs.size() > 0) {
               for (int j = 0; j < game.mission.world.shopNpcs.size(); j++) {
                  ShopNpc candidate = (ShopNpc)game.mission.world.shopNpcs.elementAt(j);
                  if (candidate.shopId == objectId || ShopNpc.resourceIndex[candidate.shopId] == ShopNpc.resourceIndex[objectId]) {
                     template = candidate;
                     break;
                  }
               }
            }

            ShopNpc npc;
            if (template != null) {
               npc = new ShopNpc(template.sprite, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            } else {
               npc = new ShopNpc(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            }

            int[][] frameData = npcTexts;
            int frameCount;
            // A start of -1 marks a missing range. Chat 5..7 and greeting 10..11 give 3 + 2 = 5
            // lines. If both ranges are missing, the NPC gets an empty line array.
            if (ShopNpc.chatStarts[npc.shopId] >= 0 && ShopNpc.greetingStarts[npc.shopId] >= 0) {
               frameCount = ShopNpc.chatEnds[npc.shopId] - ShopNpc.chatStarts[npc.shopId] + 1 + ShopNpc.greetingEnds[npc.shopId] - ShopNpc.greetingStarts[npc.shopId] + 1;
            } else if (ShopNpc.chatStarts[npc.shopId] >= 0 && ShopNpc.greetingStarts[npc.shopId] == -1) {
               frameCount = ShopNpc.chatEnds[npc.shopId] - ShopNpc.chatStarts[npc.shopId] + 1;
            } else if (ShopNpc.chatStarts[npc.shopId] == -1 && ShopNpc.greetingStarts[npc.shopId] >= 0) {
               frameCount = ShopNpc.greetingEnds[npc.shopId] - ShopNpc.greetingStarts[npc.shopId] + 1;
            } else {
               frameCount = 0;
            }

            npc.lines = new int[frameCount][];
            int firstRangeLength;
            if (ShopNpc.chatStarts[npc.shopId] >= 0) {
               firstRangeLength = ShopNpc.chatEnds[npc.shopId] - ShopNpc.chatStarts[npc.shopId] + 1;

               for (int frame = ShopNpc.chatStarts[npc.shopId]; frame <= ShopNpc.chatEnds[npc.shopId]; frame++) {
                  // Chat lines fill the front of lines, so chat 5..7 lands in slots 0..2.
                  npc.lines[frame - ShopNpc.chatStarts[npc.shopId]] = new int[frameData[frame].length];
                  System.arraycopy(frameData[frame], 0, npc.lines[frame - ShopNpc.chatStarts[npc.shopId]], 0, frameData[frame].length);
               }
            } else {
               firstRangeLength = 0;
            }

            if (ShopNpc.greetingStarts[npc.shopId] >= 0) {
               for (int frame = ShopNpc.greetingStarts[npc.shopId]; frame <= ShopNpc.greetingEnds[npc.shopId]; frame++) {
                  // Greeting lines follow after the chat lines: greeting 10..11 with three chat
                  // lines lands in slots 3..4.
                  npc.lines[frame - ShopNpc.greetingStarts[npc.shopId] + firstRangeLength] = new int[frameData[frame].length];
                  System.arraycopy(frameData[frame], 0, npc.lines[frame - ShopNpc.greetingStarts[npc.shopId] + firstRangeLength], 0, frameData[frame].length);
               }
            }

            game.mission.world.shopNpcs.addElement(npc);
         }
      }
   }

   /**
    * Rebuilds the quest NPC list from objects of type 0. The template is the first NPC with the
    * same npcId or the same QuestNpc.resourceIndex entry, and it lends its anim to the
    * constructor.
    */
   private void buildQuestNpcList() {
      game.mission.world.questNpcs.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type == 0) {
            QuestNpc template = null;
            short objectId = game.mission.world.objects[index].id;
            if (game.mission.world.questNpcs.size() > 0) {
               for (int j = 0; j < game.mission.world.questNpcs.size(); j++) {
                  QuestNpc candidate = (QuestNpc)game.mission.world.questNpcs.elementAt(j);
                  if (candidate.npcId == objectId || QuestNpc.resourceIndex[candidate.npcId] == QuestNpc.resourceIndex[objectId]) {
                     template = candidate;
                     break;
                  }
               }
            }

            QuestNpc npc;
            if (template != null) {
               npc = new QuestNpc(template.anim, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            } else {
               npc = new QuestNpc(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            }

            for (int j = 0; j < npcStates.size(); j++) {
               int[] event = (int[])npcStates.elementAt(j);
               // An npcStates record holds [0] stage, [1] id (compared as a byte), [2] talkable
               // flag where only 1 means true, [3] and [4] base position, and [5] animation
               // action. Every matching record is applied, so the last one wins.
               if (event[0] == stage && (byte)event[1] == npc.npcId) {
                  if (event[2] == 1) {
                     npc.talkable = true;
                  } else {
                     npc.talkable = false;
                  }

                  npc.baseX = event[3];
                  npc.baseY = event[4];
                  npc.anim.setAction(event[5]);
               }
            }

            int[][] frameData = npcTexts;
            // The dialog range is inclusive: starts 10 and ends 12 give three lines, copied from
            // npcTexts[10..12] into slots 0..2.
            npc.lines = new int[QuestNpc.dialogEnds[npc.npcId] - QuestNpc.dialogStarts[npc.npcId] + 1][];

            for (int frame = QuestNpc.dialogStarts[npc.npcId]; frame <= QuestNpc.dialogEnds[npc.npcId]; frame++) {
               npc.lines[frame - QuestNpc.dialogStarts[npc.npcId]] = new int[frameData[frame].length];
               System.arraycopy(frameData[frame], 0, npc.lines[frame - QuestNpc.dialogStarts[npc.npcId]], 0, frameData[frame].length);
            }

            game.mission.world.questNpcs.addElement(npc);
         }
      }
   }

   /**
    * Reads skilllep.bin again on every call and sets the monster's skillIds from it.
    */
   private void loadMonsterSkills(Monster monster) {
      int count = 0;
      byte[] kinds = null;
      int[] ownerIds = null;
      int[] skillCounts = null;
      int[][] skillLists = null;
      InputStream input = this.getClass().getResourceAsStream("/bin/skilllep.bin");
      DataInputStream stream = new DataInputStream(input);

      try {
         count = stream.readInt();
         kinds = new byte[count];
         ownerIds = new int[count];
         skillCounts = new int[count];
         skillLists = new int[count][];

         // Each entry holds a byte kind, an int owner id, an int n, and then n skill ints.
         for (int entry = 0; entry < count; entry++) {
            kinds[entry] = stream.readByte();
            ownerIds[entry] = stream.readInt();
            skillCounts[entry] = stream.readInt();
            skillLists[entry] = new int[skillCounts[entry]];

            for (int skill = 0; skill < skillCounts[entry]; skill++) {
               skillLists[entry][skill] = stream.readInt();
            }
         }

         stream.close();
         input.close();
      } catch (IOException e) {
         e.printStackTrace();
      }

      short monsterId = monster.monsterId;
      int match = 0;

      // Only entries of kind 1 whose owner id equals the monster id count. The loop does not stop
      // early, so the last such entry wins; with no match, entry 0 is used.
      for (int entry = 0; entry < count; entry++) {
         if (kinds[entry] == 1 && ownerIds[entry] == monsterId) {
            match = entry;
         }
      }

      monster.skillIds = skillLists[match];
   }

   /**
    * Rebuilds the decoration list from objects of type 8 or 29. A decoration with a resourceId
    * equal to the object id lends its sprite. The object's type is passed on, so both kinds share
    * one list.
    */
   private void buildDecorationList() {
      game.mission.world.decorations.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type == 8 || game.mission.world.objects[index].type == 29) {
            Decoration template = null;
            short objectId = game.mission.world.objects[index].id;
            if (game.mission.world.decorations.size() > 0) {
               for (int j = 0; j < game.mission.world.decorations.size(); j++) {
                  Decoration candidate = (Decoration)game.mission.world.decorations.elementAt(j);
                  if (candidate.resourceId == objectId) {
                     template = candidate;
                     break;
                  }
               }
            }

            Decoration decoration;
            if (template != null) {
               decoration = new Decoration(template.sprite, game.mission.world.objects[index].type, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
            } else {
               decoration = new Decoration(game.mission.world.objects[index].type, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height, game.mission.world.objects[index].rangeX, game.mission.world.objects[index].rangeY);
            }

            // A decorationStates record holds [0] stage, [1] id (compared as a byte) and [2] the
            // action to set. Every matching record is applied in order, so the last one sets the
            // action.
            for (int j = 0; j < decorationStates.size(); j++) {
               int[] event = (int[])decorationStates.elementAt(j);
               if (event[0] == stage && (byte)event[1] == decoration.decorationId) {
                  decoration.sprite.setAction(event[2]);
               }
            }

            game.mission.world.decorations.addElement(decoration);
         }
      }
   }

   /**
    * Rebuilds the chest list from objects of type 7.
    */
   private static void buildChestList() {
      game.mission.world.chests.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type == 7) {
            BoxData chest = null;
            if (game.mission.world.chests.size() > 0) {
               // Every chest after the first takes the first chest's sprite, whatever its id.
               BoxData template = (BoxData)game.mission.world.chests.elementAt(0);
               chest = new BoxData(template.sprite, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            } else {
               chest = new BoxData(game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            }

            // openedChests is indexed by boxId. A flag of 1 restores the chest as opened and
            // unlocked; other values keep the constructor's state.
            if (openedChests[chest.boxId] == 1) {
               chest.opened = true;
               chest.locked = false;
            }

            game.mission.world.chests.addElement(chest);
         }
      }
   }

   /**
    * Searches the portals in list order and returns the first with a matching kind, or null when
    * the list is empty or nothing matches.
    */
   private static Portal findPortal(short kind) {
      if (game.mission.world.portals.size() > 0) {
         for (int index = 0; index < game.mission.world.portals.size(); index++) {
            Portal portal = (Portal)game.mission.world.portals.elementAt(index);
            if (portal.kind == kind) {
               return portal;
            }
         }
      }

      return null;
   }

   /**
    * Rebuilds the moving platform list from objects whose type is 10 to 27 inclusive. A platform
    * with a resId equal to the object id lends its sprite, and the object's type is passed on.
    */
   private void buildPlatformList() {
      game.mission.world.movingPlatforms.removeAllElements();

      for (int index = 0; index < game.mission.world.objects.length; index++) {
         if (game.mission.world.objects[index].type >= 10 && game.mission.world.objects[index].type <= 27) {
            MovingPlatform template = null;
            short objectId = game.mission.world.objects[index].id;
            if (game.mission.world.movingPlatforms.size() > 0) {
               for (int j = 0; j < game.mission.world.movingPlatforms.size(); j++) {
                  MovingPlatform candidate = (MovingPlatform)game.mission.world.movingPlatforms.elementAt(j);
                  if (candidate.resId == objectId) {
                     template = candidate;
                     break;
                  }
               }
            }

            MovingPlatform platform;
            if (template != null) {
               platform = new MovingPlatform(template.sprite, game.mission.world.objects[index].type, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            } else {
               platform = new MovingPlatform(game.mission.world.objects[index].type, game.mission.world.objects[index].id, game.mission.world.objects[index].facing, game.mission.world.objects[index].x, game.mission.world.objects[index].y, game.mission.world.objects[index].width, game.mission.world.objects[index].height);
            }

            game.mission.world.movingPlatforms.addElement(platform);
         }
      }
   }

   /**
    * Gathers the image id of every entry in the five layer tables and loads them into a fresh
    * tileImages array of 100 slots.
    */
   private void loadBuildingImages() {
      game.mission.world.tileImages = new Image[100];
      // One id per layer entry, taken from column 2. Layers are laid end to end: midground,
      // foreground, topLayer, background, then overlay.
      int[] imageIds = new int[
         game.mission.world.midground.length
            + game.mission.world.foreground.length
            + game.mission.world.topLayer.length
            + game.mission.world.background.length
            + game.mission.world.overlay.length
      ];

      for (int index = 0; index < game.mission.world.midground.length; index++) {
         imageIds[index] = game.mission.world.midground[index][2];
      }

      for (int index = 0; index < game.mission.world.foreground.length; index++) {
         imageIds[index + game.mission.world.midground.length] = game.mission.world.foreground[index][2];
      }

      for (int index = 0; index < game.mission.world.topLayer.length; index++) {
         imageIds[index + game.mission.world.midground.length + game.mission.world.foreground.length] = game.mission.world.topLayer[index][2];
      }

      for (int index = 0; index < game.mission.world.background.length; index++) {
         imageIds[index + game.mission.world.midground.length + game.mission.world.foreground.length + game.mission.world.topLayer.length] = game.mission.world.background[index][2];
      }

      // With layer lengths 3, 2, 4 and 1, the overlay ids start at offset 3 + 2 + 4 + 1 = 10.
      for (int index = 0; index < game.mission.world.overlay.length; index++) {
         imageIds[index
               + game.mission.world.midground.length
               + game.mission.world.foreground.length
               + game.mission.world.topLayer.length
               + game.mission.world.background.length] = game.mission.world.overlay[index][2];
      }

      // The ids are loaded into tileImages under the "jianzhu" set.
      loadImages(game.mission.world.tileImages, imageIds, "jianzhu");
   }

   /**
    * Loads the two loading-screen images only the first time, because unload never clears them. It
    * stores the mode that advanceFrame later hands to the target scene.
    */
   @Override
   public final void loadModeResources(byte mode) {
      if (this.background == null) {
         this.background = loadImage(0, "load");
      }

      if (this.progressMarker == null) {
         this.progressMarker = loadImage(1, "load");
      }

      this.mode = mode;
   }

   /**
    * Empty, so the backdrop and marker stay loaded between loads, and the final unload call in
    * advanceFrame changes nothing.
    */
   @Override
   public final void unload() {
   }

   /**
    * Input does nothing while loading; this handler and the other empty hooks below have no
    * effect.
    */
   @Override
   public final void handleKeyReleased() {
   }

   @Override
   public final void handlePointerPressed() {
   }

   @Override
   public final void handlePointerReleased() {
   }

   /**
    * Picks a random tip, wraps it to the 240-pixel width into textLines[0] for render, and
    * restarts the step counter.
    */
   @Override
   public final void enterMode(byte newMode) {
      // The tip is systemTexts[44 + tipIndex], so the range that randomRange(6) returns decides
      // which entries can appear.
      this.tipIndex = DamageCalculator.randomRange(6);
      this.allocTextLines(1);
      this.textLines[0] = MatrixFont.getInstance()
         .splitLines(systemTexts[44 + this.tipIndex], 240);
      scrollX = 0;
   }

   @Override
   public final void setupTouchRegions(byte newMode) {
   }

   @Override
   public final void releasePreviousResources() {
   }

   @Override
   public final void handleKeyPressed() {
   }
}
