/*
 * Runs GameApi.login, then sleeps one second; an interruption just ends the pause.
 */
package unnamed;

final class SleepTask implements Runnable {
    SleepTask(ScoreUploadScreen host) {
    }

    public final void run() {
        GameApi.login();

        try {
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }

    }
}
