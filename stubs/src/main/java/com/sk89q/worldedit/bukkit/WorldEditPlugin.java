// Stand-in for WorldEdit's com.sk89q.worldedit.bukkit.WorldEditPlugin (host stub): the plug-in keeping each player's selection.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {

    /** Selections by player name. */
    private final Map<String, Selection> selections = new HashMap<String, Selection>();

    /** @return the player's selection, null when the player has none */
    public Selection getSelection(Player player) {
        return selections.get(player.getName());
    }

    /** Sets the player's selection (the host's {@code select} action). */
    public void setSelection(Player player, Selection selection) {
        selections.put(player.getName(), selection);
    }
}
