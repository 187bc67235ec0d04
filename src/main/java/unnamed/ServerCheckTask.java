/*
 * Uploads a score off the calling thread. A pending challenger gets the challenger upload and is
 * then cleared; otherwise a plain upload is sent. A response code of "0" sets host.uploadResult to
 * 1, and any other code sets it to 2.
 */
package unnamed;

final class ServerCheckTask implements Runnable {
    private final int score;
    private ScoreUploadScreen host;

    ServerCheckTask(ScoreUploadScreen host, int score) {
        this.host = host;
        this.score = score;
    }

    public final void run() {
        if (GameApi.hasChallenger()) {
            String[] response = GameApi.uploadChallengerScore(this.score);
            GameApi.clearChallenger();
            String responseCode = response[0];
            if ("0".equals(responseCode)) {
                host.uploadResult = 1;
            } else {
                host.uploadResult = 2;
            }
        } else if ("0".equals(GameApi.uploadScore(this.score, "0")[0])) {
            host.uploadResult = 1;
        } else {
            host.uploadResult = 2;
        }

    }
}
