/*
 * Player character that owns an animated sprite loaded from the /role resource and drives it
 * through a byte-coded state machine. setState picks a sprite action from the requested state, the
 * current state, the stance and the last held key, while draw both paints the sprite and steps its
 * animation each frame. takeDamage queues damage numbers and showRestore sets a single restore
 * number; both then rise over the hero for a fixed number of frames counted down inside draw.
 * update steps the stance's three-hit attack combo whenever the current animation finishes. The
 * shared mission object reached through DialogScreen.game supplies the effect sprites, number
 * drawing and world screen effect.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Entity
{
    /**
     * Five values each, one per jump stage as counted by jumpStageCount; the rise table falls from
     * 18 to 6 while drift stays at 7.
     */
    public static byte[] jumpRise = {0x12, 0xf, 12, 9, 6};
    public static byte[] jumpDrift = {7, 7, 7, 7, 7};
    /**
     * Reset to 0 each time setState starts a jump.
     */
    public int jumpStage;
    /**
     * Sprite frame seen at the last draw; setState stores -1 here on every action change.
     */
    public int lastFrame;
    /**
     * When set as an attack animation ends, update moves to the next hit of the combo instead of
     * the first; setState(9) and update clear it.
     */
    public boolean comboQueued;
    public boolean onPlatform;
    /**
     * 0 or 1: picks the attack actions (10-12 or 13-15) and whether skillIds[0] or [1] is used;
     * other values leave the action unchanged in those branches.
     */
    public byte stance;
    /**
     * While false, draw returns at once, so the sprite neither paints nor animates and both popup
     * countdowns stop.
     */
    public boolean active;
    /**
     * 1 while the shared level-up effect plays over the sprite; draw sets it back to 0 once the
     * effect reports finished.
     */
    public int levelUpPlaying;
    // entries are int[4]: amount, frames left, image style, horizontal slot
    public Vector damageNumbers;
    int[][] names;
    /**
     * One restore popup at a time: showRestore overwrites these three, and draw counts
     * restoreFrames down to 0 and then clears the amount.
     */
    private int restoreAmount;
    private byte restoreFrames;
    /**
     * 0 draws with scene images 21 and 20; any other value uses 23 and 22.
     */
    private byte restoreKind;
    public int critRate;
    public int evasion;
    public int level;
    public int energy;
    /**
     * Indexes into SkillData: [0] and [1] are the stance 0 and stance 1 skills used by state 10,
     * [2] the skill used by state 11.
     */
    public int[] skillIds;
    public int jumpStageCount;
    /**
     * Last key role recorded by setState: 4 with leftward moves, 6 with rightward moves, 5 with
     * attacks, -1 on return to state 0; a second jump reads it to pick state 21, 22 or 20.
     */
    public byte heldKey;
    /**
     * The jump state (2, 13, 14, 20, 21 or 22) that was left when an air attack entered 16 or 23.
     */
    public byte resumeState;
    /**
     * State held just before entering 4.
     */
    public byte previousState;
    /**
     * Each equipment slot pairs an Item with an id; the constructor starts all five as null and
     * -1.
     */
    public Item weapon;
    public int weaponId;
    public Item armor;
    public int armorId;
    public Item helmet;
    public int helmetId;
    public Item shield;
    public int shieldId;
    public Item accessory;
    public int accessoryId;
    // 脚下有地面(跳起、掉落时为 false)
    public boolean grounded;
    public int expToNext;
    public int accuracy;
    public int classId;
    public byte rank;
    public int status;
    public int buff;
    // 每升一级增加的属性
    public int hpGrowth;
    public int mpGrowth;
    public int attackGrowth;
    public int defenseGrowth;
    public int agilityGrowth;
    public int magicGrowth;
    public int magicDefenseGrowth;
    public int luckGrowth;
    public int speedGrowth;
    public int critGrowth;
    public int evasionGrowth;

    public Hero(byte variant)
    {
        this.jumpStageCount = 5;
        this.onPlatform = false;
        this.stance = 0;
        this.active = false;
        this.levelUpPlaying = 0;
        this.damageNumbers = new Vector();
        this.restoreFrames = 0;
        this.weapon = null;
        this.weaponId = -1;
        this.armor = null;
        this.armorId = -1;
        this.helmet = null;
        this.helmetId = -1;
        this.shield = null;
        this.shieldId = -1;
        this.accessory = null;
        this.accessoryId = -1;

        // The variant byte selects which /role resource is loaded; on any exception the message is
        // only printed and sprite stays unassigned.
        try
        {
            Resource resource = ResourceLoader.load("/role", false, variant);
            this.sprite = new Sprite(resource, 0, 0);
            this.sprite.setAction(0);
            this.sprite.setAction(0);
        }
        catch (Exception e)
        {
            System.out.println("\u4e3b\u89d2\u52a0\u8f7d\u8d44\u6e90\u51fa\u9519...");
        }
    }

    public final void draw(Graphics graphics, int offsetX, int offsetY)
    {
        // Returning here when inactive also skips the animation step and every popup countdown
        // below.
        if (this.active)
        {
            // Screen position is world position minus the camera offset.
            this.sprite.setPosition(this.posX - offsetX, this.posY - offsetY);
            this.sprite.paint(graphics);
        }
        else
        {
            return;
        }

        // States 16 and 23 animate with loop(); any other state steps with update() only while
        // busy is false, so a busy hero keeps its current frame.
        if (this.state == 16 || this.state == 23)
        {
            if (this.lastFrame != this.sprite.getFrame())
            {
                this.lastFrame = this.sprite.getFrame();
            }

            this.sprite.loop();
        }
        else if (!this.busy)
        {
            if (this.lastFrame != this.sprite.getFrame())
            {
                this.lastFrame = this.sprite.getFrame();
            }

            this.sprite.update();
        }

        // In state 11 the shared skill effect, placed by setState(11), is painted and advanced
        // along with the hero.
        if (this.state == 11)
        {
            DialogScreen.game.mission.skillEffect.paint(graphics);
            DialogScreen.game.mission.skillEffect.update();
        }

        if (this.levelUpPlaying == 1)
        {
            // The level-up effect follows the sprite's current position each frame.
            DialogScreen.game.mission.levelUpEffect.setPosition(this.sprite.getX(), this.sprite.getY());
            DialogScreen.game.mission.levelUpEffect.paint(graphics);
            DialogScreen.game.mission.levelUpEffect.update();

            if (DialogScreen.game.mission.levelUpEffect.isFinished())
            {
                this.levelUpPlaying = 0;
            }
        }

        // Restore popup y is posY - offsetY - 94 + restoreFrames * 7, so it rises 7 pixels per
        // frame: with 10 frames left it sits 24 pixels above posY, with 1 left 87 above. The image
        // sits 10 pixels left of the number; if either image is missing nothing is drawn but the
        // countdown still runs.
        if (this.restoreFrames > 0)
        {
            if (this.restoreKind == 0)
            {
                if (DialogScreen.game.sceneImages[21] != null && DialogScreen.game.sceneImages[20] != null)
                {
                    DialogScreen.toDigits(this.restoreAmount);
                    graphics.drawImage(DialogScreen.game.sceneImages[21], this.posX - offsetX - 10, this.posY - offsetY - 54 - 40 + this.restoreFrames * 7, Graphics.HCENTER | Graphics.TOP);
                    DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[20], this.restoreAmount, this.posX - offsetX, this.posY - offsetY - 54 - 40 + this.restoreFrames * 7, 17, this.restoreFrames);
                }
            }
            else if (DialogScreen.game.sceneImages[22] != null && DialogScreen.game.sceneImages[23] != null)
            {
                DialogScreen.toDigits(this.restoreAmount);
                graphics.drawImage(DialogScreen.game.sceneImages[23], this.posX - offsetX - 10, this.posY - offsetY - 54 - 40 + this.restoreFrames * 7, Graphics.HCENTER | Graphics.TOP);
                DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[22], this.restoreAmount, this.posX - offsetX, this.posY - offsetY - 54 - 40 + this.restoreFrames * 7, 17, this.restoreFrames);
            }

            // The amount is cleared only when the countdown reaches 0.
            --this.restoreFrames;

            if (this.restoreFrames == 0)
            {
                this.restoreAmount = 0;
            }
        }

        // Damage popups rise the same 7 pixels per frame from a base 109 pixels above posY; slot
        // 0, 1 or 2 shifts x by 0, -15 or +15, style 0 uses scene image 0 and any other style
        // image 1, and a missing image skips drawing while the countdown continues.
        if (this.damageNumbers.size() > 0)
        {
            for (int index = 0; index < this.damageNumbers.size();)
            {
                int[] entry = (int[])this.damageNumbers.elementAt(index);

                // Live entries count down and then advance; expired ones are removed without
                // advancing index, so the element that slides into this position is not skipped.
                if (entry[1] > 0)
                {
                    if (entry[2] == 0)
                    {
                        if (DialogScreen.game.sceneImages[0] != null)
                        {
                            if (entry[3] == 0)
                            {
                                DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[0], entry[0], this.posX - offsetX, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else if (entry[3] == 1)
                            {
                                DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[0], entry[0], this.posX - offsetX - 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                            else
                            {
                                DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[0], entry[0], this.posX - offsetX + 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                            }
                        }
                    }
                    else if (DialogScreen.game.sceneImages[1] != null)
                    {
                        if (entry[3] == 0)
                        {
                            DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[1], entry[0], this.posX - offsetX, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else if (entry[3] == 1)
                        {
                            DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[1], entry[0], this.posX - offsetX - 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                        else
                        {
                            DialogScreen.game.mission.drawNumberHighlight(graphics, DialogScreen.game.sceneImages[1], entry[0], this.posX - offsetX + 15, this.posY - offsetY - 54 - 55 + entry[1] * 7, 17, entry[1]);
                        }
                    }

                    --entry[1];
                    ++index;
                }
                else
                {
                    this.damageNumbers.removeElementAt(index);
                }
            }
        }
    }

    public final void takeDamage(int amount, boolean critical)
    {
        this.hp -= amount;

        // Hp is clamped at 0 and state 7 entered; each later hit while hp is 0 calls setState(7)
        // again, restarting action 9.
        if (this.hp <= 0)
        {
            this.hp = 0;
            this.setState((byte)7);
        }

        int[] entry = new int [4];
        entry[0] = amount;
        // Every new entry gets the full popup frame count; style 1 marks a critical hit.
        entry[1] = UiConstants.numberPopupFrames;

        if (critical)
        {
            entry[2] = 1;
        }
        else
        {
            entry[2] = 0;
        }

        // The slot cycles 0, 1, 2 from the newest entry, e.g. a last slot of 2 gives (2 + 1) % 3 =
        // 0, so consecutive numbers spread out; an empty list starts at 0.
        if (this.damageNumbers.size() > 0)
        {
            int[] last = (int[])this.damageNumbers.elementAt(this.damageNumbers.size() - 1);
            entry[3] = (last[3] + 1) % 3;
        }
        else
        {
            entry[3] = 0;
        }

        this.damageNumbers.addElement(entry);
    }

    public final void showRestore(int amount, byte kind)
    {
        // Unlike damage numbers, a new restore replaces the one on screen rather than queueing.
        this.restoreAmount = amount;
        this.restoreKind = kind;
        this.restoreFrames = (byte)UiConstants.numberPopupFrames;
    }

    public final void setPosition(int x, int y)
    {
        this.posX = x;
        this.posY = y;
    }

    public final boolean canUseSkill(byte skill)
    {
        // Only state 0 checks and spends MP; in every other state the result is true and nothing
        // is spent.
        if (this.state == 0)
        {
            switch (skill)
            {
                // Skill 10 costs the stance's skill, e.g. mp 30 with a cost of 20 leaves mp 10 and
                // returns true, while a cost of 40 returns false with mp unchanged; a stance other
                // than 0 or 1 returns false.
                case 10:
                    if (this.stance == 0)
                    {
                        if (this.mp >= SkillData.skillCosts[this.skillIds[0]])
                        {
                            this.mp -= SkillData.skillCosts[this.skillIds[0]];
                            return true;
                        }
                    }
                    else if (this.stance == 1)
                    {
                        if (this.mp >= SkillData.skillCosts[this.skillIds[1]])
                        {
                            this.mp -= SkillData.skillCosts[this.skillIds[1]];
                            return true;
                        }
                    }

                    return false;

                // Skill 11 always uses skillIds[2]; any other skill value in state 0 falls through
                // to false.
                case 11:
                    if (this.mp >= SkillData.skillCosts[this.skillIds[2]])
                    {
                        this.mp -= SkillData.skillCosts[this.skillIds[2]];
                        return true;
                    }
                    else
                    {
                        return false;
                    }
            }
        }
        else
        {
            return true;
        }

        return false;
    }

    /**
     * Where a request changes the animation it sets action, restarts it on the sprite and stores
     * -1 in lastFrame before writing state; most requests act only from listed current states and
     * otherwise change nothing, and values with no case, such as 20 to 22, are ignored.
     */
    public final void setState(byte newState)
    {
        switch (newState)
        {
            case 0:
                this.heldKey = -1;
                this.attackTimer = 0;
                this.action = 0;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 0;
                break;

            case 1:
                // heldKey is set even if no branch below matches. From 0, 4 or 15 the hero starts
                // moving left with action 1; in the air it only turns, 2 and 14 becoming 13 and 20
                // and 22 becoming 21, keeping the jump animation.
                this.heldKey = 4;

                if (this.state == 0 || this.state == 4 || this.state == 15)
                {
                    this.action = 1;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    setDirection(UiConstants.facingLeft);
                    this.state = 1;
                }
                else if (this.state == 2)
                {
                    setDirection(UiConstants.facingLeft);
                    this.state = 13;
                }
                else if (this.state == 20)
                {
                    setDirection(UiConstants.facingLeft);
                    this.state = 21;
                }
                else if (this.state == 14)
                {
                    setDirection(UiConstants.facingLeft);
                    this.state = 13;
                }
                else if (this.state == 22)
                {
                    setDirection(UiConstants.facingLeft);
                    this.state = 21;
                }

                break;

            case 2:
                // From 0 this starts a straight jump (state 2). From 2, 13 or 14 it starts a
                // second jump whose state follows heldKey: 4 gives 21, 6 gives 22, anything else
                // 20. From 1 or 15 it jumps left (13) or right (14); from 20-22 or any other state
                // nothing happens.
                if (this.state == 0)
                {
                    this.jumpStage = 0;
                    this.jumpPhase = 0;
                    this.action = 2;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 2;
                }
                else if (this.state == 2 || this.state == 13 || this.state == 14)
                {
                    if (this.heldKey == 4)
                    {
                        this.jumpStage = 0;
                        this.jumpPhase = 0;
                        this.action = 2;
                        this.sprite.setAction(this.action);
                        this.lastFrame = -1;
                        this.state = 21;
                    }
                    else if (this.heldKey == 6)
                    {
                        this.jumpStage = 0;
                        this.jumpPhase = 0;
                        this.action = 2;
                        this.sprite.setAction(this.action);
                        this.lastFrame = -1;
                        this.state = 22;
                    }
                    else
                    {
                        this.jumpStage = 0;
                        this.jumpPhase = 0;
                        this.action = 2;
                        this.sprite.setAction(this.action);
                        this.lastFrame = -1;
                        this.state = 20;
                    }
                }
                else if (this.state == 1 || this.state == 15)
                {
                    if (this.state == 1)
                    {
                        this.jumpStage = 0;
                        this.jumpPhase = 0;
                        this.action = 2;
                        this.sprite.setAction(this.action);
                        setDirection(UiConstants.facingLeft);
                        this.lastFrame = -1;
                        this.state = 13;
                    }
                    else if (this.state == 15)
                    {
                        this.jumpStage = 0;
                        this.jumpPhase = 0;
                        this.action = 2;
                        this.sprite.setAction(this.action);
                        setDirection(UiConstants.facingRight);
                        this.lastFrame = -1;
                        this.state = 14;
                    }
                }

                break;

            case 3:
                this.action = 3;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 3;
                break;

            case 4:
                // The state before 4 is kept in previousState; action 6 is the same one state 6
                // uses.
                this.previousState = this.state;
                this.action = 6;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 4;
                break;

            case 5:
                this.action = 5;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 5;
                break;

            case 6:
                this.jumpStage = 0;
                this.jumpPhase = 0;
                this.action = 6;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 6;
                break;

            case 7:
                // busy is cleared so draw keeps stepping the action 9 animation.
                this.busy = false;
                this.action = 9;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 7;
                break;

            case 8:
                this.action = 8;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 8;
                break;

            case 9:
                // From 0 this starts a ground attack with the stance's first hit; from a first
                // jump (2, 13, 14) it becomes 16 and from a second jump (20-22) 23. attackTimer is
                // reloaded in every case, even when the state does not change.
                this.heldKey = 5;

                if (this.state == 0)
                {
                    if (this.stance == 0)
                    {
                        this.action = 10;
                    }
                    else if (this.stance == 1)
                    {
                        this.action = 13;
                    }

                    this.comboQueued = false;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 9;
                }
                else if (this.state == 2 || this.state == 13 || this.state == 14)
                {
                    this.setState((byte)16);
                }
                else if (this.state == 20 || this.state == 21 || this.state == 22)
                {
                    this.setState((byte)23);
                }

                this.attackTimer = UiConstants.attackFrames;
                break;

            case 10:
                // Stance skills start only from 0, applying the world screen effect of skillIds[0]
                // or [1].
                if (this.state == 0)
                {
                    if (this.stance == 0)
                    {
                        setScreenEffect(SkillData.screenEffects[this.skillIds[0]]);
                        this.action = 16;
                    }
                    else if (this.stance == 1)
                    {
                        setScreenEffect(SkillData.screenEffects[this.skillIds[1]]);
                        this.action = 17;
                    }

                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 10;
                }

                break;

            case 11:
                if (this.state == 0)
                {
                    // The shared skill effect restarts at frame 0 at the sprite's x and a fixed y
                    // of 160; draw paints it while the state stays 11.
                    DialogScreen.game.mission.skillEffect.setFrameIndex(0);
                    DialogScreen.game.mission.skillEffect.setPosition(this.sprite.getX(), 160);
                    setScreenEffect(SkillData.screenEffects[this.skillIds[2]]);
                    this.action = 18;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 11;
                }

                break;

            case 12:
                if (this.state == 0)
                {
                    this.action = 20;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 12;
                }

                break;

            case 13:
                // From 0 these are directional jumps (13 left, 14 right); from a first jump they
                // become the second jumps 21 or 22.
                if (this.state == 0)
                {
                    this.jumpStage = 0;
                    this.jumpPhase = 0;
                    this.action = 2;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    setDirection(UiConstants.facingLeft);
                    this.state = 13;
                }
                else if (this.state == 2 || this.state == 13 || this.state == 14)
                {
                    this.jumpStage = 0;
                    this.jumpPhase = 0;
                    this.action = 2;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    setDirection(UiConstants.facingLeft);
                    this.state = 21;
                }

                break;

            case 14:
                if (this.state == 0)
                {
                    this.jumpStage = 0;
                    this.jumpPhase = 0;
                    this.action = 2;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    setDirection(UiConstants.facingRight);
                    this.state = 14;
                }
                else if (this.state == 2 || this.state == 13 || this.state == 14)
                {
                    this.jumpStage = 0;
                    this.jumpPhase = 0;
                    this.action = 2;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    setDirection(UiConstants.facingRight);
                    this.state = 22;
                }

                break;

            case 15:
                // Mirror of case 1: from 0, 4 or 1 the hero moves right as state 15; in the air 2
                // and 13 become 14 and 20 and 21 become 22.
                this.heldKey = 6;

                if (this.state == 0 || this.state == 4 || this.state == 1)
                {
                    this.action = 1;
                    this.sprite.setAction(this.action);
                    setDirection(UiConstants.facingRight);
                    this.lastFrame = -1;
                    this.state = 15;
                }
                else if (this.state == 2)
                {
                    setDirection(UiConstants.facingRight);
                    this.state = 14;
                }
                else if (this.state == 20)
                {
                    setDirection(UiConstants.facingRight);
                    this.state = 22;
                }
                else if (this.state == 13)
                {
                    setDirection(UiConstants.facingRight);
                    this.state = 14;
                }
                else if (this.state == 21)
                {
                    setDirection(UiConstants.facingRight);
                    this.state = 22;
                }

                break;

            case 16:
                // Air attacks clear busy, use the stance's first hit and save the jump state in
                // resumeState; 16 accepts only first-jump states and 23 only second-jump states.
                if (this.state == 2 || this.state == 13 || this.state == 14)
                {
                    this.busy = false;

                    if (this.stance == 0)
                    {
                        this.action = 10;
                    }
                    else if (this.stance == 1)
                    {
                        this.action = 13;
                    }

                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.resumeState = this.state;
                    this.state = 16;
                }

                break;

            case 17:
                this.action = 8;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 17;
                break;

            case 18:
                // Lifts the hero: from exactly groundY by 60, from elsewhere by 20, never above y
                // 50; e.g. posY 60 becomes 40 and is clamped to 50, while a posY of 50 or less
                // stays put.
                if (this.posY > 50)
                {
                    if (this.posY == UiConstants.groundY)
                    {
                        this.posY -= 60;
                    }
                    else
                    {
                        this.posY -= 20;
                    }

                    if (this.posY < 50)
                    {
                        this.posY = 50;
                    }
                }

                this.setPosition(this.posX, this.posY);
                this.action = 24;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 18;
                break;

            case 19:
                this.action = 25;
                this.sprite.setAction(this.action);
                this.lastFrame = -1;
                this.state = 19;
                break;

            default:
                break;

            case 23:
                if (this.state == 20 || this.state == 21 || this.state == 22)
                {
                    this.busy = false;

                    if (this.stance == 0)
                    {
                        this.action = 10;
                    }
                    else if (this.stance == 1)
                    {
                        this.action = 13;
                    }

                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.resumeState = this.state;
                    this.state = 23;
                }

                break;

            case 24:
                // From 0, 1 or 15 this clears attackTimer and shows action 3; from 4 it falls back
                // to state 0.
                if (this.state == 0 || this.state == 1 || this.state == 15)
                {
                    this.attackTimer = 0;
                    this.action = 3;
                    this.sprite.setAction(this.action);
                    this.lastFrame = -1;
                    this.state = 24;
                }
                else if (this.state == 4)
                {
                    this.setState((byte)0);
                }

                break;
        }
    }

    /**
     * Only positive effects overwrite the world's screenEffect; 0 or a negative value keeps
     * whatever is already set.
     */
    private static void setScreenEffect(byte effect)
    {
        if (effect > 0)
        {
            DialogScreen.game.mission.world.screenEffect = effect;
        }
    }

    public final void update()
    {
        // With comboQueued, a finished hit moves to the next in the cycle 10, 11, 12, 10 for
        // stance 0 or 13, 14, 15, 13 for stance 1; without it, a finished animation restarts at
        // the stance's first hit. While the animation runs, or with comboQueued and an action
        // outside the cycle, it returns without touching the sprite.
        if (this.comboQueued)
        {
            if (this.stance == 0)
            {
                if (this.action == 10)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 11;
                    }
                    else
                    {
                        return;
                    }
                }
                else if (this.action == 11)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 12;
                    }
                    else
                    {
                        return;
                    }
                }
                else if (this.action == 12)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 10;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
            }
            else if (this.stance == 1)
            {
                if (this.action == 13)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 14;
                    }
                    else
                    {
                        return;
                    }
                }
                else if (this.action == 14)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 15;
                    }
                    else
                    {
                        return;
                    }
                }
                else if (this.action == 15)
                {
                    if (this.sprite.isFinished())
                    {
                        this.comboQueued = false;
                        this.action = 13;
                    }
                    else
                    {
                        return;
                    }
                }
                else
                {
                    return;
                }
            }
            else
            {
                return;
            }
        }
        else if (this.sprite.isFinished())
        {
            this.comboQueued = false;

            if (this.stance == 0)
            {
                this.action = 10;
            }
            else if (this.stance == 1)
            {
                this.action = 13;
            }
        }
        else
        {
            return;
        }

        // Reached only after an action is picked above (for a stance other than 0 or 1 without a
        // combo, the unchanged one), restarting it on the sprite.
        this.sprite.setAction(this.action);
    }
}
