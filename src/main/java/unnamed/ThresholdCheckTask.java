/*
 * Unlocks the achievement for the highest score threshold reached, logging in first when no
 * session is active.
 */
package unnamed;

final class ThresholdCheckTask implements Runnable {
    private final int score;
    private ScoreUploadScreen host;

    ThresholdCheckTask(ScoreUploadScreen host, int score) {
        this.host = host;
        this.score = score;
    }

    public final void run() {
        if (!SessionCheck.isSessionActive()) {
            GameApi.login();
        }

        String response;

        // Thresholds are read as ascending and parallel to achievementIds. With {100, 500, 1000}
        // and a score of 600, the loop stops at index 2 and unlocks achievementIds[1]; scores
        // below 100 unlock nothing.
        for (int i = 0; i < host.scoreThresholds.length; i++) {
            if (host.scoreThresholds[i] > this.score) {
                if (i == 0) {
                    return;
                }
                response = GameApi.unlockAchievement(host.achievementIds[i - 1])[0];
                // the response code is not used
                "0".equals(response);
                return;
            }
        }

        // A score at or above every threshold unlocks the last achievement.
        response = GameApi.unlockAchievement(host.achievementIds[host.achievementIds.length - 1])[0];
        "0".equals(response);
    }
}
