/*
 * Holds one scene decoration: its map rectangle, an animated sprite and a visibility flag. The
 * sprite is anchored at the bottom centre of the rectangle. Each paint call shifts it by the view
 * offset, draws it and then calls the sprite's update once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Decoration {
   public short originX;
   public short originY;
   public short width;
   public short height;
   public byte type;
   /**
    * Horizontal centre of the rectangle, x + width / 2, used as the sprite's anchor x; e.g. x 100
    * and width 30 give 115.
    */
   private short centerX;
   /**
    * Bottom edge of the rectangle, y + height, used as the sprite's anchor y.
    */
   private short endY;
   public byte resourceId;
   public Sprite sprite;
   public int[] bounds;
   public byte decorationId;
   public boolean visible;

   public Decoration(byte type, short resourceId, byte decorationId, short x, short y, short width, short height, byte action, byte visibleFlag) {
      this.type = type;
      // Only the low 8 bits of the short id are kept in the byte field.
      this.resourceId = (byte)resourceId;
      this.originX = x;
      this.originY = y;
      this.width = width;
      this.height = height;
      this.centerX = (short)(x + width / 2);
      this.endY = (short)(y + height);
      this.decorationId = decorationId;

      try {
         Resource bitmap = ResourceLoader.load("/other", false, this.resourceId);
         this.sprite = new Sprite(bitmap, 0, 0);
         this.sprite.setAction(action);
         this.sprite.setLoop(0);
         // The first screen position is the world anchor minus the current camera offset, the same
         // rule paint applies later.
         this.sprite.setPosition(this.centerX - DialogScreen.game.mission.world.cameraX, this.endY - DialogScreen.game.mission.world.cameraY);
      } catch (Exception e) {
         System.out.println("\u88c5\u9970\u7269\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
      }

      if(visibleFlag == 0) {
         this.visible = false;
      } else {
         this.visible = true;
      }

      // Keeps the frame data that getFrameInfo returns for frame 0.
      this.bounds = this.sprite.getFrameInfo(0);
   }

   public Decoration(Sprite source, byte type, short resourceId, byte decorationId, short x, short y, short width, short height, byte action, byte visibleFlag) {
      this.type = type;
      this.resourceId = (byte)resourceId;
      this.originX = x;
      this.originY = y;
      this.width = width;
      this.height = height;
      this.centerX = (short)(x + width / 2);
      this.endY = (short)(y + height);
      this.decorationId = decorationId;
      // This constructor builds its Sprite from an existing one instead of loading from the /other
      // resource.
      this.sprite = new Sprite(source);
      this.sprite.setLoop(0);
      this.sprite.setAction(action);
      this.sprite.setPosition(this.centerX - DialogScreen.game.mission.world.cameraX, this.endY - DialogScreen.game.mission.world.cameraY);
      if(visibleFlag == 0) {
         this.visible = false;
      } else {
         this.visible = true;
      }

      this.bounds = this.sprite.getFrameInfo(0);
   }

   public final void paint(Graphics g, int viewX, int viewY) {
      // The position is refreshed from the view offset before drawing, and sprite.update() runs
      // after the draw.
      this.sprite.setPosition(this.centerX - viewX, this.endY - viewY);
      this.sprite.paint(g);
      this.sprite.update();
   }
}
