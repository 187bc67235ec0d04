/*
 * Canvas that owns the menu, mission and loading scenes, the shared image caches and the music
 * player, and runs the game loop on its own thread. Each tick advances the current scene under the
 * canvas lock, repaints synchronously and sleeps out the rest of a 100 ms frame. Paint and all key
 * and pointer handlers take the same lock, so they never interleave with a frame update. scene
 * stays null until startGame first runs, and the input handlers use it without a check.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏画布与主循环: 持有各场景, 每帧(约100毫秒)推进当前场景并重画, 把按键和触屏交给当前场景
 */
public final class GameView extends Canvas implements Runnable {
    public MIDlet midlet;

    /** 标志,标题与主菜单 */
    public MenuScreen menu;
    /** 地图游戏场景 */
    public MissionScene mission;
    /** 载入场景 */
    public LoadingScene loading;
    /** 当前场景 */
    public DialogScreen scene;

    /** /menu/<n>.png */
    public Image[] sceneImages = new Image[34];
    /** /logomenu/<n>.png */
    public Image[] logoImages = new Image[11];
    /** [0] = 对话框边角 /ui/0.png */
    public Image[] uiImages = new Image[1];
    /** 对话头像 /head/<n>.png */
    public Image[] headImages = new Image[128];

    /** 当前状态的触屏区域 */
    public Button2[] touchRegions;

    /** 声音开启 */
    public boolean soundOn;
    /** 当前乐曲: 0 标志, 1 标题, 其余为关卡的 mapMusicId */
    public int musicId;
    public MusicPlayer musicPlayer = new MusicPlayer();

    /** 已看过联网提示 */
    public boolean networkPromptSeen;

    private Thread thread;
    private boolean running;

    public GameView(MIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        // Published statically so scenes can reach the canvas, its images and its music.
        DialogScreen.game = this;
    }

    public final synchronized void startGame() {
        // First call only: loads fonts and text tables, allocates 64 opened-chest flags, creates
        // the scenes and starts at the menu. Later calls only restart the music.
        if (scene == null) {
            MatrixFont.getInstance().loadFont("font");
            DialogScreen.systemTexts = MatrixFont.getInstance().loadIntArrays("bin/systext");
            DialogScreen.npcTexts = MatrixFont.getInstance().loadIntArrays("bin/npcdialo");
            DialogScreen.openedChests = new byte[64];
            uiImages[0] = DialogScreen.loadImage(0, "ui");
            menu = new MenuScreen();
            mission = new MissionScene();
            loading = new LoadingScene();
            scene = menu;
            menu.changeMode((byte) -1, (byte) 50);
        } else {
            startMusic();
        }
        // A new thread is created only when the loop has stopped, for example after pauseGame.
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public final void pauseGame() {
        // The loop checks running once per tick, so it ends after the current frame rather than
        // immediately.
        running = false;
        if (musicPlayer.player != null) {
            try {
                musicPlayer.player.stop();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    public final void run() {
        // The comparison with thread also retires an older loop once startGame has started a
        // replacement.
        while (running && thread == Thread.currentThread()) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                scene.advanceFrame();
            }
            repaint();
            serviceRepaints();
            long spent = System.currentTimeMillis() - start;
            // A frame that overruns 100 ms starts the next one without sleeping, so the game slows
            // down rather than skipping updates.
            if (spent < 100) {
                try {
                    Thread.sleep(100 - spent);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    protected final synchronized void paint(Graphics g) {
        if (scene == null) {
            return;
        }
        // Scenes draw through this static Graphics, which is only valid during this paint call.
        DialogScreen.screen = g;
        scene.render();
    }

    protected final synchronized void keyPressed(int keyCode) {
        scene.setPressedKey(keyCode);
        scene.handleKeyPressed();
    }

    protected final synchronized void keyReleased(int keyCode) {
        scene.releasedKey = keyCode;
        scene.handleKeyReleased();
    }

    protected final synchronized void pointerPressed(int x, int y) {
        scene.setTouchPoint(x, y);
        scene.handlePointerPressed();
    }

    protected final synchronized void pointerReleased(int x, int y) {
        // The release position is not forwarded; only the point stored at press through
        // setTouchPoint reaches the scene.
        scene.handlePointerReleased();
    }

    // 准备 musicId 的乐曲, loop = 播放次数, -1 = 一直循环
    public final void playMusic(int loop) {
        // Releases any previous player first, so only one player is held at a time.
        musicPlayer.release();
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(new StringBuffer("/music/").append(musicId).append(".mid").toString());
            musicPlayer.player = Manager.createPlayer(in, "audio/midi");
            musicPlayer.player.realize();
            musicPlayer.player.prefetch();
            musicPlayer.player.setLoopCount(loop);
        } catch (Exception e) {
            // On any failure the half-built player is released and the stream is closed.
            e.printStackTrace();
            musicPlayer.release();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    // 声音开启时播放准备好的乐曲
    public final void startMusic() {
        if (soundOn && musicPlayer.player != null) {
            try {
                musicPlayer.player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }
    }

    // 更多游戏: 打开游戏门户, 平台要求先退出时退出
    public final void openGamePortal() {
        try {
            // platformRequest returns true when the platform needs the MIDlet to exit before it
            // can handle the request.
            if (midlet.platformRequest("http://g.10086.cn")) {
                exitGame();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 退出游戏
    public final void exitGame() {
        // Stops the loop and frees the player before telling the platform the MIDlet is destroyed.
        running = false;
        musicPlayer.release();
        midlet.notifyDestroyed();
    }
}
