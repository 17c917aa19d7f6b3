// The host's score: an entry of an objective (read and written through the objective).
package host;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Score;

final class HostScore implements Score {
    private final HostObjective objective;
    private final OfflinePlayer player;

    HostScore(HostObjective objective, OfflinePlayer player) {
        this.objective = objective;
        this.player = player;
    }

    @Override
    public int getScore() {
        return objective.scoreOf(player.getName());
    }

    @Override
    public void setScore(int score) {
        objective.setScoreOf(player.getName(), score);
    }
}
