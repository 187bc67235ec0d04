/*
 * A map enemy that patrols between limits derived from its first animation frame and runs a
 * numeric state machine whose steps mostly advance when the current animation finishes. It damages
 * the player on sprite contact or, for type 1 in state 7, by spawning a projectile that carries
 * precomputed damage. Either constructor loads sprites, faces left, enters state 1, lays out
 * position and copies stats from the Monster2 tables by monsterId. update drives the states and
 * adds projectiles to the given TileMap. takeDamage queues popups that drawHud both draws and
 * ages, so popups expire only while drawHud is called.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Entity {
    /**
     * Read by update: 0 rests, 1 patrols, 2 attacks by contact, 3 and 4 return to patrol when
     * their animation ends, 5 does nothing, 6 calls showMonster when done, and 7 uses the first
     * skill.
     */
    public byte state;
    public Sprite moveAnim;
    public Sprite idleAnim;
    public Sprite attackEffect;    // 攻击动画
    public boolean dead = false;
    public boolean alive = true;
   
   //应变攻击类型
    public byte type;
   //应变攻击动画id
    private byte attackEffectId;
   //应变攻击动画 播放速度
    public byte attackEffectAction;
   //怪物技能数组容器
    public int[] skillIds;
   
		  
    public short monsterId, posX, posY;
   
		  public short width, height;
		    /**
		     * Count of extra rest animations played before patrolling resumes; attack endings set
		     * it to 1.
		     */
		    public int cooldown;
		    private int frameWidth, frameHeight;

		  /**
		   * Info for frame 0, filled by layout; index 2 is used as frame width and index 3 as
		   * frame height.
		   */
		  public int[] bounds;
		    /**
		     * World coordinates: centerX walks between leftBound and rightBound, and baseY is the
		     * bottom edge of the placement area.
		     */
		    public short leftBound, rightBound, baseY, centerX;
   /**
    * Pending damage popups as int arrays, added by takeDamage and counted down and removed by
    * drawHud.
    */
   private Vector damageNumbers = new Vector();
		  
    /**
     * Loads sprites by resource id: for type 1 the projectile comes from /other, then the body
     * from /monster using Monster2.spriteIds for this id. Load failures are caught and logged, and
     * loadStats runs outside the try, so stats are filled even when the body sprite fails.
     */
    public Monster(short id, byte type, short x, short y, short w, short h, byte effectId, byte effectAction) {
        this.monsterId = id;
      
        this.type = type;
        this.type = type;
        this.attackEffectId = effectId;
        this.attackEffectAction = effectAction;
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
        if (this.type == 1) {
            System.out.println("加载远程怪物攻击动画...");
            try {
		       Resource res = ResourceLoader.load("/other", false, this.attackEffectId);
	             this.attackEffect = new Sprite(res, 0, 0);
                this.attackEffect.setAction(this.attackEffectAction);
                this.attackEffect.setLoop(0);
            } catch (Exception e) {
                System.out.println("远程怪物攻击动画加载资源出错...");
            }
        }
			
     byte monsterResId = Monster2.spriteIds[this.monsterId];
        try {
            Resource res = ResourceLoader.load("/monster", false, monsterResId);
        
            this.sprite = new Sprite(res, 0, 0);
            this.setDirection(UiConstants.facingLeft);
            if (this.type == 1) {
                this.attackEffect.setFlip((byte) 0);
            }
            this.setState((byte) 1);
            this.sprite.setLoop(0);
            this.layout();
        } catch (Exception e) {
            System.out.println("怪物加载资源出错...");
        }
        this.loadStats();
		
		  }

		  /**
		   * The state number is passed straight to setAction, so state values must match the
		   * action order in the monster's sprite resource.
		   */
		  public final void setState(byte s) {
        this.state = s;
        this.sprite.setAction(s);
    }

    /**
     * Same setup order as the loading constructor, but it copies already loaded template sprites;
     * effectTemplate is only read for type 1.
     */
    public Monster(Sprite template, Sprite effectTemplate,
                   short id, byte type, //怪物类型0，近战；1，远程
                   short x, short y,
                   short w, short h,
                   byte effectId,byte effectAction)
    {
        this.monsterId = id;
	  
        // 设置远程攻击参数
        this.type = type;                           // 攻击类型（近战0 / 远程1）
        this.type = type;
        this.attackEffectId = effectId;             // 弹道动画的资源 ID
        this.attackEffectAction = effectAction;     // 动画播放速度
        this.posX = x;                              // 怪物位置 X
        this.posY = y;                              // 怪物位置 Y
        this.width = w;                             // 怪物宽度
        this.height = h;                            // 怪物高度
	
		  //远程攻击  应变攻击特效 Sprite对象
        if (this.type == 1) {
            System.out.println("加载远程怪物攻击动画...");
	       this.attackEffect = new Sprite(effectTemplate);
            // 设置弹道动画速度
            this.attackEffect.setAction(this.attackEffectAction);
            this.attackEffect.setLoop(0);
        }
			
        // 加载怪物本体动画（站立/移动/攻击）
      this.sprite = new Sprite(template);
		this.setDirection(UiConstants.facingLeft);

		   //远程怪物 默认朝向 1：右，0：左
        if (type == 1) {
            this.attackEffect.setFlip((byte) 0);
        }
		
	 this.setState((byte) 1);
		
        // 初始设置为静止帧
        this.sprite.setLoop(0);
      // layout reads frame 0 of the sprite, so it must follow sprite creation.
      this.layout();
        this.loadStats();
		

    }

    /**
     * Starts hp and mp full; monsterId must be a valid index into every Monster2 table.
     */
    private void loadStats() {
        this.maxHp = Monster2.maxHpValues[this.monsterId];
        this.hp = Monster2.maxHpValues[this.monsterId];
        this.maxMp = Monster2.maxMpValues[this.monsterId];
        this.mp = Monster2.maxMpValues[this.monsterId];
        this.attack = Monster2.attackTable[this.monsterId];
        this.defense = Monster2.defenseTable[this.monsterId];
        this.agility = Monster2.agilityTable[this.monsterId];
        this.magic = Monster2.magicTable[this.monsterId];
        this.magicDefense = Monster2.magicDefenseTable[this.monsterId];
        this.luck = Monster2.luckTable[this.monsterId];
        this.speed = Monster2.speedTable[this.monsterId];
        this.exp = Monster2.expTable[this.monsterId];
        this.gold = Monster2.goldTable[this.monsterId];
        this.drop = Monster2.dropTable[this.monsterId];
		  
}

    /**
     * The patrol limits keep the whole frame inside the placement area. For example, posX 100,
     * width 200 and frame width 40 give leftBound 120, rightBound 280 and a start centerX of 200.
     */
    private void layout() {
        this.bounds = this.sprite.getFrameInfo(0);
        this.leftBound = (short) (this.posX + this.bounds[2] / 2);
        this.rightBound = (short) (this.posX + this.width - this.bounds[2] / 2);
        this.frameWidth = this.bounds[2];
        this.frameHeight = this.bounds[3];
        this.centerX = (short) (this.posX + this.width / 2);
        this.baseY = (short) (this.posY + this.height);
        // Screen position is the world position minus the camera, so
        // DialogScreen.game.mission.world must exist when a monster is built.
        this.sprite.setPosition(this.centerX - DialogScreen.game.mission.world.cameraX, this.baseY - DialogScreen.game.mission.world.cameraY);
    }

    /**
     * Called from update in states 2 and 7. It hits only when the body sprite collides with the
     * player's sprite.
     */
    public final void tryAttack() {
        if (this.sprite.collides(DialogScreen.game.mission.world.player.sprite, 0, 1)) {
            // Player states 11 and 7 skip the hit entirely; state 4 only skips the handleAction(4)
            // call, and damage still applies.
            if (DialogScreen.game.mission.world.player.state != 11 && DialogScreen.game.mission.world.player.state != 7) {
                if (DialogScreen.game.mission.world.player.state != 4) {
                    DialogScreen.game.mission.world.handleAction((byte) 4, DialogScreen.game.mission.world.player);
                }
               boolean critical = DamageCalculator.rollCritical(this, DialogScreen.game.mission.world.player);
                int dmg = 0;
                // State 2 uses calcDamage with the critical roll. State 7 picks a formula by the
                // first skill's type (0, 1 or 2); any other type leaves dmg at 0.
                if (this.state == 2) {
                    dmg = DamageCalculator.calcDamage(critical, this, DialogScreen.game.mission.world.player);
                } else if (this.state == 7) {
		       
		     if (SkillData.types[this.skillIds[0]] == 0) {
			             dmg = DamageCalculator.meleeDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
                } else {
		            if (SkillData.types[this.skillIds[0]] == 1) {
                       dmg = DamageCalculator.rangedDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
                   } else {
                      if (SkillData.types[this.skillIds[0]] == 2) {
                        dmg = DamageCalculator.magicDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
		                } 
		            }
	           	}
		    }
			

		      
                DialogScreen.game.mission.world.player.takeDamage(dmg, critical);
            }
        }
    }

    /**
     * Turns only when the target lies on the opposite side of the current facing. Ranged monsters
     * flip the projectile to match, 1 for right and 0 for left.
     */
    public final void faceTarget(Sprite target) {
        if (this.facing == UiConstants.facingLeft) {
            if (target.getX() > this.sprite.getX()) {
                this.setDirection(UiConstants.facingRight);
                if (this.type == 1) {
                    this.attackEffect.setFlip((byte) 1);
                    return;
                }
            }
        } else if (this.facing == UiConstants.facingRight && target.getX() < this.sprite.getX()) {
            this.setDirection(UiConstants.facingLeft);
            if (this.type == 1) {
                this.attackEffect.setFlip((byte) 0);
            }
        }
    }

    public final void update(TileMap tileMap) {
        switch (this.state) {
            default:
                return;
            // Rest: after an attack sets cooldown to 1, the rest animation plays once, the count
            // drops to 0 and it replays once more, then state 1 resumes. Both types follow the
            // same rule.
            case 0:
                if (this.type == 0) {
                    if (this.sprite.isFinished()) {
                        if (this.cooldown > 0) {
                            this.cooldown--;
                            this.setState((byte) 0);
                        } else {
                            this.setState((byte) 1);
                        }
                    }
                } else if (this.type == 1 && this.sprite.isFinished()) {
                    if (this.cooldown > 0) {
                        this.cooldown--;
                        this.setState((byte) 0);
                    } else {
                        this.setState((byte) 1);
                    }
                    return;
                }
                return;
            case 1:
                // Reverses at a limit only while still heading toward it, then steps walkSpeed and
                // clamps, so centerX never leaves the limits.
                if (this.centerX <= this.leftBound && this.facing == UiConstants.facingLeft) {
                    this.setDirection(UiConstants.facingRight);
                    if (this.type == 1) {
                        this.attackEffect.setFlip((byte) 1);
                    }
                } else if (this.centerX >= this.rightBound && this.facing == UiConstants.facingRight) {
                    this.setDirection(UiConstants.facingLeft);
                    if (this.type == 1) {
                        this.attackEffect.setFlip((byte) 0);
                    }
                }

                if (this.facing == UiConstants.facingLeft) {
                    this.centerX -= UiConstants.walkSpeed;
                    if (this.centerX < this.leftBound) {
                        this.centerX = this.leftBound;
                    }
                } else if (this.facing == UiConstants.facingRight) {
                    this.centerX += UiConstants.walkSpeed;
                    if (this.centerX > this.rightBound) {
                        this.centerX = this.rightBound;
                    }
                }

                return;
            case 2:
                // The contact check runs on every update in this state, including the one that
                // ends the attack.
                if (this.sprite.isFinished()) {
                    this.cooldown = 1;
                    this.setState((byte) 0);
                }

                this.tryAttack();
                return;
            case 3:
            case 4:
                if (this.sprite.isFinished()) {
                    this.setState((byte) 1);
                    return;
                }

                return;
            case 5:
                return;
            // The monsterId is passed to showMonster once the animation ends; the state is left
            // unchanged here.
            case 6:
                if (this.sprite.isFinished()) {
                    DialogScreen.showMonster(DialogScreen.stage, this.monsterId, true, true);
                    return;
                }

                return;
            case 7:
                if (this.type == 0) {
                    if (this.sprite.isFinished()) {
                        this.cooldown = 1;
                        this.setState((byte) 0);
                    }

                    this.tryAttack();
                    return;
                } else if (this.type == 1 && this.sprite.isFinished()) {
                    CharacterSprite projectile = new CharacterSprite(this.attackEffect, this.facing, this.centerX, this.baseY - this.bounds[3] / 2, this.attackEffectAction);
                    tileMap.projectiles.addElement(projectile);
                    DamageCalculator.rollCritical(this, DialogScreen.game.mission.world.player);
                    int dmg = 0;
		      if (SkillData.types[this.skillIds[0]] == 0) {
                        dmg = DamageCalculator.meleeDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
                    } else if (SkillData.types[this.skillIds[0]] == 1) {
                        dmg = DamageCalculator.rangedDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
                    } else if (SkillData.types[this.skillIds[0]] == 2) {
                        dmg = DamageCalculator.magicDamage(SkillData.powers[this.skillIds[0]], this, DialogScreen.game.mission.world.player);
                    }

                    projectile.damage = dmg;
                    this.cooldown = 1;
                    this.setState((byte) 0);
                    return;
                }

                return;
        }
    }

    /**
     * HP is clamped at 0. Each hit queues a popup of damage, remaining frames, crit flag and
     * horizontal slot.
     */
    public final void takeDamage(int dmg, boolean isCrit) {
	  
        this.hp -= dmg;
        if (this.hp < 0) {
            this.hp = 0;
        }

        // damage, remaining frames, crit flag, horizontal slot
        int[] entry = new int[]{dmg, UiConstants.numberPopupFrames, isCrit ? 1 : 0, 0};
        // Slots cycle 0, 1, 2 from the newest queued entry, so consecutive popups spread out:
        // after slot 2 the next one is 0.
        if (this.damageNumbers.size() > 0) {
            int[] last  = (int[]) this.damageNumbers.elementAt(this.damageNumbers.size() - 1);
	     entry[3] = (last[3] + 1) % 3;
        } else {
            entry[3] = 0;
        }

        this.damageNumbers.addElement(entry);
    }

    /**
     * The health bar is drawn only while popups are queued.
     */
    public final void drawHud(Graphics g, int camX, int camY) {
        if (this.damageNumbers.size() > 0) {
           g.setColor(16711680);
            // Fill width scales with hp: hp 30 of maxHp 120 over a 40 px frame gives 10 px. The
            // outline always spans the full frame width.
            g.fillRect(this.centerX - camX - this.frameWidth / 2, this.baseY - camY - this.frameHeight - 5, this.hp * this.frameWidth / this.maxHp, 4);
            g.setColor(0);
            g.drawRect(this.centerX - camX - this.frameWidth / 2, this.baseY - camY - this.frameHeight - 5, this.frameWidth, 4);

            int i = 0;

            // i advances only when an entry is kept; a removed entry lets the next one slide into
            // index i.
            while(i < this.damageNumbers.size()) {
                int[] entry = (int[]) this.damageNumbers.elementAt(i);
                if (entry[1] > 0) {
                    if (entry[2] == 0) {
                        if (DialogScreen.game.sceneImages[0] != null) {
			      if (entry[3] == 0) {
                                // Non-crit popups use sceneImages[0] and crits use sceneImages[1].
                                // Slot 1 shifts left 15 px and slot 2 right 15 px. The y offset
                                // falls by 7 px per frame: 10 remaining frames put it 15 px below
                                // the bar's top, and 1 remaining frame puts it 48 px above.
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0], entry[0], this.centerX - camX, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
								                         
                            } else if (entry[3] == 1) {
                               DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0], entry[0], this.centerX - camX - 15, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
								   
                            } else {
                                DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[0], entry[0], this.centerX - camX + 15, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
                            }
                        }
                    } else if (DialogScreen.game.sceneImages[1] != null) {
			  if (entry[3] == 0) {
                           DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1], entry[0], this.centerX - camX, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
								    
                        } else if (entry[3] == 1) {
                          DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1], entry[0], this.centerX - camX - 15, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
								   
                             } else {
                        	  DialogScreen.game.mission.drawNumberHighlight(g, DialogScreen.game.sceneImages[1], entry[0], this.centerX - camX + 15, this.baseY - camY - this.frameHeight - 55 + entry[1] * 7, 17, entry[1]);
		               }
                    }

                    // The counter drops even when the digit image is null, so popups still expire.
                    --entry[1];
                    ++i;
                } else {
                    this.damageNumbers.removeElementAt(i);
                }
            }
        }

    }
}
