/*
 * A singleton screen run as a small state machine. Each entry method sets state 1, 2 or 3.
 * handleKey sets it back to 0, and isFinished does too for state 2. render draws the text for the
 * current state on a 240x320 canvas. beginUpload stores the score, clears uploadResult and starts
 * run on a new thread. That thread logs in when no session is active, runs the server upload on
 * the same thread, then checks achievement thresholds on another thread. uploadResult is written
 * by the worker and read by the key and paint code.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏通往游戏中心的画面: 启动时的联网提示, 进入游戏中心, 上传成绩与成就
 */
public final class ScoreUploadScreen implements Runnable {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares one
     * state.
     */
    private static ScoreUploadScreen instance;

    /** 0 = 空闲(已结束), 1 = 联网提示, 2 = 游戏中心打开中, 3 = 上传成绩 */
    private byte state = 0;

    /** 上传结果: 0 = 上传中, 1 = 成功, 2 = 失败 (由 ServerCheckTask 写入) */
    public int uploadResult;

    /** 成就的分数门槛(由低到高)与对应的成就 id */
    public int[] scoreThresholds = new int[]{100, 10000};
    public String[] achievementIds = new String[]{"1", "3"};

    private int score;
    private Font font = Font.getDefaultFont();

    private String[] prompt = new String[]{
            "\u672c\u6e38\u620f\u9700\u8981\u8fde\u63a5\u7f51\u7edc,",
            "\u4f7f\u7528\u6e38\u620f\u4e2d\u5fc3\u4e0e\u4e0a\u4f20\u6210\u7ee9",
            "\u4f1a\u4ea7\u751f\u6570\u636e\u6d41\u91cf\u8d39\u7528\u3002",
            "",
            "\u6309\u4efb\u610f\u952e\u7ee7\u7eed"};

    public static ScoreUploadScreen getInstance() {
        if (instance == null) {
            instance = new ScoreUploadScreen();
        }
        return instance;
    }

    // 启动时的联网提示, 任意键继续
    public final void showNetworkPrompt() {
        state = 1;
    }

    // 嵌入方式进入游戏中心(首页), 返回游戏后结束
    public final void openGameCenter() {
        state = 2;
        // State 2 ends once GameApi.running turns false, which handleKey and isFinished both
        // check.
        GameApi.startWithCallback(DialogScreen.game.midlet, new ChallengeStarter());
    }

    // 独立方式进入游戏中心(推荐游戏), 返回游戏后结束
    public final void openGameCenterStandalone() {
        state = 2;
        GameApi.startStandalone(DialogScreen.game.midlet);
    }

    // 登录(需要时)后上传成绩, 再按成绩解锁成就
    public final void beginUpload(int score) {
        this.score = score;
        uploadResult = 0;
        state = 3;
        // Set before the worker thread starts, so it is in place when run calls the tasks.
        GameApi.midlet = DialogScreen.game.midlet;
        new Thread(this).start();
    }

    public final void run() {
        if (!SessionCheck.isSessionActive()) {
            // SleepTask.run is called directly on this worker thread, so the upload below starts
            // only after it returns.
            new SleepTask(this).run();
        }
        new ServerCheckTask(this, score).run();
        // Achievement checks get their own thread, so run ends right after the upload task
        // finishes.
        new Thread(new ThresholdCheckTask(this, score)).start();
    }

    public final void handleKey(int key) {
        // The prompt (state 1) closes on any key. States 2 and 3 ignore keys until the game center
        // has closed or an upload result is known.
        switch (state) {
            case 1:
                state = 0;
                break;
            case 2:
                if (!GameApi.running) {
                    state = 0;
                }
                break;
            case 3:
                if (uploadResult != 0) {
                    state = 0;
                }
                break;
        }
    }

    public final boolean isFinished() {
        // Polled every frame, so leaving the game center ends state 2 even without a key press.
        if (state == 2 && !GameApi.running) {
            state = 0;
        }
        return state == 0;
    }

    public final void render(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setFont(font);
        g.setColor(16777215);
        g.drawString("\u6e38\u620f\u4e2d\u5fc3", 120, 0, Graphics.HCENTER | Graphics.TOP);
        // Status text sits two font heights above the vertical centre; with a 16-pixel font, y =
        // 160 - 32 = 128.
        int y = 160 - font.getHeight() * 2;
        switch (state) {
            case 1:
                for (int i = 0; i < prompt.length; i++) {
                    g.drawString(prompt[i], 120, 100 + i * font.getHeight(), Graphics.HCENTER | Graphics.TOP);
                }
                g.drawString("\u786e\u5b9a", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                break;
            case 2:
                g.drawString("\u6b63\u5728\u8fdb\u5165\u6e38\u620f\u4e2d\u5fc3...", 120, y, Graphics.HCENTER | Graphics.TOP);
                break;
            case 3:
                if (uploadResult == 0) {
                    g.drawString("\u6b63\u5728\u4e0a\u4f20\u6210\u7ee9...", 120, y, Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (uploadResult == 1) {
                        g.drawString("\u4e0a\u4f20\u6210\u7ee9\u6210\u529f", 120, y, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.drawString("\u4e0a\u4f20\u6210\u7ee9\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5", 120, y, Graphics.HCENTER | Graphics.TOP);
                    }
                    // The score line goes two font heights below the status text and is shown only
                    // once a result is known.
                    g.drawString(new StringBuffer("\u6210\u7ee9: ").append(score).toString(), 120, y + font.getHeight() * 2, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("\u786e\u5b9a", 0, 320 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
                }
                break;
        }
    }
}
