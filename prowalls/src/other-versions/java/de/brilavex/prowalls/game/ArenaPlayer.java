/*
 * Wraps an arena participant by name and resolves the live server player on each call, so an
 * instance outlives logouts. Messaging and teleporting log instead of throwing when the player is
 * offline. With inventory restoring on, prepare first snapshots inventory, armour, level,
 * experience and food to a YAML file, then resets the player for a match. loadData later reads
 * that file back, applies it and deletes it, so a save must come before a load.
 */
package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.io.SerializeUtils;

import java.io.File;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ArenaPlayer {
	/**
	 * This is a sub-folder of the plugin data folder; files go under it per world as
	 * world/name.yml.
	 */
	public static final String FOLDER_NAME = "playerData";
	private final ProWalls plugin;
	private final String playerName;

	public ArenaPlayer( ProWalls plugin, String playerName ) {
		this.plugin = plugin;
		this.playerName = playerName;
	}

	public String getName() {
		return playerName;
	}

	@Override
	public String toString() {
		return playerName;
	}

	public void msg( String text ) {
		try {
			Player player = getPlayer();
			plugin.say( player, text );
		}
		catch ( PlayerNotFoundException e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "arenaplayer.errorMsg" ), e.getMessage() ) );
		}
	}

	/**
	 * Returns the result of Bukkit's teleport, or false when the player is offline.
	 */
	public boolean teleport( Location location ) {
		try {
			Player player = getPlayer();
			return player.teleport( location );
		}
		catch ( PlayerNotFoundException e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "arenaplayer.errorTeleport" ), e.getMessage() ) );
			return false;
		}
	}

	/**
	 * Looks the player up by exact name and treats an offline handle the same as a missing one.
	 */
	public Player getPlayer() throws PlayerNotFoundException {
		Player player = plugin.getServer().getPlayerExact( playerName );
		if ( player == null || !player.isOnline() )
			throw new PlayerNotFoundException();
		return player;
	}

	private void clearArmor() throws PlayerNotFoundException {
		Player player = getPlayer();
		player.getInventory().setHelmet( null );
		player.getInventory().setChestplate( null );
		player.getInventory().setLeggings( null );
		player.getInventory().setBoots( null );
	}

	public void prepare() {
		try {
			Player player = getPlayer();
			int exp = plugin.getSettings().default_exp_level;
			// The snapshot is taken before any reset so it holds the pre-match state. The
			// inventory is wiped only when that snapshot succeeded or restoring is off; if
			// restoring is on but saving failed, the items stay instead of being lost.
			boolean saved = saveData();
			player.setGameMode( GameMode.SURVIVAL );
			player.setExp( 0F );
			// The configured level becomes both the level and the total experience, with the bar
			// progress at zero.
			player.setTotalExperience( exp );
			player.setLevel( exp );
			player.setHealth( player.getMaxHealth() );
			player.setExhaustion( 0.0f );
			player.setFoodLevel( 20 );
			player.setFlying( false );
			if ( saved || !plugin.getSettings().restore_inventories ) {
				player.getInventory().clear();
				clearArmor();
			}
		}
		catch ( PlayerNotFoundException e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "arenaplayer.errorPrepare" ), e.getMessage() ) );
		}
	}

	/**
	 * Returns false without touching disk when restoring is off; any failure, such as an offline
	 * player or a write error, is logged and also gives false.
	 */
	public boolean saveData() {
		if ( !plugin.getSettings().restore_inventories )
			return false;
		try {
			Player player = getPlayer();
			// The path includes the player's current world, so loadData finds this file only while
			// the player is in that same world.
			File playerInvConfigFile = new File( String.format( "%s%s%s%s%s%s%s.yml", plugin.getDataFolder(), File.separator, FOLDER_NAME, File.separator, player.getWorld().getName(), File.separator, playerName ) );
			FileConfiguration yaml = YamlConfiguration.loadConfiguration( playerInvConfigFile );

			PlayerInventory inv = player.getInventory();
			int i = 0;
			// Slots are stored under numbered keys starting at 1; empty slots are written as a
			// serialized stack of item id 0 so every slot keeps an entry.
			yaml.set( "stack", inv.getContents().length );
			for ( ItemStack stack : inv.getContents() ) {
				i++;
				yaml.set( "stack." + i, ( stack ) != null ? stack.serialize() : new ItemStack( 0 ).serialize() );
			}

			i = 0;
			yaml.set( "armor", inv.getArmorContents().length );
			for ( ItemStack armor : inv.getArmorContents() ) {
				i++;
				yaml.set( "armor." + i, ( armor ) != null ? armor.serialize() : new ItemStack( 0 ).serialize() );
			}

			yaml.set( "level", player.getLevel() );
			// Experience is stored as text and parsed back into a float in loadData.
			yaml.set( "exp", String.valueOf( player.getExp() ) );
			yaml.set( "food", player.getFoodLevel() );

			yaml.save( playerInvConfigFile );

			plugin.log( String.format( ProWalls.STRINGS.getString( "arenaplayer.successSaveData" ), playerName ) );
			return true;
		}
		catch ( Exception e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "arenaplayer.errorSaveData" ), e.getMessage() ) );
		}
		return false;
	}

	@SuppressWarnings( "unchecked" )
	public boolean loadData() {
		// Returns false when restoring is off, the file does not exist or any step fails;
		// otherwise it returns whether the file could be deleted after it was applied.
		if ( !plugin.getSettings().restore_inventories )
			return false;
		try {
			Player player = getPlayer();
			File playerInvConfigFile = new File( String.format( "%s%s%s%s%s%s%s.yml", plugin.getDataFolder(), File.separator, FOLDER_NAME, File.separator, player.getWorld().getName(), File.separator, playerName ) );
			if ( !playerInvConfigFile.exists() )
				return false;

			FileConfiguration yaml = YamlConfiguration.loadConfiguration( playerInvConfigFile );

			PlayerInventory inv = player.getInventory();
			MemorySection stackSection = (MemorySection) yaml.get( "stack" );
			Map<String, Object> stackMap = stackSection.getValues( false );
			ItemStack[] contents = SerializeUtils.getStacksFromYaml( stackMap.values() );

			stackSection = (MemorySection) yaml.get( "armor" );
			stackMap = stackSection.getValues( false );
			ItemStack[] armor = SerializeUtils.getStacksFromYaml( stackMap.values() );

			player.getInventory().clear();
			clearArmor();
			inv.setContents( contents );
			inv.setArmorContents( armor );

			player.setLevel( (Integer) yaml.get( "level" ) );
			player.setExp( Float.parseFloat( (String) yaml.get( "exp" ) ) );
			player.setFoodLevel( (Integer) yaml.get( "food" ) );

			plugin.log( String.format( ProWalls.STRINGS.getString( "arenaplayer.successLoadData" ), playerName ) );

			// Deleting the file keeps a second call from restoring the same snapshot again.
			return playerInvConfigFile.delete();
		}
		catch ( Exception e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "arenaplayer.errorLoadData" ), e.getMessage() ) );
		}
		return false;
	}
}
