// Stand-in for Bukkit's org.bukkit.metadata.Metadatable: values stored under a key, one per plug-in.
package org.bukkit.metadata;

import java.util.List;

import org.bukkit.plugin.Plugin;

public interface Metadatable {
    /** Stores the value under the key, replacing the value the same plug-in stored there before. */
    void setMetadata(String key, MetadataValue value);

    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);

    void removeMetadata(String key, Plugin owningPlugin);
}
