/*
 * Holds one loaded map and every object on it, and runs one frame of play per update call. update
 * moves the hero by its state with collision checks against the solid grid and moving platforms.
 * It then resolves the hero's attacks against both monster lists, updates monsters, platforms,
 * traps and projectiles, and records which NPC, shop or chest the hero is near. The camera follows
 * the hero within the map bounds. The two back layers are cached in an off-screen buffer that
 * drawBuffer redraws only when the camera has moved; objects, the hero, projectiles and the front
 * layers are then drawn over it with shake and flash applied.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图: 读入地图文件, 管理地图上的全部对象, 每帧驱动主角(行走、跳跃、落地、撞墙)、怪物、平台、陷阱、
 * 飞行道具, 镜头跟随主角, 并按层绘制.
 * 地图文件 /bin/map<id>.bin: short 宽, 高, 格宽, 格高, 列数, 行数; 列数*行数 byte (0 空, 1 实心);
 * int 底色; 5 层(远景, 中景, 前景, 顶层, 覆盖层) 各 short n, n 个 short x, y, 图片号;
 * short 对象数, 每个 byte 类型, short id, byte 朝向, short x, y, 宽, 高, byte rangeX, rangeY.
 */
public final class TileMap {
    /**
     * Walking speed in pixels per frame. moveX steps one pixel at a time up to this amount.
     */
    private static final int WALK = 6;
    // 主角身体: 脚底中点向上 54, 左右各 9
    private static final int HALF_WIDTH = 9;
    private static final int BODY = 54;

    public int id;
    public int mapWidth;
    public int mapHeight;
    public int tileWidth;
    public int tileHeight;
    private int cols;
    private int rows;
    /**
     * Collision grid in row-major order: cell (col, row) is solids[row * cols + col].
     */
    private byte[] solids;
    private int bgColor;
    public int[][] background;
    public int[][] midground;
    public int[][] foreground;
    public int[][] topLayer;
    public int[][] overlay;
    public Image[] tileImages;
    public MapObject[] objects;

    public Hero player;
    public Vector monsters = new Vector();
    public Vector monster2List = new Vector();
    public Vector questNpcs = new Vector();
    public Vector shopNpcs = new Vector();
    public Vector chests = new Vector();
    public Vector decorations = new Vector();
    public Vector portals = new Vector();
    public Vector traps = new Vector();
    public Vector movingPlatforms = new Vector();
    public Vector projectiles = new Vector();
    public QuestNpc nearQuestNpc;
    public ShopNpc nearShopNpc;
    public BoxData nearChest;

    public int cameraX;
    public int cameraY;
    // screenEffect: 画面效果样式(1 闪白, 2 震动, 3 两者), screenEffectFrames: 脚本效果剩余帧数
    public int screenEffectFrames;
    public int screenEffect;
    public int shakeX;
    public int shakeY;
    /**
     * Frame counter; its lowest bit makes the white flash show on alternate frames.
     */
    private int ticks;
    /**
     * Holds the background and midground as drawn for renderedX and renderedY.
     */
    private Image buffer;
    public Graphics bufferGraphics;
    /**
     * The camera position the buffer was drawn for; set to -1 after loading to force a redraw.
     */
    private int renderedX;
    private int renderedY;
    // 上次判定过命中的 动作*100+帧, 一帧只命中一次
    private int lastHit = -1;

    public TileMap() {
        // The buffer is one 240x320 screen, the size that every drawing routine here assumes.
        this.buffer = Image.createImage(240, 320);
        this.bufferGraphics = this.buffer.getGraphics();
    }

    public final void loadMap(int mapId) {
        // If the file can't be read or ends early, the error is only logged. Fields read so far
        // keep their new values, and the reset below still runs.
        try {
            DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/bin/map" + mapId + ".bin"));
            this.mapWidth = in.readShort();
            this.mapHeight = in.readShort();
            this.tileWidth = in.readShort();
            this.tileHeight = in.readShort();
            this.cols = in.readShort();
            this.rows = in.readShort();
            // The grid size comes from cols and rows in the file, not from mapWidth divided by
            // tileWidth.
            this.solids = new byte[this.cols * this.rows];
            in.readFully(this.solids);
            this.bgColor = in.readInt();
            this.background = readLayer(in);
            this.midground = readLayer(in);
            this.foreground = readLayer(in);
            this.topLayer = readLayer(in);
            this.overlay = readLayer(in);
            this.objects = new MapObject[in.readShort()];

            for (int i = 0; i < this.objects.length; i++) {
                MapObject object = new MapObject();
                object.type = in.readByte();
                object.id = in.readShort();
                object.facing = in.readByte();
                object.x = in.readShort();
                object.y = in.readShort();
                object.width = in.readShort();
                object.height = in.readShort();
                object.rangeX = in.readByte();
                object.rangeY = in.readByte();
                this.objects[i] = object;
            }

            in.close();
        } catch (Exception e) {
            System.out.println("地图加载出错..." + mapId);
        }

        // Per-map state is cleared even when loading failed, so no NPC, chest or screen effect
        // from the previous map carries over.
        this.id = mapId;
        this.nearQuestNpc = null;
        this.nearShopNpc = null;
        this.nearChest = null;
        this.screenEffectFrames = 0;
        this.screenEffect = 0;
        this.shakeX = 0;
        this.shakeY = 0;
        // A camera set through cameraTargetFor is never below 0, so -1 makes the next drawBuffer
        // redraw the buffer.
        this.renderedX = -1;
    }

    private static int[][] readLayer(DataInputStream in) throws Exception {
        // Each entry is {x, y, index into tileImages}, in map pixels.
        int[][] layer = new int[in.readShort()][3];
        for (int i = 0; i < layer.length; i++) {
            layer[i][0] = in.readShort();
            layer[i][1] = in.readShort();
            layer[i][2] = in.readShort();
        }
        return layer;
    }

    // 把主角放进地图, 设为给定状态
    public final void placeHero(byte state, Hero hero) {
        // grounded and onPlatform are cleared so that ground contact is worked out again on the
        // next frame.
        this.player = hero;
        hero.setState(state);
        hero.grounded = false;
        hero.onPlatform = false;
    }

    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Two rectangles touch only if they overlap on both axes.
        return GameUtil.rangesOverlap(x1, w1, x2, w2) && GameUtil.rangesOverlap(y1, h1, y2, h2);
    }

    // 镜头左上角: 以 (x, y) 为中心, 不超出地图
    public final int[] cameraTargetFor(int x, int y) {
        // Centres the hero on a 240x320 screen. A hero at (500, 100) on a 1000x640 map gives a
        // camera of (380, 0) after the top clamp.
        int camX = x - 120;
        int camY = y - 160;
        if (camX > this.mapWidth - 240) {
            camX = this.mapWidth - 240;
        }
        // The upper clamp is applied first, so on a map narrower than 240 the lower clamp wins and
        // the camera stays at 0.
        if (camX < 0) {
            camX = 0;
        }
        if (camY > this.mapHeight - 320) {
            camY = this.mapHeight - 320;
        }
        if (camY < 0) {
            camY = 0;
        }
        return new int[]{camX, camY};
    }

    // 地图底部之外算作实心, 两侧和上方之外是空的(主角由 moveX 限制在地图内)
    public final boolean isSolid(int x, int y) {
        // Tested before the range check, so anything at or below the map bottom counts as floor.
        if (y >= this.mapHeight) {
            return true;
        }
        if (x < 0 || x >= this.mapWidth || y < 0) {
            return false;
        }
        // Converts pixels to a cell: with 16x16 tiles, point (40, 35) is column 2, row 2.
        return this.solids[(y / this.tileHeight) * this.cols + x / this.tileWidth] == 1;
    }

    // 脚底在 (x, y) 时身体是否碰到实心格
    private boolean blocked(int x, int y) {
        // Samples both body edges every tileHeight pixels from the head down, then the row just
        // above the feet. With 16-pixel tiles and feet at y=100, it tests y = 46, 62, 78, 94 and
        // 99.
        for (int py = y - BODY; py < y; py += this.tileHeight) {
            if (this.isSolid(x - HALF_WIDTH, py) || this.isSolid(x + HALF_WIDTH, py)) {
                return true;
            }
        }
        // Uses y - 1 rather than y, because the row under the feet is floor, not wall.
        return this.isSolid(x - HALF_WIDTH, y - 1) || this.isSolid(x + HALF_WIDTH, y - 1);
    }

    public final boolean isBlocked() {
        return this.blocked(this.player.posX, this.player.posY);
    }

    // 脚下是实心格或移动平台的顶面(差几个像素时站到平台上); 站在平台上时 onPlatform 为 true
    private boolean onGround(Hero hero) {
        // Platforms are tested first, and standing on one snaps the feet to its top, which changes
        // posY.
        MovingPlatform platform = this.platformAt(hero.posX, hero.posY);
        hero.onPlatform = platform != null;
        if (platform != null) {
            hero.posY = platform.posY - platform.bounds[3] / 2;
            return true;
        }
        // Only the two body edges are tested, so the hero stands while either edge is over a solid
        // cell.
        return this.isSolid(hero.posX - HALF_WIDTH, hero.posY) || this.isSolid(hero.posX + HALF_WIDTH, hero.posY);
    }

    // 平台的顶面在 y 到 y - 平台速度 之间, 且与脚底水平重叠
    private MovingPlatform platformAt(int x, int y) {
        for (int i = 0; i < this.movingPlatforms.size(); i++) {
            MovingPlatform platform = (MovingPlatform) this.movingPlatforms.elementAt(i);
            // Platform positions are centres; bounds[2] and bounds[3] are width and height, so the
            // top is posY minus half the height.
            int top = platform.posY - platform.bounds[3] / 2;
            // The feet may be up to platformSpeed pixels below the top. For example, top 200 and
            // speed 4 accept y from 200 to 204, and onGround then snaps the feet back to 200.
            if (y >= top && y <= top + UiConstants.platformSpeed && GameUtil.rangesOverlap(x - HALF_WIDTH, HALF_WIDTH * 2, platform.posX - platform.bounds[2] / 2, platform.bounds[2])) {
                return platform;
            }
        }
        return null;
    }

    // 水平移动, 遇墙停下, 不出地图
    private void moveX(Hero hero, int dx) {
        // dx == 0 still gives a step of -1, but the loop ends at once because i == dx.
        int step = dx > 0 ? 1 : -1;
        // Moves one pixel per step so the hero stops flush against a wall; asked for 6 with a wall
        // 4 pixels away, it moves 4.
        for (int i = 0; i != dx && !this.blocked(hero.posX + step, hero.posY); i += step) {
            hero.posX += step;
        }
        // The clamp keeps both body edges inside 0..mapWidth-1, because isSolid treats columns
        // outside the map as empty.
        if (hero.posX < HALF_WIDTH) {
            hero.posX = HALF_WIDTH;
        } else if (hero.posX > this.mapWidth - HALF_WIDTH - 1) {
            hero.posX = this.mapWidth - HALF_WIDTH - 1;
        }
    }

    public final void handleAction(byte action, Hero hero) {
        // State 7 is death (see updateHero), so no action changes it.
        if (hero.state == 7) {
            return;
        }
        // 攻击中再按攻击: 接下一招
        if (action == 9 && (hero.state == 9 || hero.state == 16 || hero.state == 23)) {
            hero.comboQueued = true;
            // Resetting attackTimer keeps state 9 from ending in updateHero while the follow-up is
            // pending.
            hero.attackTimer = UiConstants.attackFrames;
            return;
        }
        // 空中被击中: 被击飞
        if (action == 4 && !hero.grounded) {
            // A hit in the air becomes state 6, which updateHero moves through jump with a 3-pixel
            // sideways push.
            action = 6;
        }
        hero.setState(action);
    }

    // 开始下落(从跳跃动作的中间帧开始)
    private void startFall(Hero hero) {
        // Walking left (1) falls as state 13 and walking right (15) as 14, which jumpStep turns
        // into leftward and rightward drift. Any other state drops straight down as state 2.
        if (hero.state == 1) {
            hero.state = 13;
        } else if (hero.state == 15) {
            hero.state = 14;
        } else {
            hero.state = 2;
        }
        hero.action = 2;
        hero.sprite.setAction(hero.action);
        hero.lastFrame = -1;
        // Starting at the middle frame skips the rising half of the animation; with 8 frames, it
        // starts at index 3.
        hero.sprite.setFrameIndex(hero.sprite.getFrameCount() / 2 - 1);
        hero.grounded = false;
        // The falling phase starts from the last stage, and jump counts the stage down from there.
        hero.jumpStage = hero.jumpStageCount - 1;
        hero.jumpPhase = 1;
    }

    // 落地: 还按着方向键就接着走
    private void land(Hero hero) {
        hero.grounded = true;
        // Resets to standing first, then walks on if key 4 or 6 is still held (state 1 for left,
        // 15 for right).
        int held = hero.heldKey;
        hero.setState((byte) 0);
        if (held == 4) {
            hero.setState((byte) 1);
        } else if (held == 6) {
            hero.setState((byte) 15);
        }
    }

    // 跳跃: 上升时每帧升 jumpRise[jumpStage], 下落时反过来; 水平每帧移动 dx
    private void jump(Hero hero, int dx) {
        // Sideways drift is applied before the vertical step, so walls stop drift during the rise
        // as well.
        hero.grounded = false;
        if (dx != 0) {
            this.moveX(hero, dx);
        }
        if (hero.jumpPhase == 0) {
            int rise = Hero.jumpRise[hero.jumpStage];
            boolean bumped = false;
            // Rises pixel by pixel and stops at a ceiling; a bump ends the rise early and switches
            // to falling.
            for (int i = 0; i < rise; i++) {
                if (this.blocked(hero.posX, hero.posY - 1)) {
                    bumped = true;
                    break;
                }
                hero.posY--;
            }
            // For example, with jumpStageCount 5 and a rise starting at stage 0, the rise uses
            // stages 0..4. The fall then reuses 4, 3, 2, 1, 0 and stays at 0 until landing.
            hero.jumpStage++;
            if (bumped || hero.jumpStage >= hero.jumpStageCount) {
                hero.jumpPhase = 1;
                hero.jumpStage = hero.jumpStageCount - 1;
            }
        } else {
            int fall = Hero.jumpRise[hero.jumpStage];
            if (hero.jumpStage > 0) {
                hero.jumpStage--;
            }
            for (int i = 0; i < fall; i++) {
                // Ground is tested before each pixel, so the hero stops on the first floor reached
                // instead of passing through it in one frame's fall.
                if (this.onGround(hero)) {
                    this.land(hero);
                    return;
                }
                hero.posY++;
            }
            // A final check after the last pixel, so a landing exactly at the end of the step
            // takes effect this frame.
            if (this.onGround(hero)) {
                this.land(hero);
            }
        }
    }

    private int jumpStep(int state) {
        // States 13/21 drift left and 14/22 drift right by jumpDrift of the current stage; states
        // 2 and 20 move only vertically.
        if (state == 13 || state == 21) {
            return -Hero.jumpDrift[this.player.jumpStage];
        }
        if (state == 14 || state == 22) {
            return Hero.jumpDrift[this.player.jumpStage];
        }
        return 0;
    }

    private void updateHero() {
        Hero hero = this.player;
        // oldX and oldY let the camera move only when the hero actually moved this frame.
        int oldX = hero.posX;
        int oldY = hero.posY;
        hero.sprite.setPosition(hero.posX - this.cameraX, hero.posY - this.cameraY);
        // attackTimer counts down every frame whatever the state, and state 9 can end only after
        // it reaches 0.
        if (hero.attackTimer > 0) {
            hero.attackTimer--;
        }

        switch (hero.state) {
            case -1:
                // 脚本执行时主角被定住; 回到游戏时恢复站立
                if (DialogScreen.game.mission.mode == 0) {
                    hero.setState((byte) 0);
                }
                break;
            case 0:
                if (this.onGround(hero)) {
                    hero.grounded = true;
                } else {
                    this.startFall(hero);
                }
                break;
            case 1:
            case 15:
                // Walking continues only while key 4 or 6 is held; letting go returns the hero to
                // standing.
                if (hero.heldKey != 4 && hero.heldKey != 6) {
                    hero.setState((byte) 0);
                } else {
                    // Direction comes from the state, not the key: state 1 moves left by WALK and
                    // state 15 moves right.
                    this.moveX(hero, hero.state == 1 ? -WALK : WALK);
                    if (!this.onGround(hero)) {
                        this.startFall(hero);
                    }
                }
                break;
            case 2:
            case 13:
            case 14:
            case 20:
            case 21:
            case 22:
                this.jump(hero, this.jumpStep(hero.state));
                break;
            case 16:
            case 23:
                // 空中攻击播完回到原来的跳跃
                this.hitMonsters(hero, -1);
                // resumeState is the jump the attack interrupted; that jump keeps moving while the
                // attack plays.
                byte resume = hero.resumeState;
                // Once the attack finishes, the state is set directly rather than through
                // setState, and only the jump action is reloaded, so jumpStage and jumpPhase carry
                // on.
                if (hero.sprite.isFinished()) {
                    hero.state = resume;
                    hero.action = 2;
                    hero.sprite.setAction(hero.action);
                    hero.lastFrame = -1;
                }
                this.jump(hero, this.jumpStep(resume));
                break;
            case 4:
                // Knockback slides 3 pixels per frame: facing left pushes the hero right, and any
                // other facing pushes left.
                this.moveX(hero, hero.facing == UiConstants.facingLeft ? 3 : -3);
                if (hero.sprite.isFinished()) {
                    int held = hero.heldKey;
                    // After the knockback, the hero walks on if key 4 or 6 is held, otherwise
                    // stands.
                    hero.setState((byte) (held == 4 ? 1 : held == 6 ? 15 : 0));
                }
                break;
            case 6:
                this.jump(hero, hero.facing == UiConstants.facingLeft ? 3 : -3);
                break;
            case 7:
                // 死亡动作播完: 游戏结束
                if (hero.sprite.isFinished() && DialogScreen.game.mission.mode == 0) {
                    DialogScreen.game.mission.changeMode(DialogScreen.game.mission.mode, (byte) 100);
                }
                break;
            case 9:
                // State 9 holds while a combo is queued or attackTimer is running, and otherwise
                // ends once the animation is on its last frame.
                if (hero.attackTimer <= 0 && !hero.comboQueued && hero.sprite.isFinished()) {
                    hero.setState((byte) 0);
                } else {
                    this.hitMonsters(hero, -1);
                    hero.update();
                }
                break;
            case 10:
                // Uses the skill id of the current stance, which damage looks up in SkillData.
                this.hitMonsters(hero, hero.skillIds[hero.stance]);
                if (hero.sprite.isFinished()) {
                    hero.setState((byte) 0);
                }
                break;
            case 11:
                if (hero.sprite.isFinished()) {
                    // Ultimate damage is dealt once, on the last animation frame, to everything in
                    // view.
                    this.ultimate(hero);
                    hero.setState((byte) 0);
                }
                break;
            case 24:
                if (hero.sprite.isFinished()) {
                    hero.setState((byte) 0);
                }
                break;
            default:
                break;
        }

        // Leaving the attack states clears lastHit, so the first frame of the next attack can hit
        // even if it has the same action*100+frame code.
        if (hero.state != 9 && hero.state != 10 && hero.state != 16 && hero.state != 23) {
            this.lastHit = -1;
        }
        // The camera moves only when the hero did, so a camera position set from outside stays
        // until the hero moves.
        if (hero.posX != oldX || hero.posY != oldY) {
            int[] target = this.cameraTargetFor(hero.posX, hero.posY);
            this.cameraX = target[0];
            this.cameraY = target[1];
        }
    }

    // 主角的攻击框(框 2)打中怪物的受击框(框 1); skill < 0 为普通攻击, 否则按技能表算伤害
    private void hitMonsters(Hero hero, int skill) {
        // Encodes each action frame, e.g. action 9 frame 3 is 903, so a frame that lasts several
        // updates hits only once.
        int code = hero.action * 100 + hero.sprite.getFrame();
        if (code == this.lastHit) {
            return;
        }
        this.lastHit = code;
        // The hero and monsters are placed in screen coordinates so their boxes are compared in
        // one space.
        hero.sprite.setPosition(hero.posX - this.cameraX, hero.posY - this.cameraY);

        for (int i = 0; i < this.monster2List.size(); i++) {
            Monster2 monster = (Monster2) this.monster2List.elementAt(i);
            monster.sprite.setPosition(monster.centerX - this.cameraX, monster.baseY - this.cameraY);
            // actionState 6 is the dying state set by killed; finished monsters are hidden while
            // they wait to respawn.
            if (monster.actionState != 6 && !monster.finished && hero.sprite.collides(monster.sprite, 2, 1)) {
                boolean critical = DamageCalculator.rollCritical(hero, monster);
                monster.takeDamage(this.damage(hero, monster, skill, critical), critical);
                this.hitEffect(monster);
                if (monster.hp <= 0) {
                    this.killed(monster);
                } else if (monster.actionState != 2) {
                    monster.setState((byte) 3);
                }
            }
        }

        for (int i = 0; i < this.monsters.size(); i++) {
            Monster monster = (Monster) this.monsters.elementAt(i);
            monster.sprite.setPosition(monster.centerX - this.cameraX, monster.baseY - this.cameraY);
            if (monster.alive && !monster.dead && monster.state != 6 && hero.sprite.collides(monster.sprite, 2, 1)) {
                boolean critical = DamageCalculator.rollCritical(hero, monster);
                monster.takeDamage(this.damage(hero, monster, skill, critical), critical);
                if (monster.hp <= 0) {
                    this.killed(monster);
                } else if (monster.state != 2 && monster.state != 7) {
                    monster.setState((byte) 3);
                }
            }
        }
    }

    private int damage(Hero hero, Entity monster, int skill, boolean critical) {
        // A negative skill is a plain hit that uses the critical roll. Skills ignore that flag and
        // use the SkillData power with the formula for their type.
        if (skill < 0) {
            return DamageCalculator.calcDamage(critical, hero, monster);
        }
        if (SkillData.types[skill] == 0) {
            return DamageCalculator.meleeDamage(SkillData.powers[skill], hero, monster);
        }
        if (SkillData.types[skill] == 1) {
            return DamageCalculator.rangedDamage(SkillData.powers[skill], hero, monster);
        }
        return DamageCalculator.magicDamage(SkillData.powers[skill], hero, monster);
    }

    private void hitEffect(Monster2 monster) {
        if (DialogScreen.game.mission.hitEffect != null) {
            monster.hitEffect = new Sprite(DialogScreen.game.mission.hitEffect);
            monster.hitEffect.setAction(0);
            monster.hitEffect.setLoop(-1);
            // Puts the effect at the monster's vertical middle: baseY minus half its height.
            monster.hitEffect.setPosition(monster.centerX - this.cameraX, monster.baseY - this.cameraY - monster.bounds[3] / 2);
        }
    }

    // 必杀: 打中画面内所有怪物
    private void ultimate(Hero hero) {
        int skill = hero.skillIds[2];
        for (int i = 0; i < this.monster2List.size(); i++) {
            Monster2 monster = (Monster2) this.monster2List.elementAt(i);
            if (monster.actionState != 6 && !monster.finished && rectsOverlap(monster.left, monster.top, monster.width, monster.height, this.cameraX, this.cameraY, 240, 320)) {
                monster.takeDamage(this.damage(hero, monster, skill, false), false);
                if (monster.hp <= 0) {
                    this.killed(monster);
                } else {
                    // Every surviving Monster2 goes to state 3 here, even one in state 2, while
                    // bosses below get no state change.
                    monster.setState((byte) 3);
                }
            }
        }
        for (int i = 0; i < this.monsters.size(); i++) {
            Monster monster = (Monster) this.monsters.elementAt(i);
            if (monster.alive && !monster.dead && monster.state != 6 && rectsOverlap(monster.posX, monster.posY, monster.width, monster.height, this.cameraX, this.cameraY, 240, 320)) {
                monster.takeDamage(this.damage(hero, monster, skill, false), false);
                if (monster.hp <= 0) {
                    this.killed(monster);
                }
            }
        }
    }

    // 小怪死亡: 播放死亡动作和死亡效果, 效果播完后隐藏(finished), 等待重生
    private void killed(Monster2 monster) {
        this.reward(monster);
        monster.setState((byte) 6);
        if (DialogScreen.game.mission.deathEffect != null) {
            monster.deathEffect = new Sprite(DialogScreen.game.mission.deathEffect);
            monster.deathEffect.setAction(0);
            monster.deathEffect.setLoop(-1);
        }
    }

    // BOSS 死亡: 死亡动作播完后 Monster.update 记下击杀
    private void killed(Monster monster) {
        this.reward(monster);
        monster.setState((byte) 6);
    }

    // 打死怪物: 得到经验和金钱, 经验够了就升级
    private void reward(Entity monster) {
        Hero hero = this.player;
        hero.exp += monster.exp;
        hero.gold += monster.gold;
        // A loop rather than a single check, because one reward can grant several levels. For
        // example, exp 250 with 100 needed, then 120 for the next level, gives two levels and 30
        // left over.
        while (hero.exp >= hero.expToNext) {
            hero.exp -= hero.expToNext;
            hero.level++;
            hero.expToNext = DamageCalculator.levelBaseExp(hero.level);
            hero.maxHp += hero.hpGrowth;
            // Each level refills HP and MP to the new maximum.
            hero.hp = hero.maxHp;
            hero.maxMp += hero.mpGrowth;
            hero.mp = hero.maxMp;
            hero.attack += hero.attackGrowth;
            hero.defense += hero.defenseGrowth;
            hero.agility += hero.agilityGrowth;
            hero.magic += hero.magicGrowth;
            hero.magicDefense += hero.magicDefenseGrowth;
            hero.luck += hero.luckGrowth;
            hero.speed += hero.speedGrowth;
            hero.critRate += hero.critGrowth;
            hero.evasion += hero.evasionGrowth;
            if (DialogScreen.game.mission.levelUpEffect != null) {
                DialogScreen.game.mission.levelUpEffect.setAction(0);
                // The effect is restarted on each level, so several levels from one kill still
                // show it once from the start.
                hero.levelUpPlaying = 1;
            }
        }
    }

    // 主角离怪物不到 range(近战为贴身, 远程 160), 且上下有重叠
    private boolean inReach(int x, int bottom, int height, int range) {
        Hero hero = this.player;
        // No reach while the hero is inactive, dead (7) or using the ultimate (11).
        if (!hero.active || hero.state == 7 || hero.state == 11) {
            return false;
        }
        // The vertical test compares the monster's full height above its base with the hero's
        // 54-pixel body.
        if (!GameUtil.rangesOverlap(bottom - height, height, hero.posY - BODY, BODY)) {
            return false;
        }
        int dx = hero.posX - x;
        // The bounds are strict. A melee monster 40 wide gets range 20 + 9 + 1 = 30, so centres 29
        // apart are in reach and 30 apart are not.
        return dx < range && dx > -range;
    }

    public final void update() {
        this.ticks++;
        // An inactive hero is not moved, but the rest of the map still updates.
        if (this.player.active) {
            this.updateHero();
        }
        Sprite heroSprite = this.player.sprite;
        heroSprite.setPosition(this.player.posX - this.cameraX, this.player.posY - this.cameraY);

        for (int i = 0; i < this.monsters.size(); i++) {
            Monster monster = (Monster) this.monsters.elementAt(i);
            if (monster.alive && !monster.dead) {
                monster.sprite.setPosition(monster.centerX - this.cameraX, monster.baseY - this.cameraY);
                // Monsters in state 1, or idle in state 0 with no cooldown, engage when the hero
                // is in reach; type 1 monsters reach 160 pixels.
                if ((monster.state == 1 || monster.state == 0 && monster.cooldown == 0)
                        && this.inReach(monster.centerX, monster.baseY, monster.bounds[3], monster.type == 1 ? 160 : monster.bounds[2] / 2 + HALF_WIDTH + 1)) {
                    monster.faceTarget(heroSprite);
                    // A monster with skills uses state 7 when randomRange(3) returns 0. Otherwise
                    // type 1 still uses 7 and other types use 2.
                    if (monster.skillIds != null && monster.skillIds.length > 0 && DamageCalculator.randomRange(3) == 0) {
                        monster.setState((byte) 7);
                    } else {
                        monster.setState((byte) (monster.type == 1 ? 7 : 2));
                    }
                }
                monster.update(this);
            }
        }

        // Respawn timing uses wall-clock milliseconds, so it keeps running even while update is
        // not being called.
        long now = System.currentTimeMillis();
        for (int i = 0; i < this.monster2List.size(); i++) {
            Monster2 monster = (Monster2) this.monster2List.elementAt(i);
            if (monster.finished) {
                // 死亡效果播完, 等待重生
                if (monster.deathTime == 0) {
                    monster.deathTime = now;
                } else if (now - monster.deathTime >= Monster2.respawnTimes[monster.monsterId]) {
                    monster.resetStats();
                    monster.finished = false;
                    monster.deathTime = 0;
                    monster.setState((byte) 1);
                }
                continue;
            }
            monster.sprite.setPosition(monster.centerX - this.cameraX, monster.baseY - this.cameraY);
            if ((monster.actionState == 1 || monster.actionState == 0 && monster.cooldown == 0)
                    && this.inReach(monster.centerX, monster.baseY, monster.bounds[3], monster.kind == 1 ? 160 : monster.bounds[2] / 2 + HALF_WIDTH + 1)) {
                monster.faceTarget(heroSprite);
                monster.setState((byte) 2);
            }
            monster.updateAi(this);
            // A dead monster is hidden only once deathTime is set and its death effect has been
            // cleared.
            if (monster.actionState == 6 && monster.deathTime > 0 && monster.deathEffect == null) {
                monster.finished = true;
            }
        }

        for (int i = 0; i < this.movingPlatforms.size(); i++) {
            MovingPlatform platform = (MovingPlatform) this.movingPlatforms.elementAt(i);
            // playerOn needs the hero grounded with this exact platform under its feet, as
            // platformAt finds it.
            platform.playerOn = this.player.grounded && this.platformAt(this.player.posX, this.player.posY) == platform;
            boolean near = rectsOverlap(platform.left, platform.top, platform.width, platform.height, this.player.posX - HALF_WIDTH, this.player.posY - BODY, HALF_WIDTH * 2, BODY);
            // Kinds below 22 recompute nearness every frame; from 22 up, nearness stays true once
            // set until the platform is finished.
            if (platform.kind < 22) {
                platform.playerNear = near;
            } else if (near && !platform.finished) {
                platform.playerNear = true;
            }
            platform.update(this.player, this);
        }

        for (int i = 0; i < this.traps.size(); i++) {
            DamageItem trap = (DamageItem) this.traps.elementAt(i);
            trap.sprite.setPosition(trap.centerX - this.cameraX, trap.bottomY - this.cameraY);
            trap.update(this, heroSprite);
        }

        // The index advances only when the projectile stays, because removeElementAt shifts the
        // next one into slot i.
        for (int i = 0; i < this.projectiles.size(); ) {
            CharacterSprite projectile = (CharacterSprite) this.projectiles.elementAt(i);
            if (projectile.update(this)) {
                i++;
            } else {
                this.projectiles.removeElementAt(i);
            }
        }

        this.nearQuestNpc = null;
        for (int i = 0; i < this.questNpcs.size(); i++) {
            QuestNpc npc = (QuestNpc) this.questNpcs.elementAt(i);
            npc.update();
            // Every NPC is updated, but when several are near, the first talkable one in list
            // order wins; shops and chests below follow the same first-match rule.
            if (this.nearQuestNpc == null && npc.talkable && npc.near(this.player)) {
                this.nearQuestNpc = npc;
            }
        }
        this.nearShopNpc = null;
        for (int i = 0; i < this.shopNpcs.size(); i++) {
            ShopNpc npc = (ShopNpc) this.shopNpcs.elementAt(i);
            if (this.nearShopNpc == null && npc.near(this.player)) {
                this.nearShopNpc = npc;
            }
        }
        this.nearChest = null;
        for (int i = 0; i < this.chests.size(); i++) {
            BoxData box = (BoxData) this.chests.elementAt(i);
            if (this.nearChest == null && box.near(this.player)) {
                this.nearChest = box;
            }
        }

        // 技能的画面效果只在施放时有; 脚本的效果由 screenEffectFrames 计时
        if (this.screenEffectFrames == 0 && this.player.state != 10 && this.player.state != 11) {
            this.screenEffect = 0;
        }
        // Shake is recomputed every frame while bit 2 is set and zeroed otherwise, so drawing
        // returns to the true camera.
        if ((this.screenEffect & 2) != 0) {
            this.shakeX = DamageCalculator.randomRange(7) - 3;
            this.shakeY = DamageCalculator.randomRange(7) - 3;
        } else {
            this.shakeX = 0;
            this.shakeY = 0;
        }
    }

    // 远景和中景画进缓冲区
    public final void render(Graphics g) {
        g.setColor(this.bgColor);
        g.fillRect(0, 0, 240, 320);
        // Entries are drawn in map order, so later entries cover earlier ones.
        this.drawLayer(g, this.background, this.cameraX, this.cameraY);
        this.drawLayer(g, this.midground, this.cameraX, this.cameraY);
        // Records what the buffer shows, so drawBuffer can skip redrawing it.
        this.renderedX = this.cameraX;
        this.renderedY = this.cameraY;
    }

    private void drawLayer(Graphics g, int[][] layer, int camX, int camY) {
        for (int i = 0; i < layer.length; i++) {
            // Entries with no loaded image are skipped, as are images entirely outside the view.
            Image image = this.tileImages[layer[i][2]];
            if (image != null && rectsOverlap(layer[i][0], layer[i][1], image.getWidth(), image.getHeight(), camX, camY, 240, 320)) {
                g.drawImage(image, layer[i][0] - camX, layer[i][1] - camY, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    public final void drawBuffer(Graphics g) {
        // Only the two back layers are cached; everything else is drawn on every call.
        if (this.renderedX != this.cameraX || this.renderedY != this.cameraY) {
            this.render(this.bufferGraphics);
        }
        // Shake moves the buffer by +shake and subtracts it from the camera, so objects move with
        // it: shakeX 2 draws the buffer at x=2 and every object 2 pixels right.
        int camX = this.cameraX - this.shakeX;
        int camY = this.cameraY - this.shakeY;
        g.setClip(0, 0, 240, 320);
        g.drawImage(this.buffer, this.shakeX, this.shakeY, Graphics.LEFT | Graphics.TOP);

        for (int i = 0; i < this.decorations.size(); i++) {
            Decoration decoration = (Decoration) this.decorations.elementAt(i);
            if (decoration.visible) {
                decoration.paint(g, camX, camY);
            }
        }
        for (int i = 0; i < this.portals.size(); i++) {
            Portal portal = (Portal) this.portals.elementAt(i);
            if (portal.active) {
                // Portals, platforms and traps advance their animation here, once per draw call.
                portal.sprite.setPosition(portal.centerX - camX, portal.bottomY - camY);
                portal.sprite.paint(g);
                portal.sprite.update();
            }
        }
        for (int i = 0; i < this.movingPlatforms.size(); i++) {
            MovingPlatform platform = (MovingPlatform) this.movingPlatforms.elementAt(i);
            platform.sprite.setPosition(platform.posX - camX, platform.posY - camY);
            platform.sprite.paint(g);
            platform.sprite.update();
        }
        for (int i = 0; i < this.traps.size(); i++) {
            DamageItem trap = (DamageItem) this.traps.elementAt(i);
            trap.sprite.setPosition(trap.centerX - camX, trap.bottomY - camY);
            trap.sprite.paint(g);
            trap.sprite.update();
        }
        for (int i = 0; i < this.chests.size(); i++) {
            ((BoxData) this.chests.elementAt(i)).paint(g, camX, camY);
        }
        for (int i = 0; i < this.questNpcs.size(); i++) {
            ((QuestNpc) this.questNpcs.elementAt(i)).paint(g, camX, camY);
        }
        for (int i = 0; i < this.shopNpcs.size(); i++) {
            ((ShopNpc) this.shopNpcs.elementAt(i)).paint(g, camX, camY);
        }
        // 画面外的怪物不在这里播放动画(脚本自己推进)
        for (int i = 0; i < this.monsters.size(); i++) {
            Monster monster = (Monster) this.monsters.elementAt(i);
            // Visibility is tested against the unshaken camera, while drawing uses the shaken one.
            if (monster.alive && !monster.dead && rectsOverlap(monster.posX, monster.posY, monster.width, monster.height, this.cameraX, this.cameraY, 240, 320)) {
                monster.sprite.setPosition(monster.centerX - camX, monster.baseY - camY);
                monster.sprite.paint(g);
                monster.sprite.update();
                monster.drawHud(g, camX, camY);
            }
        }
        for (int i = 0; i < this.monster2List.size(); i++) {
            Monster2 monster = (Monster2) this.monster2List.elementAt(i);
            if (!monster.finished && rectsOverlap(monster.left, monster.top, monster.width, monster.height, this.cameraX, this.cameraY, 240, 320)) {
                monster.paint(g, camX, camY);
            }
        }
        if (this.player != null) {
            // The hero is drawn over monsters and under projectiles and the three front layers.
            this.player.draw(g, camX, camY);
        }
        for (int i = 0; i < this.projectiles.size(); i++) {
            ((CharacterSprite) this.projectiles.elementAt(i)).paint(g, camX, camY);
        }
        this.drawLayer(g, this.foreground, camX, camY);
        this.drawLayer(g, this.topLayer, camX, camY);
        this.drawLayer(g, this.overlay, camX, camY);

        // The flash fills the whole screen white on even ticks only, so it blinks on alternate
        // updates.
        if ((this.screenEffect & 1) != 0 && (this.ticks & 1) == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, 240, 320);
        }
    }
}
