package de.brilavex.prowalls.conf.serializable;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.Game;
import de.brilavex.prowalls.game.TeamColor;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * A config-object, which binds a {@link TeamColor} to a {@link Location}
 * 
 */
@SerializableAs("prowalls.TeamSign")
public class TeamSign implements ConfigurationSerializable {

  public static final transient String FIRST_LINE_KEY = "[prowalls]";
  public static final transient String META_ARENA_KEY = "arena";
  public static final transient String META_COLOR_KEY = "color";
  private final int colorData;
  private final SerializableLocation serializableLocation;

  public TeamSign(TeamColor color, Location location) {
    this.colorData = color.getData();
    this.serializableLocation = new SerializableLocation(location);
  }

  /**
   * Reads the keys written by serialize(). A missing "color" entry throws a NullPointerException
   * on unboxing. A missing "location" leaves the field null, which getLocation() reports as
   * NotFoundException.
   */
  public TeamSign(Map<String, Object> map) {
    this.colorData = (Integer) map.get("color");
    this.serializableLocation = (SerializableLocation) map.get("location");
  }

  /**
   * These keys must stay in step with the map constructor. The location is stored as the nested
   * SerializableLocation.
   */
  public Map<String, Object> serialize() {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("color", colorData);
    map.put("location", serializableLocation);
    return map;
  }

  public static TeamSign deserialize(Map<String, Object> map) {
    return new TeamSign(map);
  }

  /**
   * 
   * @return The assigned {@link TeamColor}
   * @throws NotFoundException
   *           If the color can't be be found
   */
  public TeamColor getColor() throws NotFoundException {
    return TeamColor.fromDataValue(colorData);
  }

  /**
   * @return The location of this TeamSign
   * @throws NotFoundException
   *           If the location is missing or can't be resolved
   */
  public Location getLocation() throws NotFoundException {
    if (serializableLocation == null) {
      throw new NotFoundException("Location not found");
    }
    return serializableLocation.getLocation(Bukkit.getServer());
  }

  /**
   * Gets the string-array of lines, the sign should have
   * 
   * @param arena
   *          The arena where the TeamSign is located
   * @return An array of strings, representing the actual lines of the sign
   * @throws NotFoundException
   *           If the color can't be found
   */
  public String[] getLines(Arena arena) throws NotFoundException {
    String[] lines = new String[4];

    final TeamColor color = getColor();

    lines[0] = ChatColor.UNDERLINE + "ProWalls";
    lines[1] = ChatColor.DARK_GRAY + arena.getId();
    // Team players against the team maximum, e.g. 3 of 5 gives "3 / 5".
    lines[2] = String.format("%d / %d", arena.getGame().getPlayersInGame(color).size(), arena.getMaxPlayers(color));
    // The template receives bold, sign color and reset as arguments 0, 1 and 2.
    lines[3] = MessageFormat.format(ProWalls.getString("teamSign.line3Idling"), ChatColor.BOLD, color.getSignColor(), ChatColor.RESET);

    return lines;
  }

  /**
   * @return The sign at the location returned by {@link TeamSign#getLocation()}
   * @throws NotFoundException
   *           If the block at the location isn't a sign
   */
  public Sign getSign() throws NotFoundException {
    BlockState blockState = getLocation().getBlock().getState();
    if (blockState instanceof Sign) {
      return ((Sign) blockState);
    }
    throw new NotFoundException(ProWalls.getString("teamSign.noSignLocation"));
  }

  public void update(Arena arena, TeamColor color) throws NotFoundException {
    Sign sign = getSign();

    if (!sign.getChunk().isLoaded()) {
      sign.getChunk().load();
    }

    sign.setLine(2, arena.getGame().getPlayersInGame(color).size() + " / " + arena.getMaxPlayers(color));
    sign.update();
  }

  public void update(Game.State state) throws NotFoundException {
    Sign sign = getSign();

    if (!sign.getChunk().isLoaded()) {
      sign.getChunk().load();
    }

    switch (state) {
    case IDLING:
      sign.setLine(3, MessageFormat.format(ProWalls.getString("teamSign.line3Idling"), ChatColor.BOLD, getColor().getSignColor(), ChatColor.RESET));
      break;

    case BUILD:
      sign.setLine(3, MessageFormat.format(ProWalls.getString("teamSign.line3Build"), ChatColor.BOLD, getColor().getSignColor(), ChatColor.RESET));
      break;

    case BATTLE:
      sign.setLine(3, MessageFormat.format(ProWalls.getString("teamSign.line3Battle"), getColor().getSignColor(), ChatColor.RESET));
      break;

    case ROLLBACK:
      sign.setLine(3, MessageFormat.format(ProWalls.getString("teamSign.line3Rollback"), getColor().getSignColor(), ChatColor.RESET));
      break;

    default:
      break;
    }

    sign.update();

  }
}
