package unnamed;

final class ServerCheckTask implements Runnable {
    private final int index;
    private ScoreUploadScreen host;

    ServerCheckTask(ScoreUploadScreen host, int index) {
        this.host = host;
        this.index = index;
    }

    public final void run() {
        if (GameApi.hasChallenger()) {
            String[] session = GameApi.uploadChallengerScore(this.index);
            GameApi.clearChallenger();
            String responseCode = session[0];
            if ("0".equals(responseCode)) {
                host.uploadResult = 1;
            } else {
                host.uploadResult = 2;
            }
        } else if ("0".equals(GameApi.uploadScore(this.index, "0")[0])) {
            host.uploadResult = 1;
        } else {
            host.uploadResult = 2;
        }

    }
}
