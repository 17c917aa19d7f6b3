// The host's scoreboard manager: the main scoreboard and new ones.
package host;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

final class HostScoreboardManager implements ScoreboardManager {
    private final HostScoreboard main = new HostScoreboard();

    @Override
    public Scoreboard getMainScoreboard() {
        return main;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new HostScoreboard();
    }
}
