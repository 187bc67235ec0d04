/*
 * Runs the game: run() is a fixed-rate loop that, on each tick, turns the latest raw key into
 * per-tick key codes, ticks the current GameScreen, clears one-tick pointer flags, paints
 * synchronously and sleeps out the rest of the frame. Key and pointer callbacks only record raw
 * state in static fields. run() and the screens read that state from there, so all input state is
 * shared and static. Painting stops while paused, which hideNotify and showNotify toggle. Nothing
 * is ticked or painted until setScreen installs a screen.
 */
package game.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.GameUtil;

public final class GameCanvas extends Canvas implements Runnable {

	// 配置常量
	private static int keyLeftSoft = -6;
	private static int keyRightSoft = -7;
	/** 每帧最少耗时(毫秒)*/
	private static int frameMillis = 100;
	/** 当前游戏模块指示指针*/
	private static GameScreen currentScreen;
	
	/** 屏幕宽度*/
	public static short screenWidth;
	/** 屏幕高度*/
	public static short screenHeight;
	/**启动时的屏幕高度*/
	public static short initialHeight;
	/** 游戏是否处于后台暂停状态*/
	public static boolean paused;
	/** 为true时主循环结束 */
	public static boolean stopped;
	public static Graphics graphics;
	/**
	 * Set from the clock at the start of each tick; frameTime ends as that frame's full duration,
	 * sleep included.
	 */
	public static long frameStart;
	public static long frameTime;
	/**游戏一直运行的次数(从启动到关闭)*/
	public static int tickCount;

	/**本次操作按键代码*/
	public static int newKeyAction;
	public static int newKeyCode;
	/** 本次循环刷新前最后按键*/
	public static int keyAction;
	public static int keyCode;
	public static boolean pressed;
	public static boolean dragging;
	public static boolean released;
	public static int pointerX;
	public static int pointerY;
	public static int lastX;
	public static int lastY;
	/** 列表把触点换算成内容坐标后交给内嵌文本区的Y值,-1表示没有 */
	public static int forwardedPointerY = -1;
	/**
	 * True once a press has moved past the drag radius; cleared on release.
	 */
	public static boolean dragActive;
	// 拖动期间前一帧X,Y坐标
	private static int prevDragX;
	private static int prevDragY;
	/** 拖动动作的起始X坐标*/
	public static int dragStartX;
	public static int dragStartY;
	/** Reported by pointerDragged() event. */
	public static int dragFromX;
	/** Reported by pointerDragged() event. */
	public static int dragFromY;
	
	/** 上一帧记录的按键,当前按下的按键 */
	private static int previousKey;
	private static int keyCurrent;
	
	/** 当次更新,与上次按键一致则增加次数,否则就是0 */
	public static short keyHeldTicks;
	
	public GameCanvas() {
		// Height is read before full-screen mode is switched on, so initialHeight keeps the
		// pre-full-screen value that sizeChanged compares against.
		initialHeight = (short) getHeight();
		setFullScreenMode(true);
		screenWidth = (short) getWidth();
		screenHeight = (short) getHeight();
	}

	public final void run() {
		while (!stopped) {
			tickCount++;
			try {
				frameStart = System.currentTimeMillis();
				// 清空本帧的按键状态
				newKeyCode = 0;
				newKeyAction = 0;
				keyAction = 0;
				keyCode = 0;
				// A key that differs from last tick's counts as new, and newKeyCode is set only on
				// that first tick, while keyCode and keyAction repeat on every tick the key stays
				// down. Example: a key held across three ticks gives newKeyCode on tick one and
				// keyHeldTicks 0, 1, 2.
				if (previousKey != keyCurrent) {
					previousKey = keyCurrent;
					// 本次按键默认值
					newKeyCode = mapKeyCode(keyCurrent);
					// 新按键,重置持续计数
					keyHeldTicks = 0;
				}else if (keyCurrent != 0) {
					// 同一按键持续,计数加一
					keyHeldTicks++;
				} else {
					keyHeldTicks = 0;
				}
				// 上次按键默认值
				keyCode = mapKeyCode(keyCurrent);
				keyAction = mapKey(keyCurrent);
				if (newKeyCode != 0) {
					newKeyAction = mapKey(keyCurrent);
				} else {
					newKeyAction = 0;
				}
				// 更新模块当前状态
				if (currentScreen != null) {
					currentScreen.tick();
				}
				// Pointer callbacks raise pressed and released, and they are cleared right after
				// the screen's tick, so a tap is seen for exactly one tick.
				if (pressed) {
					pressed = false;
				}
				if (released) {
					released = false;
				}
				if (!paused) {
					repaint();// 请求重绘,
					serviceRepaints();// 并立即执行paint()方法。
				}
				// 不足一帧的时间用休眠补足
				frameTime = System.currentTimeMillis() - frameStart;
				// Example: if tick and paint take 30 ms against frameMillis 100, the loop sleeps
				// 70 ms; slower frames run on without sleeping.
				if (frameTime < frameMillis) {
					GameUtil.sleep(frameMillis - frameTime);
				}
				// 记录本帧实际耗时
				frameTime = System.currentTimeMillis() - frameStart;
			} catch (Exception e) {
				// An exception from a tick or paint is printed and the loop goes on with the next
				// frame.
				e.printStackTrace();
			}
		}
	}

	public static void setScreen(GameScreen screen) {
		currentScreen = screen;
	}


	protected final void sizeChanged(int w, int h) {
		super.sizeChanged(w, h);
		// 屏幕高度仍为启动时的值时,才更新屏幕尺寸
		if (initialHeight == screenHeight) {
			screenHeight = (short) h;
			screenWidth = (short) w;
		}
	}

	public final void paint(Graphics g) {
		// 暂停时不绘制
		if (paused) {
			return;
		}
		if (currentScreen==null) {
			return;
		}
		// Kept in the static field so the hint below draws through the same context during this
		// paint.
		graphics = g;		
		currentScreen.paintScreen(g);
		// 设置了测试号码时显示提示
		if(GameScreen.callingLineId != null && !GameScreen.callingLineId.equals("")){
			graphics.setColor(0);
			graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
			graphics.drawString("此提示自动消失", 0, 40, 0);
		}	
		
	}

	/** 
	 * 画布被隐藏时暂停绘制并清空按键
	 */

	public final void hideNotify() {
		// Dropping the tracked key means a key still down when the canvas is hidden does not keep
		// acting after it returns.
		paused = true;
		keyCode = 0;
		previousKey = 0;
		keyCurrent = 0;
	}

	/** 画布重新显示时恢复绘制并清空按键*/
	public final void showNotify() {
		paused = false;
		keyCode = 0;
		previousKey = 0;
		keyCurrent = 0;
	}

	public final void keyPressed(int keyCode) {
		// Only the newest key is tracked; a second press replaces the first, and run() picks it up
		// on its next tick.
		keyCurrent = keyCode;
	}

	private int mapKeyCode(int keyCode) {
		// Zero means no key and stays 0; the right soft key maps to 98, the left to 99, and any
		// other key goes through getGameAction.
		if (keyCode == 0) {
			return 0;
		}
		if (keyCode == keyRightSoft) {
			return 98;
		} else if (keyCode == keyLeftSoft) {
			return 99;
		} else {
			return getGameAction(keyCode);
		}
	}

	/**
	 * Same mapping as mapKeyCode; run() uses it for keyAction and newKeyAction.
	 */
	private int mapKey(int keyCode) {
		if (keyCode == 0) {
			return 0;
		}
		if (keyCode == keyRightSoft) {
			return 98;
		} else if (keyCode == keyLeftSoft) {
			return 99;
		} else {
			return getGameAction(keyCode);
		}
	}

	public final void keyReleased(int keyCode) {
		// Releasing a key other than the tracked one is ignored, so it cannot cancel a newer key
		// that is still held.
		if (keyCode == keyCurrent) {
			keyCurrent = 0;
			previousKey = 0;
		}
	}

	/**
	 * Repeat events are ignored; run() measures holding time in keyHeldTicks instead.
	 */
	public final void keyRepeated(int keyCode) { }
	
	protected final void pointerPressed(int x, int y) {
		pressed = true;
		dragging = true;
		pointerX = x;
		pointerY = y;
		// The press point is kept in lastX and lastY; pointerDragged uses it as the drag start and
		// as the centre of the drag threshold.
		lastX = pointerX;
		lastY = pointerY;
		System.out.println(")))pressed... x:" + pointerX + " y:" + pointerY);
	}

	protected final void pointerReleased(int x, int y) {
		released = true;
		dragging = false;
		// When the gesture was a drag, released is cleared again so screens do not treat the end
		// of the drag as a tap.
		if (dragActive) {
			dragActive = false;
			released = false;
		}
		// 已释放移动拖动
		System.out.println("released... x:" + x + " y:" + y);
		pointerX = x;
		pointerY = y;
		lastX = pointerX;
		lastY = pointerY;
	}

	protected final void pointerDragged(int toX, int toY) {
		// During a drag, dragFrom is the previous drag point. Before the drag starts it is the
		// press point, which is also saved as dragStart.
		if (dragActive) {
			dragFromX = prevDragX;
			dragFromY = prevDragY;
		} else {
			dragStartX = lastX;
			dragStartY = lastY;
			dragFromX = dragStartX;
			dragFromY = dragStartY;
			System.out.println(")))dragStartX... x:" + dragStartX + " dragStartY:" + dragStartY + " pointX:" + pointerX + "  pointY:"
							+ pointerY);
		}
		prevDragX = toX;
		prevDragY = toY;

		// The gesture becomes a drag only once the pointer leaves GameUtil.withinRadius of the
		// press point; smaller moves still end as a tap.
		if (!dragActive) {
			if (!GameUtil.withinRadius(toX, toY, lastX, lastY)) {
				dragActive = true;
			}
		}
	}

}
