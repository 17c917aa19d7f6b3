// Stand-in for Bukkit's org.bukkit.Chunk: only the members ProWalls and the host call.
package org.bukkit;

public interface Chunk {
    boolean isLoaded();

    boolean load();
}
