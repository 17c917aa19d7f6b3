// The host's scoreboard team: prefix, suffix, options and the entry names of its players.
package host;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Team;

/**
 * A team on one HostScoreboard that holds entry names; adding a player moves its name out of any
 * other team on that board.
 */
final class HostTeam implements Team {
    private final HostScoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<String>();
    private String prefix = "";

    HostTeam(HostScoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPrefix() {
        return prefix;
    }

    @Override
    public void setPrefix(String newPrefix) {
        HostScoreboard.checkLength("Prefix", newPrefix, 16);
        prefix = newPrefix;
    }

    /**
     * Unlike Bukkit, which keeps the suffix, this only checks its length and then drops the value.
     */
    @Override
    public void setSuffix(String newSuffix) {
        HostScoreboard.checkLength("Suffix", newSuffix, 16);
    }

    @Override
    public void setAllowFriendlyFire(boolean enabled) {
        // Nothing in the host reads it.
    }

    @Override
    public void setCanSeeFriendlyInvisibles(boolean enabled) {
        // Nothing in the host reads it.
    }

    @Override
    public void addPlayer(OfflinePlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("OfflinePlayer cannot be null");
        }
        HostTeam previous = scoreboard.teamOf(player.getName());
        if (previous != null) {
            previous.entries.remove(player.getName());
        }
        entries.add(player.getName());
    }

    @Override
    public boolean removePlayer(OfflinePlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("OfflinePlayer cannot be null");
        }
        return entries.remove(player.getName());
    }

    boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}
