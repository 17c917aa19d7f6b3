// Stand-in for Bukkit's org.bukkit.entity.Player: only the members ProWalls and the host call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    float getExp();

    void setExp(float exp);

    int getLevel();

    void setLevel(int level);

    void setTotalExperience(int exp);

    void setExhaustion(float value);

    int getFoodLevel();

    void setFoodLevel(int value);

    /** @throws IllegalArgumentException when flying is asked of a player not allowed to fly (not in creative) */
    void setFlying(boolean value);

    /** Sends the whole inventory to the client again. */
    void updateInventory();

    void hidePlayer(Player player);

    void showPlayer(Player player);
}
