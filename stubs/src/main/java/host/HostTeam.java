// The host's scoreboard team: prefix, suffix, options and the entry names of its players.
package host;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

final class HostTeam implements Team {
    private final HostScoreboard scoreboard;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<String>();
    private String prefix = "";
    private String suffix = "";
    private boolean friendlyFire = true;
    private boolean seeFriendlyInvisibles = true;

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

    @Override
    public String getSuffix() {
        return suffix;
    }

    @Override
    public void setSuffix(String newSuffix) {
        HostScoreboard.checkLength("Suffix", newSuffix, 16);
        suffix = newSuffix;
    }

    @Override
    public boolean allowFriendlyFire() {
        return friendlyFire;
    }

    @Override
    public void setAllowFriendlyFire(boolean enabled) {
        friendlyFire = enabled;
    }

    @Override
    public boolean canSeeFriendlyInvisibles() {
        return seeFriendlyInvisibles;
    }

    @Override
    public void setCanSeeFriendlyInvisibles(boolean enabled) {
        seeFriendlyInvisibles = enabled;
    }

    @Override
    public Set<OfflinePlayer> getPlayers() {
        Set<OfflinePlayer> players = new LinkedHashSet<OfflinePlayer>();
        for (String entry : entries) {
            players.add(scoreboard.getServer().getOfflinePlayer(entry));
        }
        return players;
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

    @Override
    public boolean hasPlayer(OfflinePlayer player) {
        return hasEntry(player.getName());
    }

    boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
