/*
 * Horizontal projectile: update moves it 8 pixels a frame in its facing direction, tests it
 * against the hero and reports whether it is still flying. paint draws it relative to the camera
 * and advances its animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 飞行道具(怪物和炮台射出的弹道): 水平飞行, 打中主角造成 damage 点伤害后消失.
 */
public final class CharacterSprite {
    private static final int SPEED = 8;
    public Sprite sprite;
    public byte facing;
    public int posX;
    public int posY;
    // 携带的伤害
    public int damage;

    public CharacterSprite(Sprite template, byte facing, int x, int y, byte action) {
        this.sprite = new Sprite(template);
        this.sprite.setAction(action);
        this.sprite.setLoop(0);
        // Flip 1 for facing right matches the convention that the sprite art faces left.
        if (facing == UiConstants.facingRight) {
            this.sprite.setFlip(1);
        } else {
            this.sprite.setFlip(0);
        }
        this.facing = facing;
        this.posX = x;
        this.posY = y;
    }

    // 飞一步; 打中主角、撞墙或飞出地图时返回 false
    public final boolean update(TileMap map) {
        if (this.facing == UiConstants.facingRight) {
            this.posX += SPEED;
        } else {
            this.posX -= SPEED;
        }
        this.sprite.setPosition(this.posX - map.cameraX, this.posY - map.cameraY);
        Hero hero = map.player;
        // Hero states 7 and 11 let projectiles pass through. Action 4 is triggered only if the
        // hero is not already in state 4, but damage is applied on every hit.
        if (hero.state != 7 && hero.state != 11 && this.sprite.collides(hero.sprite, 0, 1)) {
            if (hero.state != 4) {
                map.handleAction((byte) 4, hero);
            }
            hero.takeDamage(this.damage, false);
            return false;
        }
        // It keeps flying only while strictly inside 0..mapWidth and not on a solid tile. For
        // example, at posX 4 moving left it reaches -4 and is finished.
        return this.posX > 0 && this.posX < map.mapWidth && !map.isSolid(this.posX, this.posY);
    }

    public final void paint(Graphics g, int camX, int camY) {
        this.sprite.setPosition(this.posX - camX, this.posY - camY);
        this.sprite.paint(g);
        this.sprite.update();
    }
}
