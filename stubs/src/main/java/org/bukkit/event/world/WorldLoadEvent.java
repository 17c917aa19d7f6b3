// Stand-in for Bukkit's org.bukkit.event.world.WorldLoadEvent: a world was loaded.
package org.bukkit.event.world;

public class WorldLoadEvent extends WorldEvent {
}
