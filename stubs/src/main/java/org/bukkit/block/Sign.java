// Stand-in for Bukkit's org.bukkit.block.Sign: the four lines of a sign block's snapshot.
package org.bukkit.block;

public interface Sign extends BlockState {
    String getLine(int index);

    void setLine(int index, String line);
}
