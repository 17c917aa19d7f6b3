/*
 * Holds one arena's settings as public fields and maps them to and from the backing configuration.
 * loadSettings reads each key with a fallback default, and saveSettings writes the same keys back.
 * Callers change the fields and then save, so the key names in the two methods must stay
 * identical. The lobby is stored as a SerializableLocation built with worldName rather than as a
 * raw Location.
 */
package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.conf.serializable.SerializableLocation;
import de.brilavex.prowalls.conf.serializable.TeamSign;
import de.brilavex.prowalls.exception.NotFoundException;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/**
 * Class, used to store the config of an arena
 * 
 */
public class ArenaConfig extends ConfigFile {

  /**
   * Filled by unchecked casts in loadSettings, so the element types of stored lists are not
   * verified on load.
   */
  public List<Spawn> spawns;
  public List<TeamSign> teamSigns;
  public String worldName;
  public String regionName;
  public Location lobby;
  public int buildMinutes;
  public int battleMinutes;
  public int defaultExpLevel;
  public boolean friendlyFire;
  public boolean restoreInventories;
  public List<String> executeOnWin;
  public boolean broadcastStart;

  /**
   * Creates the arena-config with "fileName"
   * 
   * @param fileName
   *          The name of the file
   * @throws NullPointerException
   *           If something went wrong while loading the config
   */
  public ArenaConfig(String fileName) throws NullPointerException {
    super(fileName);
  }

  @Override
  protected void loadSettings() {
    spawns = (List<Spawn>) getConfig().getList("spawns", new ArrayList<Spawn>());
    teamSigns = (List<TeamSign>) getConfig().getList("teamSigns", new ArrayList<TeamSign>());
    worldName = getConfig().getString("world", "");
    regionName = getConfig().getString("region", "");
    // A missing lobby key leaves lobby null; tryToLoadLobby handles a stored location that cannot
    // be resolved.
    lobby = tryToLoadLobby((SerializableLocation) getConfig().get("lobby"));
    buildMinutes = getConfig().getInt("buildMinutes", 30);
    battleMinutes = getConfig().getInt("battleMinutes", 45);
    defaultExpLevel = getConfig().getInt("defaultExpLevel", 10);
    friendlyFire = getConfig().getBoolean("friendlyFire", false);
    restoreInventories = getConfig().getBoolean("restoreInventories", true);
    // Used when the key is absent: a single command list from getDefaultExecuteOnWin.
    executeOnWin = (List<String>) getConfig().getList("executeOnWin", getDefaultExecuteOnWin());
    broadcastStart = getConfig().getBoolean("broadcastStart", true);
  }

  @Override
  protected void saveSettings() {
    getConfig().set("spawns", spawns);
    getConfig().set("teamSigns", teamSigns);
    getConfig().set("world", worldName);
    getConfig().set("region", regionName);
    // A null lobby is written as null, which removes the key, so the next load yields null again.
    getConfig().set("lobby", lobby != null ? new SerializableLocation(worldName, lobby) : null);
    getConfig().set("buildMinutes", buildMinutes);
    getConfig().set("battleMinutes", battleMinutes);
    getConfig().set("defaultExpLevel", defaultExpLevel);
    getConfig().set("friendlyFire", friendlyFire);
    getConfig().set("restoreInventories", restoreInventories);
    getConfig().set("executeOnWin", executeOnWin);
    getConfig().set("broadcastStart", broadcastStart);
  }

  /**
   * Builds a new list on every call, so each loaded config gets its own modifiable default.
   */
  private List<String> getDefaultExecuteOnWin() {
    List<String> cmds = new ArrayList<String>();
    cmds.add("eco give {u} <math>10 + ({s}*10)</math>");
    return cmds;
  }

  /**
   * Returns null when no lobby was stored. If the stored location cannot be resolved, it falls
   * back to the spawn of the server's first loaded world.
   */
  private static Location tryToLoadLobby(SerializableLocation serializableLocation) {
    if (serializableLocation != null) {
      try {
        return serializableLocation.getLocation(Bukkit.getServer());
      } catch (NotFoundException e) {
        return Bukkit.getServer().getWorlds().get(0).getSpawnLocation();
      }
    }
    return null;
  }
}
