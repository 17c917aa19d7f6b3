package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.arena.Spawn;
import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.exception.OfflineException;
import de.brilavex.prowalls.out.Output;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Represents a player who is a team member of a specific arena.
 */
public class Teamplayer {
    /** Metadata key for the arena */
    public static final String META_ARENA_KEY = "arena";
    /** Metadata key for the team color */
    public static final String META_COLOR_KEY = "color";
    /** Folder in the plugin data folder where player data is saved */
    public static final String DATA_FOLDER = "playerData";

    private final String name;
    private final Arena arena;
    private TeamColor color;
    private boolean isInGame = true;
    private boolean wasTeleportedToLobby = false;

    /**
     * Teamplayer constructor.
     * 
     * @param name
     *            Name of the player
     * @param arena
     *            Parent game instance arena of this
     * @param color
     *            Team color.
     */
    public Teamplayer(String name, Arena arena, TeamColor color) {
        this.name = name;
        this.arena = arena;
        this.color = color;
    }

    /**
     * True if this player is in the game and has not quit
     * 
     * @return True if is in game
     */
    public boolean isInGame() {
        return this.isInGame;
    }

    /**
     * Set whether or not this player is in the game at the moment.
     * 
     * @param isInGame
     *            True if is in the game.
     */
    public void setInGame(boolean isInGame) {
        this.isInGame = isInGame;
    }

    /**
     * Returns if this player was teleported to the lobby.
     * 
     * @return True if it was teleported to the arena lobby
     */
    public boolean wasTeleportedToLobby() {
        return this.wasTeleportedToLobby;
    }

    /**
     * Set whether or not this player was teleported to the arena lobby.
     * 
     * @param teleportedToLobby
     *            True if this player was teleported to the arena lobby.
     */
    public void setWasTeleportedToLobby(boolean teleportedToLobby) {
        this.wasTeleportedToLobby = teleportedToLobby;
    }

    /**
     * Returns the name of the player
     * 
     * @return Name of the player
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the game instance arena.
     * 
     * @return Game instance arena
     */
    public Arena getArena() {
        return this.arena;
    }

    /**
     * Set the team color
     * 
     * @param color
     *            New team color
     */
    public void setColor(TeamColor color) {
        this.color = color;
    }

    /**
     * Returns the team color
     * 
     * @return Team color
     */
    public TeamColor getColor() {
        return this.color;
    }

    /**
     * Returns the whole path to the data file of the player.
     * 
     * @param worldName
     *            Name of the world
     * @param playerName
     *            Name of the player
     * 
     * @return The whole path to the data file
     */
    public static File getDataFile(String worldName, String playerName) {
        // The path is <data folder>/playerData/<world>/<player>, with no extension. Data saved in
        // one world is found again only while the player is in that same world.
        return new File(ProWalls.getInstance().getDataFolder()
                + File.separator + DATA_FOLDER, worldName + File.separator
                + playerName);
    }

    /**
     * Returns the Bukkit player or throws an exception if offline.
     * 
     * @return Bukkit Player
     * @throws OfflineException
     */
    public Player getPlayer() throws OfflineException {
        // The lookup is by name. A null result, meaning the player is not online, becomes an
        // OfflineException.
        Player player = Bukkit.getServer().getPlayer(this.name);

        if (player == null) {
            throw new OfflineException("Player " + this.name
                    + " is not online");
        }

        return player;
    }

    /**
     * Init the common player settings for the game for this teamplayer.
     * 
     * @throws Exception
     */
    public void initGameSettings() throws Exception {
        Player player = getPlayer();
        player.setGameMode(GameMode.SURVIVAL);
        player.setExp(0);
        // Level and total experience both start at the arena's defaultExpLevel, with the progress
        // bar reset to 0.
        player.setTotalExperience(this.getArena().getConfig().defaultExpLevel);
        player.setLevel(getArena().getConfig().defaultExpLevel);

        player.setHealth(20.0);
        player.setExhaustion(0);

        player.setFoodLevel(20);
        player.setFlying(false);
        // The inventory is cleared before the team sheet goes into slot 0, so the sheet is kept.
        player.getInventory().clear();
        clearArmor();

        if (player.hasPermission("prowalls.teleport")) {
            player.getInventory().setItem(0, TeamSheet.getTeamSheetItem());
        }

        player.updateInventory();
    }

    /**
     * Clears player experience, inventory and armor.
     * 
     * @throws OfflineException
     */
    public void clearData() throws OfflineException {
        Player player = this.getPlayer();
        player.getInventory().clear();
        clearArmor();
        player.setLevel(0);
        player.setExp(0);
    }

    private void clearArmor() throws OfflineException {
        Player player = this.getPlayer();
        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(null);
        player.getInventory().setLeggings(null);
        player.getInventory().setBoots(null);
    }

    /**
     * Executes the given command as the console. Contains placholders for usernames and game status.
     * 
     * @param cmd
     *            The command line
     * 
     * @return True if the command succeeded
     */
    public boolean execute(String cmd) {
        try {
            // {s} is replaced first so that math blocks can use it. For a player still in game,
            // "<math>{s}*5</math>" becomes "1*5" before it is evaluated.
            cmd = cmd.replaceAll("\\{s\\}", isInGame() ? "1" : "0");

            // This matches <math>, with optional attributes, up to the next </math>. Group 1 is
            // the expression. Lazy matching keeps two blocks in one command apart.
            Pattern regex = Pattern
                    .compile("<\\s*math.*?>(.*?)</\\s*?math[^>\\w]*?>");
            Matcher regexMatcher = regex.matcher(cmd);

            StringBuffer sb = new StringBuffer(cmd.length());

            // Find all mathematical expressions and replace it by the result.
            while (regexMatcher.find()) {
                // quoteReplacement keeps a '$' or '\' in the result from being read as a group
                // reference.
                regexMatcher.appendReplacement(sb, Matcher.quoteReplacement(evalMath(regexMatcher.group(1))));
            }

            regexMatcher.appendTail(sb);
            cmd = sb.toString();

            // Insert the user name after the expressions have been evaluated
            cmd = cmd.replaceAll("\\{u\\}", Matcher.quoteReplacement(getName()));

            // Dispatch command and get result
            return Bukkit.getServer().dispatchCommand(
                    Bukkit.getConsoleSender(), cmd);
        } catch (Exception e) {
            // The logged command shows whatever substitutions were done before the failure.
            Output.logError("Could not execute command '" + cmd + "': " + e.getMessage());
        }

        return false;
    }

    private String evalMath(String mathString) throws ScriptException {
        ScriptEngineManager mgr = new ScriptEngineManager();
        // A new engine is created for each expression. If no JavaScript engine is available,
        // getEngineByName returns null, and the resulting exception is caught and logged by
        // execute.
        ScriptEngine engine = mgr.getEngineByName("JavaScript");
        return engine.eval(mathString).toString();
    }

    /**
     * Teleport to the first spawn point of this player's team.
     * 
     * @return True if successfully teleported
     * @throws OfflineException
     */
    public boolean teleportToTeamSpawn() throws OfflineException {
        // The first spawn with this player's color is used. The result is false if the world is
        // not loaded or no spawn matches.
        World world = Bukkit.getWorld(getArena().getConfig().worldName);
        if (world != null) {
            for (Spawn spawn : getArena().getConfig().spawns) {
                if (spawn.getColor().equals(this.getColor())) {
                    return teleport(new Location(world, spawn.getX(),
                            spawn.getY(), spawn.getZ()));
                }
            }
        }

        return false;
    }

    /**
     * Teleport this player.
     * 
     * @param location
     *            Where to place the player
     * @return True if successfully teleported
     * @throws OfflineException
     */
    public boolean teleport(Location location) throws OfflineException {
        Player player = this.getPlayer();
        // The chunk is loaded first so that the block checks in getOptimalTeleportLocation read
        // real blocks.
        if (!location.getChunk().isLoaded()) {
            location.getChunk().load();
        }

        return player.teleport(Teamplayer.getOptimalTeleportLocation(location));
    }

    /**
     * This climbs while both y and y+1 are solid, stops at the world's max height, and returns the
     * block center one above y. With solid blocks at 64 and 65 and air at 66, y ends at 65 and the
     * result is at 66. If the block at y is not solid, the result is simply y+1.
     */
    public static Location getOptimalTeleportLocation(Location location) {
        int y = location.getBlockY();
        int x = location.getBlockX();
        int z = location.getBlockZ();
        
        // To teleport a player safely "y+1" must be air and "y" must be a safe platform.
        Block block = location.getWorld().getBlockAt(x, y, z);
        while (block.getType().isSolid() && location.getWorld().getBlockAt(x, y+1, z).getType().isSolid()) {
            if (y >= location.getWorld().getMaxHeight()) {
                break;
            }
            y++;
        }
        
        return new Location(location.getWorld(), x+0.5, y+1, z+0.5);
    }
    
    /**
     * Send a message to all players in this arena and team.
     * 
     * @param txt
     *            The message text
     */
    public void sendMessageToTeam(String txt) {
        // The sender receives the message too. Members who have quit or are offline are skipped.
        for(Teamplayer teamplayer : getArena().getGame().getPlayers(getColor())) {
            if (teamplayer.isInGame()) {
                try {
                    Output.say(teamplayer.getPlayer(), MessageFormat.format(ProWalls.getString("teamPlayer.teamChat"), getColor().getSignColor(), ChatColor.RESET, getName(), txt));
                } catch (OfflineException ignored) {
                }
            }
        }
    }

    /**
     * Saves player data to a file in the data folder of the plugin folder.
     * 
     * @param player
     *            The Bukkit player.
     * @throws IOException
     * @throws NotFoundException
     */
    public static void saveData(Player player) throws IOException,
            NotFoundException {
        if (player != null) {
            FileConfiguration yaml = new YamlConfiguration();
            PlayerInventory inv = player.getInventory();

            // Slot keys are 1-based. Empty slots are stored as an ItemStack of type 0, so every
            // slot keeps its place for restoreData.
            int i = 0;
            yaml.set("stack", inv.getContents().length);
            for (ItemStack stack : inv.getContents()) {
                yaml.set("stack." + ++i, (stack != null ? stack.serialize()
                        : new ItemStack(0).serialize()));
            }

            i = 0;
            yaml.set("armor", inv.getArmorContents().length);
            for (ItemStack armor : inv.getArmorContents()) {
                yaml.set("armor." + ++i, (armor != null ? armor.serialize()
                        : new ItemStack(0).serialize()));
            }

            yaml.set("level", player.getLevel());
            // Experience is stored as a string and read back with Float.parseFloat, so both sides
            // must keep this form.
            yaml.set("exp", String.valueOf(player.getExp()));
            yaml.set("food", player.getFoodLevel());
            yaml.save(getDataFile(player.getWorld().getName(), player.getName()));
        } else {
            throw new NotFoundException("Player not found");
        }
    }

    /**
     * Restore player data from a file.
     * 
     * @param player
     *            The Bukkit player
     * @throws Exception
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public static void restoreData(Player player) throws Exception {
        // The file is deleted after a restore, so the data is applied only once. A failure before
        // the delete leaves the file in place.
        if (player != null) {
            File file = getDataFile(player.getWorld().getName(),
                    player.getName());

            if (file.exists()) {
                FileConfiguration yaml = YamlConfiguration
                        .loadConfiguration(file);
                PlayerInventory inv = player.getInventory();

                MemorySection section;
                Map<String, Object> map;

                section = (MemorySection) yaml.get("stack");
                map = section.getValues(false);
                // Slots are filled in the order the section returns its entries, not by their
                // numeric keys.
                inv.setContents(getStacksFromYaml(map.values()));

                section = (MemorySection) yaml.get("armor");
                map = section.getValues(false);
                inv.setArmorContents(getStacksFromYaml(map.values()));

                player.setLevel(0);
                player.setExp(0);
                player.setFoodLevel(0);

                // These casts throw if the file's values are not the types saveData wrote.
                player.setLevel((Integer) yaml.get("level"));
                player.setExp(Float.parseFloat((String) yaml.get("exp")));
                player.setFoodLevel((Integer) yaml.get("food"));
                file.delete();
            } else {
                throw new NotFoundException("No data file");
            }
        } else {
            throw new OfflineException("Could not restore Data. Player is offline");
        }
    }

    @SuppressWarnings("unchecked")
    private static ItemStack[] getStacksFromYaml(Collection<Object> objects)
            throws Exception {
        // The array length equals the number of stored entries. A null section map becomes an
        // empty ItemStack.
        ItemStack[] stack = new ItemStack[objects.size()];
        int it = 0;
        for (Object section : objects) {
            Map<String, Object> slotStack = ((MemorySection) section)
                    .getValues(true);
            stack[it++] = slotStack != null ? ItemStack
                    .deserialize(slotStack) : new ItemStack(0);
        }
        return stack;
    }

    @Override
    public String toString() {
        return String.format(
                "Name:%s, Arena:%s, Color:%s, InGame:%s, Ported:%s",
                this.name, this.getArena().getId(), this.getColor(), isInGame(), wasTeleportedToLobby());
    }
}
