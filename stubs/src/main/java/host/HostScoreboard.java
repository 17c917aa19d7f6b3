// The host's scoreboard: objectives (with their display slots and scores by entry name) and teams.
package host;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

final class HostScoreboard implements Scoreboard {
    private final Map<String, HostObjective> objectives = new LinkedHashMap<String, HostObjective>();
    private final Map<String, HostTeam> teams = new LinkedHashMap<String, HostTeam>();
    private final Map<DisplaySlot, HostObjective> slots = new EnumMap<DisplaySlot, HostObjective>(DisplaySlot.class);

    static void checkLength(String what, String value, int limit) {
        if (value == null) {
            throw new IllegalArgumentException(what + " cannot be null");
        }
        if (value.length() > limit) {
            throw new IllegalArgumentException(what + " '" + value + "' is longer than the limit of " + limit + " characters");
        }
    }

    @Override
    public Objective registerNewObjective(String name, String criteria) {
        checkLength("Objective name", name, 16);
        if (criteria == null) {
            throw new IllegalArgumentException("Criteria cannot be null");
        }
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        HostObjective objective = new HostObjective(this);
        objectives.put(name, objective);
        return objective;
    }

    @Override
    public Objective getObjective(DisplaySlot slot) {
        // A null slot gives null here, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        return slots.get(slot);
    }

    /** Shows the objective in the slot (null: none); an objective is in one slot at most. */
    void setSlot(HostObjective objective, DisplaySlot slot) {
        slots.values().remove(objective);
        if (slot != null) {
            slots.put(slot, objective);
        }
    }

    @Override
    public Team registerNewTeam(String name) {
        checkLength("Team name", name, 16);
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        HostTeam team = new HostTeam(this, name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Team getTeam(String name) {
        // A null name gives null here, unlike Bukkit, which rejects it with
        // IllegalArgumentException.
        return teams.get(name);
    }

    @Override
    public Team getPlayerTeam(OfflinePlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("OfflinePlayer cannot be null");
        }
        return teamOf(player.getName());
    }

    HostTeam teamOf(String entry) {
        for (HostTeam team : teams.values()) {
            if (team.hasEntry(entry)) {
                return team;
            }
        }
        return null;
    }

    @Override
    public void resetScores(OfflinePlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("OfflinePlayer cannot be null");
        }
        for (HostObjective objective : objectives.values()) {
            objective.reset(player.getName());
        }
    }
}
