// Stand-in for Bukkit's org.bukkit.Server: only the members ProWalls, the other stand-ins and the host call.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public interface Server {
    World getWorld(String name);

    List<World> getWorlds();

    /** @return the online player of exactly this name (any case), else the one whose name starts with it, or null */
    Player getPlayer(String name);

    Player[] getOnlinePlayers();

    OfflinePlayer getOfflinePlayer(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ScoreboardManager getScoreboardManager();

    ConsoleCommandSender getConsoleSender();

    /** Runs a command line (without the slash) as the sender; false if no plug-in has that command. */
    boolean dispatchCommand(CommandSender sender, String commandLine);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    Logger getLogger();
}
