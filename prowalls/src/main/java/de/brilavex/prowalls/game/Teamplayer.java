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
 * A participant in one arena, identified by player name. The Bukkit Player is looked up on demand,
 * so most operations throw OfflineException while the player is away.
 */
public class Teamplayer {

    public static final String DATA_FOLDER = "playerData";

    private final String name;
    private final Arena arena;
    private TeamColor color;
    private boolean isInGame = true;
    private boolean wasTeleportedToLobby = false;

    /**
     * Key to reference the played arena ID by the use of player metadata
     */
    public static final String META_ARENA_KEY = "arena";

    /**
     * Key to reference the team color byte data by the use of player metadata
     */
    public static final String META_COLOR_KEY = "color";
    
    public Teamplayer(String name, Arena arena, TeamColor color) {
    	this.name = name; 
    	this.arena = arena; 
    	this.color = color; 
    }
    
    /**
     * Checks whether the player is in the game
     * @return boolean
     */
    public boolean isInGame() { return this.isInGame; }
    
    /**
     * Sets whether player is in game or not
     * @param isInGame boolean
     */
    public void setInGame(boolean isInGame) { this.isInGame = isInGame; }
    
    /**
     * Checks whether player was teleported to the lobby after the game ended.
     * @return boolean
     */
    public boolean wasTeleportedToLobby() { return this.wasTeleportedToLobby; }
    
    /**
     * Whether he was teleported or not
     * @param teleportedToLobby boolean
     */
    public void setWasTeleportedToLobby(boolean teleportedToLobby) { 
    	this.wasTeleportedToLobby = teleportedToLobby; 
    }
    
    /**
     * Name of player
     * @return String
     */
    public String getName() { return this.name; }
    
    /**
     * Arena this player plays in
     * @return Arena
     */
    public Arena getArena() { return this.arena; }

    /**
     * Sets the team color
     * @param color TeamColor
     */
    public void setColor(TeamColor color) { this.color = color; }
    
    /**
     * Gets the team color
     * @return TeamColor
     */
    public TeamColor getColor() { return this.color; }
    
    /**
     * Returns the File where player data should be stored.
     * @param worldName String
     * @param playerName String
     * @return File
     */
    public static File getDataFile(String worldName, String playerName) {
		// Resolves to <data folder>/playerData/<world>/<player>. The path is keyed by world, so
		// save and restore must happen while the player is in the same world.
		return new File(ProWalls.getInstance().getDataFolder()
				+ File.separator + Teamplayer.DATA_FOLDER,
				worldName + File.separator
						+ playerName);
	}
    
    /**
     * Returns the bukkit player. Throws an exception if the player is offline.
     * @return Player
     * @throws OfflineException
     */
    public Player getPlayer() throws OfflineException {
		Player player = Bukkit.getServer().getPlayer(name);
		if (player == null) {
			throw new OfflineException("Player " + name + " is not online");
		}
		return player;
	}
    
    public void initGameSettings() throws Exception {
        Player player = getPlayer();

        player.setGameMode(GameMode.SURVIVAL);
        player.setExp(0f);
        player.setTotalExperience(this.arena.getConfig().defaultExpLevel);
        player.setLevel(this.arena.getConfig().defaultExpLevel);
        player.setHealth(20.0);
        player.setExhaustion(0f);
        player.setFoodLevel(20);
        player.setFlying(false);
        // The inventory is cleared before the team sheet is placed, so the sheet is not wiped.
        // Only players with the teleport permission get it, in slot 0.
        player.closeInventory();

        player.getInventory().clear();
        this.clearArmor();

        if(player.hasPermission("prowalls.teleport")) {
            player.getInventory().setItem(0, TeamSheet.getTeamSheetItem());
        }

        // Pushes the changed inventory to the client.
        player.updateInventory();
    }

	/**
	 * Clears player data of the bukkit player: inventory and armor content,
	 * levels and experience.
	 * @return void
	 * @throws OfflineException
	 */
	public void clearData() throws OfflineException {
		Player player = getPlayer();

		player.getInventory().clear();
		this.clearArmor();

		// Player levels and exp are related so set both to avoid weird numbers
		player.setLevel(0);
		player.setExp(0);
	}

    /**
     * Clears the current armor content of the player
     * @return void
     * @throws OfflineException
     */
    private void clearArmor() throws OfflineException {
        Player player = getPlayer();

        player.getInventory().setHelmet(null);
        player.getInventory().setChestplate(null);
        player.getInventory().setLeggings(null);
        player.getInventory().setBoots(null);
    }

	/**
     * Executes the given command in the config and replaces arguments in the command.
     * @param cmd String
     */
    public boolean execute(String cmd) {
    	try {
    		// Placeholders are substituted before the math blocks are evaluated, so a math
    		// expression can use them. For example, <math>10*{s}</math> becomes 10*1 for a player
    		// still in game and 10*0 otherwise.
    		cmd = cmd.replaceAll("\\{u\\}", this.getName());
    		cmd = cmd.replaceAll("\\{s\\}",
    				(this.isInGame() ? "1" : "0"));
    		
    		// Each <math ...>expr</math> block, with optional whitespace and attributes, is
    		// replaced by the text of its evaluated result. Matching is non-greedy, so several
    		// blocks in one command are handled separately.
    		Pattern pattern = Pattern.compile("<\\s*math.*?>"
    				+ "(.*?)" + "</\\s*?math[^>\\w]*?>");
    		Matcher matcher = pattern.matcher(cmd);
    		// Matcher.appendReplacement takes a StringBuffer on older Java versions. It also
    		// treats the evaluated text as a replacement pattern.
    		StringBuffer sb = new StringBuffer(cmd.length());
    		while(matcher.find()) {
    			matcher.appendReplacement(sb,
    					this.evalMath(matcher.group(1)));
    		}
    		matcher.appendTail(sb);
  
    		cmd = sb.toString();
    		
            // The command runs as the console, with console permissions rather than the player's.
            // Any failure, including a script error, is logged and returns false.
            return Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd);
    	} catch(Exception e) {
    		Output.logError("Could not execute command '" + cmd + "': "
    				+ e.getMessage());
    	}
    	
    	return false;
    }
    
    /**
     * Evaluates the given math string using Java ScriptEngine.
     * @param mathString String
     * @return String
     * @throws ScriptException
     */
    private String evalMath(String mathString) throws ScriptException {
        ScriptEngineManager mgr = new ScriptEngineManager();
        // The engine is looked up again on every call. On a JVM without a JavaScript engine this
        // returns null, and the resulting exception reaches execute's catch.
        ScriptEngine engine = mgr.getEngineByName("JavaScript");

        return engine.eval(mathString).toString();
    }
    
    /**
     * Teleports the player to the arena where he's playing and sets him to his team spawn. 
     * Returns true if the team spawn has been found and teleported to.
     * 
     * @return boolean
     * @throws OfflineException 
     */
    public boolean teleportToTeamSpawn() throws OfflineException {
    	// Returns false when the arena world is not loaded or no spawn has this team's colour.
    	// Only the first matching spawn is used.
    	World world = Bukkit.getWorld(this.arena.getConfig().worldName);
		if (world != null) {
			for (Spawn spawn : this.arena.getConfig().spawns) {
				if (spawn.getColor().equals(this.getColor())) {
					return this.teleport(new Location(world, spawn.getX(),
							spawn.getY(), spawn.getZ()));
				}
			}
		}
		
		return false;
	}
    
    /**
	 * Teleports player to the given location
	 * 
	 * @param location
	 *            Location
	 * @throws OfflineException
	 */
    public boolean teleport(Location location) throws OfflineException {
		Player player = this.getPlayer();

		// Close inventory
		player.closeInventory();

		// Teleport
		return player.teleport(getOptimalTeleportLocation(location));
	}
    
    /**
	 * Returns the optimal teleport location without blocks on blocks.
	 * @param location Location
	 * @return Location
	 */
	public static Location getOptimalTeleportLocation(Location location) {
		int yIterator = location.getBlockY();
		int x = location.getBlockX();
		int z = location.getBlockZ();
		Block block = location.getWorld().getBlockAt(x, yIterator, z);
		
		// go up while the blocks above are solid
        while (block.getType().isSolid()
                && location.getWorld().getBlockAt(x, yIterator + 1, z).getType().isSolid()
                && yIterator < location.getWorld().getMaxHeight()) {
            yIterator += 1;
        }
	    
	    // The x and z are centred on the block with +0.5, and y + 1 places the player standing on
	    // top of the found block.
	    return new Location(location.getWorld(), x + 0.5, yIterator + 1, z + 0.5);
	}
    
    /**
     * Sends a message to all playing players of the team. Performs the team chat.
     * @param txt String
     */
    public void sendMessageToTeam(String txt) {
		// Iterates all team members, not only those in game. The isInGame check filters them, and
		// offline members are silently skipped.
		for (Teamplayer teamplayer : this.getArena()
				.getGame()
				.getPlayers(this.getColor())) {
			if (teamplayer.isInGame()) {
				try {
					Output.say(teamplayer.getPlayer(),
							MessageFormat.format(ProWalls.getString("teamPlayer.teamChat"),
									this.getColor().getSignColor(),
									ChatColor.RESET, this.getName(),
									txt));
				} catch (OfflineException ignored) {
					// Could not find an offline player
				}
			}
		}
	}
    
    /**
	 * Stores the current player data to yaml.
	 * 
	 * @param player
	 *            Player
	 * @return void
	 * @throws java.io.IOException 
	 * @throws NotFoundException 
	 */
	public static void saveData(Player player) throws IOException,
			NotFoundException {
		if (player != null) {
			FileConfiguration yaml = new YamlConfiguration();
			int i = 0;

			PlayerInventory inv = player.getInventory();

			// Save inventory
			yaml.set("stack", inv.getContents().length);

			for (ItemStack stack : inv.getContents()) {
                // Slots are numbered from 1 in inventory order. These keys turn "stack" into a
                // section, replacing the count written just above. An empty slot is stored as an
                // id-0 stack, so every slot keeps its position.
                yaml.set("stack." + ++i, stack != null ? stack.serialize() :
                        new ItemStack(0).serialize());
			}

			// Save armor
			i = 0;
			yaml.set("armor", inv.getArmorContents().length);
			for (ItemStack armor : inv.getArmorContents()) {
                yaml.set("armor." + ++i, armor != null ? armor.serialize() :
                        new ItemStack(0).serialize());
			}

			// Save remaining player attributes
			yaml.set("level", player.getLevel());
			// Stored as a string and read back with Float.parseFloat in restoreData, so the two
			// must stay in step.
			yaml.set("exp", String.valueOf(player.getExp()));
			yaml.set("food", player.getFoodLevel());

			// Overwrites any earlier snapshot for this player in this world.
			yaml.save(Teamplayer.getDataFile(player.getWorld().getName(),
					player.getName()));
		} else {
			throw new NotFoundException("Player not found");
		}
	}

	/**
	 * Sets the bukkit player data to the stored data from the data file.
	 * 
	 * @param player
	 * @return void
	 * @throws Exception 
	 */
	public static void restoreData(Player player) throws Exception {
		if (player != null) {
			File file = Teamplayer.getDataFile(player.getWorld().getName(), player.getName());
			
			if(file.exists()) {
				FileConfiguration yaml = YamlConfiguration
						.loadConfiguration(file);
	
				PlayerInventory inv = player.getInventory();
	
	
				// 'Read' inventory contents
				MemorySection stackSection = (MemorySection) yaml.get("stack");
				Map<String, Object> stackMap = stackSection.getValues(false);
				inv.setContents(getStacksFromYaml(stackMap.values()));
	
				// 'Read' armor content
				stackSection = (MemorySection) yaml.get("armor");
				stackMap = stackSection.getValues(false);
				inv.setArmorContents(getStacksFromYaml(stackMap.values()));
	
				// Reset level and food values 
				player.setLevel(0);
				player.setExp(0f);
				player.setFoodLevel(0);
				
				// Set stored levels, exp and food
				player.setLevel((Integer) yaml.get("level"));
				player.setExp(Float.parseFloat((String) yaml.get("exp")));
				player.setFoodLevel((Integer) yaml.get("food"));
				
				// The file is deleted only after a complete restore, so a second call throws
				// NotFoundException.
				file.delete();
				
				return;
			} else {
				throw new NotFoundException("No data file");
			}
			
		} else {
			throw new OfflineException(
					"Could not restore Data. Player is offline");
		}
	}
	
	/**
	 * Lets you convert YAML data to ItemStack objects.
	 * 
	 * @param objects
	 *            Collection
	 * @return ItemStack[]
	 */
	private static ItemStack[] getStacksFromYaml(Collection<Object> objects)
			throws Exception {
		// The array order follows the order in which the section returns its entries, which must
		// match the slot numbering written by saveData.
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
		return String
				.format("Name:%s, Arena:%s, Color:%s, InGame:%s, Ported:%s",
						this.name, this.getArena().getId(), this.getColor(),
						this.isInGame(), this.wasTeleportedToLobby());
	}
}
