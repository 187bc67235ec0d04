package unnamed;

final class ThresholdCheckTask implements Runnable {
    private final int limit;
    private ScoreUploadScreen host;

    ThresholdCheckTask(ScoreUploadScreen host, int limit) {
        this.host = host;
        this.limit = limit;
    }

    public final void run() {
        if (!SessionCheck.isSessionActive()) {
            GameApi.login();
        }

        String response;

        for (int i = 0; i < host.scoreIds.length; i++) {
            if (host.scoreIds[i] > this.limit) {
                if (i == 0) {
                    return;
                }
                response = GameApi.unlockAchievement(host.scoreNames[i - 1])[0];
                // the response code is not used
                "0".equals(response);
                return;
            }
        }

        response = GameApi.unlockAchievement(host.scoreNames[host.scoreNames.length - 1])[0];
        "0".equals(response);
    }
}
