/*
 * Builds a stationary hazard whose sprite is anchored at the horizontal centre and bottom edge of
 * an (x, y, w, h) box in world coordinates. A non-negative effectId makes it a launcher: whenever
 * its sprite reports finished, update adds a projectile to the map's list and turns toward the
 * hero. Otherwise it hurts the player on contact. Both paths deal a fifteenth of the player's
 * maximum HP. One constructor loads its sprites from the "/other" resource; the other builds them
 * from template sprites.
 */
package unnamed;

public final class DamageItem {
    public Sprite sprite;
    public Sprite effectSprite;
    public short itemId;
    private byte spriteAction;
    private byte effectId;
    private byte effectAction;
    public short posX;
    public short posY;
    public short width;
    public short height;
    /**
     * Sprite anchor in world space: the box's horizontal centre and bottom edge.
     */
    public short centerX;
    public short bottomY;
    /**
     * Frame-0 info of the main sprite; index 3 is used as the frame height when placing spawned
     * projectiles.
     */
    private int[] bounds;
    private byte direction;

    public DamageItem(short itemId, byte spriteAction, short x, short y, short w, short h, byte effectId, byte effectAction) {
        this.itemId = itemId;
        this.spriteAction = spriteAction;
        this.effectId = effectId;
        this.effectAction = effectAction;
        posX = x;
        posY = y;
        width = w;
        height = h;
        // Integer halving, e.g. x=100, w=31 gives centerX 115.
        centerX = (short) (posX + width / 2);
        bottomY = (short) (posY + height);
        // A negative effectId means no effect sprite, and update then uses the contact-damage
        // path.
        if (effectId >= 0) {
            System.out.println("加载伤害物附带动画...");
            try {
                Resource res = ResourceLoader.load("/other", false, effectId);
                effectSprite = new Sprite(res, 0, 0);
                effectSprite.setAction(effectAction);
                effectSprite.setLoop(0);
            } catch (Exception e) {
                System.out.println("加载伤害物附带动画载资源出错...");
            }
        }
        try {
            // itemId is narrowed to a byte for the resource index, so only its low 8 bits select
            // the entry.
            Resource res = ResourceLoader.load("/other", false, (byte) itemId);
            sprite = new Sprite(res, 0, 0);
            // Screen position is the world anchor minus the world camera offset.
            sprite.setPosition(centerX - DialogScreen.game.mission.world.cameraX, bottomY - DialogScreen.game.mission.world.cameraY);
            sprite.setAction(spriteAction);
            sprite.setLoop(0);
        } catch (Exception e) {
            System.out.println("伤害物加载资源出错...");
        }
        bounds = sprite.getFrameInfo(0);
        direction = UiConstants.facingLeft;
    }

    /**
     * Builds new Sprite objects from the given templates instead of loading resources; otherwise
     * it sets up the same state as the loading constructor.
     */
    public DamageItem(Sprite template, Sprite effectTemplate, short itemId, byte spriteAction, short x, short y, short w, short h, byte effectId, byte effectAction) {
        this.itemId = itemId;
        this.spriteAction = spriteAction;
        this.effectId = effectId;
        this.effectAction = effectAction;
        posX = x;
        posY = y;
        width = w;
        height = h;
        centerX = (short) (posX + width / 2);
        bottomY = (short) (posY + height);
        if (this.effectId >= 0) {
            System.out.println("加载伤害物附带动画...");
            effectSprite = new Sprite(effectTemplate);
            effectSprite.setAction(this.effectAction);
            effectSprite.setLoop(0);
        }
        sprite = new Sprite(template);
        sprite.setPosition(centerX - DialogScreen.game.mission.world.cameraX, bottomY - DialogScreen.game.mission.world.cameraY);
        sprite.setAction(spriteAction);
        sprite.setLoop(0);
        bounds = sprite.getFrameInfo(0);
        direction = UiConstants.facingLeft;
    }

    public final void update(TileMap map, Sprite heroSprite) {
        if (effectId >= 0) {
            if (sprite.isFinished()) {
                // The projectile starts at the anchor, raised by the frame height. It uses the
                // facing held before this call's turn, so a turn affects only the next shot.
                CharacterSprite projectile = new CharacterSprite(effectSprite, direction, centerX, bottomY - bounds[3], effectAction);
                // Integer division: maxHp 150 gives 10, and any maxHp below 15 gives 0.
                projectile.damage = DialogScreen.game.mission.world.player.maxHp / 15;
                map.projectiles.addElement(projectile);

                // 根据玩家位置转向
                if (heroSprite.getX() > sprite.getX()) {
                    System.out.println("转身向右，人在怪的右边");
                    direction = UiConstants.facingRight;
                    sprite.setFlip((byte) 1);
                    if (effectId >= 0) {
                        effectSprite.setFlip((byte) 1);
                    }
                } else if (heroSprite.getX() < sprite.getX()) {
                    System.out.println("转身向左，人在怪的左边");
                    direction = UiConstants.facingLeft;
                    sprite.setFlip((byte) 0);
                    if (effectId >= 0) {
                        effectSprite.setFlip((byte) 0);
                    }
                }
            }
        } else if (DialogScreen.game.mission.world.player.state != 7 && sprite.collides(DialogScreen.game.mission.world.player.sprite, 0, 1) && DialogScreen.game.mission.world.player.state != 11) {
            int dmg = DialogScreen.game.mission.world.player.maxHp / 15;
            DialogScreen.game.mission.world.player.takeDamage(dmg, false);
        }
    }
}
