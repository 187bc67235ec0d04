/*
 * Sets up the canvas-based MIDlet. The constructor publishes itself in the static instance and
 * creates the GameCanvas, startApp puts the canvas on the display, and showCanvas and showScreen
 * swap what is shown. commandAction serves a log form: its back command returns to the canvas and
 * its clear command empties it.
 */
package game.view;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameUtil;

public class MyMidlet extends MIDlet implements CommandListener{

    /** 游戏的画布*/
    public GameCanvas canvas;
    /** 当前运行的MIDlet实例*/
    public static MyMidlet instance;
    public Display display;

    private Form logForm;
    private Command backCommand;
    private Command clearCommand;

    public MyMidlet(){
        instance = this;
        display = Display.getDisplay(this);
        canvas = new GameCanvas();
    }
    public void startApp() {
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /*
     * 把画布切换到前台显示.
     */
    public final void showCanvas() {
        Display.getDisplay(this).setCurrent(canvas);
        // Full-screen mode is applied again each time the canvas comes back, after another
        // displayable may have been shown.
        canvas.setFullScreenMode(true);
    }

    /*
     * 把指定的displayable设置为当前显示的界面.
     */
    public final void showScreen(Displayable screen) {
        Display.getDisplay(this).setCurrent(screen);
    }
    /**
	 * 指定的应用程序窗口处理命令事件的回调方法
	 * 
	 * @param cmd:
	 *            命令
	 * @param d:
	 *            应用程序窗口
	 *            
	 */
	public void commandAction(Command cmd, Displayable d){
		GameUtil.log(" commandAction     " + d);
		// Commands from any displayable other than logForm are only logged.
		if (d == logForm) {
			if (cmd == backCommand) {
				showCanvas();
			}else if(cmd == clearCommand){
				// Builds the form on first use, reusing the existing commands or creating them,
				// and registers this MIDlet as its listener.
				if (logForm == null) {
					logForm = new Form("LOG", null);
					logForm.addCommand(clearCommand != null ? clearCommand: (clearCommand= new Command("清除", Command.SCREEN, 0)));
					logForm.addCommand(backCommand != null ? backCommand: (backCommand= new Command("返回", Command.BACK, 0)));
					logForm.setCommandListener(this);
				}
				logForm.deleteAll();
			}
		}

	}

}
