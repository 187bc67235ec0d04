package unnamed;

public final class DamageItem {
    public Sprite sprite;
    public Sprite effectSprite;
    public short itemId;
    private byte spriteFrame;
    private byte effectId;
    private byte effectFrame;
    public short posX;
    public short posY;
    public short width;
    public short height;
    public short centerX;
    public short bottomY;
    private int[] frameInfo;
    private byte direction;

    public DamageItem(short itemId, byte artId, short x, short y, short w, short h, byte animId, byte animFrame) {
        this.itemId = itemId;
        spriteFrame = artId;
        effectId = animId;
        effectFrame = animFrame;
        posX = x;
        posY = y;
        width = w;
        height = h;
        centerX = (short) (posX + width / 2);
        bottomY = (short) (posY + height);
        if (effectId >= 0) {
            System.out.println("加载伤害物附带动画...");
            try {
                Resource res = ResourceLoader.load("/other", false, effectId);
                effectSprite = new Sprite(res, 0, 0);
                effectSprite.setFrame((int) effectFrame);
                effectSprite.setLoop(0);
            } catch (Exception e) {
                System.out.println("加载伤害物附带动画载资源出错...");
            }
        }
        try {
            Resource res = ResourceLoader.load("/other", false, (byte) itemId);
            sprite = new Sprite(res, 0, 0);
            sprite.setPosition((int) (centerX - DialogScreen.game.shop.world.cameraX), (int) (bottomY - DialogScreen.game.shop.world.cameraY));
            sprite.setFrame((int) spriteFrame);
            sprite.setLoop(0);
        } catch (Exception e) {
            System.out.println("伤害物加载资源出错...");
        }
        frameInfo = sprite.getFrameInfo(0);
        direction = UiConstants.borderWidth;
    }

    public DamageItem(Sprite spr1, Sprite spr2, short itemId, byte spriteFrame, short x, short y, short w, short h, byte effectId, byte effectFrame) {
        this.itemId = itemId;
        this.spriteFrame = spriteFrame;
        this.effectId = effectId;
        this.effectFrame = effectFrame;
        posX = x;
        posY = y;
        width = w;
        height = h;
        centerX = (short) (posX + width / 2);
        bottomY = (short) (posY + height);
        if (this.effectId >= 0) {
            System.out.println("加载伤害物附带动画...");
            effectSprite = new Sprite(spr2);
            effectSprite.setFrame((int) this.effectFrame);
            effectSprite.setLoop(0);
        }
        sprite = new Sprite(spr1);
        sprite.setPosition((int) (centerX - DialogScreen.game.shop.world.cameraX), (int) (bottomY - DialogScreen.game.shop.world.cameraY));
        sprite.setFrame((int) spriteFrame);
        sprite.setLoop(0);
        frameInfo = sprite.getFrameInfo(0);
        direction = UiConstants.borderWidth;
    }

    public final void update(TileMap level, Sprite playerSpr) {
        if (effectId >= 0) {
            if (sprite.isFinished()) {
                CharacterSprite effect = new CharacterSprite(effectSprite, direction, centerX, bottomY - frameInfo[3], effectFrame);
                effect.damage = DialogScreen.game.shop.world.player.maxHp / 15;
                level.projectiles.addElement(effect);

                // 根据玩家位置转向
                if (playerSpr.getX() > sprite.getX()) {
                    System.out.println("转身向右，人在怪的右边");
                    direction = UiConstants.paddingPx;
                    sprite.setFlip((byte) 1);
                    if (effectId >= 0) {
                        effectSprite.setFlip((byte) 1);
                    }
                } else if (playerSpr.getX() < sprite.getX()) {
                    System.out.println("转身向左，人在怪的左边");
                    direction = UiConstants.borderWidth;
                    sprite.setFlip((byte) 0);
                    if (effectId >= 0) {
                        effectSprite.setFlip((byte) 0);
                    }
                }
            }
        } else if (DialogScreen.game.shop.world.player.state != 7 && sprite.collides(DialogScreen.game.shop.world.player.sprite, 0, 1) && DialogScreen.game.shop.world.player.state != 11) {
            int dmg = DialogScreen.game.shop.world.player.maxHp / 15;
            DialogScreen.game.shop.world.player.takeDamage(dmg, false);
        }
    }
}
