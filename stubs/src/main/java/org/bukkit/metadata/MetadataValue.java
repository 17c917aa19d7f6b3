// Stand-in for Bukkit's org.bukkit.metadata.MetadataValue: only the members ProWalls and the host call.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    int asInt();

    String asString();

    Plugin getOwningPlugin();
}
