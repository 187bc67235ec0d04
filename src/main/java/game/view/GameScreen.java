/*
 * Adapts StepState to the canvas: GameCanvas.run drives tick, queued values reach the subclass
 * through enterState, and GameCanvas.paint draws through paintScreen.
 */
package game.view;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏运行中,游戏画面的运行和展示的流程控制程序<br>
 */
public abstract class  GameScreen extends StepState{

	/**
	 * Captures the canvas size when the screen is created; later size changes are not copied.
	 */
	public int screenWidth = GameCanvas.screenWidth;
	public int screenHeight = GameCanvas.screenHeight;
	/** 
	 * 由指定子类运行刷新 
	 */
	public final void tick(){
		super.tick();		
	}
	/** 
	 * 子类实现的按键处理操作
	 */
	public abstract void enterState(int code);
	/**
	 * 绘制本画面的内容
	 */
	public abstract void paintContent(Graphics g);
	
	public static int frameCount;
	/**
	 * 把状态值交给enterState处理
	 */
	public final void apply(int value){
		enterState(value);
	}
	public final void paintScreen(Graphics g) {
		// Nothing is drawn, only a console note printed, while lastValue is -1.
		if (lastValue == -1) {
			System.out.println("  myscreen  尚未初始化  !!!!");
		} else {
			paintContent(g);
		}
	}
	public static int delayFrames = 10;
	/** 测试用的本机号码(x-up-calling-line-id),非空时画面上显示提示 */
	public static String callingLineId = "";

}
