// The host's objective: a name, criteria, display name and slot, and the scores by entry name.
package host;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;

final class HostObjective implements Objective {
    private final HostScoreboard scoreboard;
    private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

    HostObjective(HostScoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    @Override
    public void setDisplayName(String newName) {
        // The name is checked but never stored, unlike Bukkit, where getDisplayName then returns
        // it.
        HostScoreboard.checkLength("Display name", newName, 32);
    }

    @Override
    public void setDisplaySlot(DisplaySlot slot) {
        scoreboard.setSlot(this, slot);
    }

    @Override
    public Score getScore(OfflinePlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("Player cannot be null");
        }
        return new HostScore(this, player);
    }

    int scoreOf(String entry) {
        Integer score = scores.get(entry);
        return score == null ? 0 : score;
    }

    void setScoreOf(String entry, int score) {
        scores.put(entry, score);
    }

    void reset(String entry) {
        scores.remove(entry);
    }
}
