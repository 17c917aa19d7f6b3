/*
 * Holds one team of named arena players, a main-scoreboard team that gives their names a coloured
 * prefix, and an optional join sign showing the head count. addPlayer and removePlayer keep the
 * player set, the scoreboard team and the sign in step. Removal also restores the saved inventory
 * of an online, living player through loadData. Color maps wool data values to the chat colour
 * used on signs and prefixes.
 */
package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.PlayerNotFoundException;
import de.brilavex.prowalls.exception.TeamFullException;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

@SuppressWarnings( "deprecation" )
public class Team {
	private static final String SCOREBOARD_TEAM_PREFIX = "prowalls_";

	/**
	 * Data values 0 to 15 follow wool; some chat colours repeat, for example LIGHTBLUE and CYAN
	 * both show as aqua.
	 */
	public enum Color {
		WHITE( 0, ChatColor.WHITE ),
		ORANGE( 1, ChatColor.GOLD ),
		MAGENTA( 2, ChatColor.DARK_PURPLE ),
		LIGHTBLUE( 3, ChatColor.AQUA ),
		YELLOW( 4, ChatColor.YELLOW ),
		GREEN( 5, ChatColor.GREEN ),
		PINK( 6, ChatColor.LIGHT_PURPLE ),
		DARKGRAY( 7, ChatColor.DARK_GRAY ),
		GRAY( 8, ChatColor.GRAY ),
		CYAN( 9, ChatColor.AQUA ),
		PURPLE( 10, ChatColor.DARK_PURPLE ),
		BLUE( 11, ChatColor.BLUE ),
		BROWN( 12, ChatColor.DARK_RED ),
		DARKGREEN( 13, ChatColor.DARK_GREEN ),
		RED( 14, ChatColor.RED ),
		BLACK( 15, ChatColor.BLACK );

		private final int dataValue;
		private final ChatColor signColor;

		Color( int dataValue, ChatColor signColor ) {
			this.dataValue = dataValue;
			this.signColor = signColor;
		}

		public int getData() {
			return dataValue;
		}

		public ChatColor getSignColor() {
			return signColor;
		}

		/**
		 * A linear search over all constants; an unknown value such as 16 yields WHITE instead of
		 * failing.
		 */
		public static Color fromDataValue( int dataValue ) {
			for ( Color c : Color.values() ) {
				if ( c.getData() == dataValue )
					return c;
			}
			return WHITE;
		}
	}

	private static final String SCOREBOARD_TEAM_PREFIX_DISPLAYED = ChatColor.DARK_AQUA + "||";
	private final ProWalls plugin;
	private final org.bukkit.scoreboard.Team scoreboardTeam;
	private final Set<ArenaPlayer> players = new HashSet<ArenaPlayer>();
	private final Color color;
	private final int maxSize;
	private final Sign joinSign;

	public Team( ProWalls plugin, Color color, int maxSize, Sign joinSign ) {
		this.plugin = plugin;
		this.color = color;
		this.maxSize = maxSize;
		this.joinSign = joinSign;

		// The name is the prefix plus the enum constant name, for example prowalls_RED. An
		// existing team of that name is reused, and its prefix and suffix are set only when it is
		// newly registered.
		String scoreboardTeamname = SCOREBOARD_TEAM_PREFIX + color;
		Scoreboard scoreboard = plugin.getServer().getScoreboardManager().getMainScoreboard();
		org.bukkit.scoreboard.Team team = scoreboard.getTeam( scoreboardTeamname );
		if ( team == null ) {
			team = scoreboard.registerNewTeam( scoreboardTeamname );
			team.setPrefix( SCOREBOARD_TEAM_PREFIX_DISPLAYED + color.getSignColor() );
			team.setSuffix( ChatColor.RESET.toString() );
		}
		this.scoreboardTeam = team;
	}

	/**
	 * Copies the members into a new set of the same ArenaPlayer objects; the scoreboard team and
	 * the sign are shared with the source.
	 */
	public Team( Team team ) {
		this.plugin = team.plugin;
		this.color = team.color;
		this.maxSize = team.maxSize;
		this.joinSign = team.joinSign;
		this.players.addAll( team.players );
		this.scoreboardTeam = team.scoreboardTeam;
	}

	public Color getColor() {
		return color;
	}

	public int getSize() {
		return players.size();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * The updateSign call after the loop also refreshes the sign when the team was already empty.
	 */
	public void reset() {
		try {
			// iterate over a copy, removePlayer modifies the set
			for ( ArenaPlayer player : new HashSet<ArenaPlayer>( players ) )
				removePlayer( player );
		}
		catch ( UnsupportedOperationException e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "team.errorReset" ), e.getMessage() ) );
		}
		updateSign();
	}

	public void messagePlayers( String message ) {
		for ( ArenaPlayer player : players )
			player.msg( message );
	}

	private void updateSign() {
		if ( joinSign != null ) {
			// Index 2 is the third sign line; with 3 of 4 members the format receives 3 and 4.
			joinSign.setLine( 2, String.format( ProWalls.STRINGS.getString( "sign.team.line2" ), getSize(), getMaxSize() ) );
			joinSign.update();
		}
	}

	/**
	 * A full team throws before any lookup. Other failures, such as an offline player, are logged
	 * and give false.
	 */
	public boolean addPlayer( String playerName ) throws TeamFullException {
		if ( getSize() >= maxSize )
			throw new TeamFullException();
		try {
			ArenaPlayer arenaPlayer = new ArenaPlayer( plugin, playerName );
			scoreboardTeam.addPlayer( arenaPlayer.getPlayer() );
			if ( !players.add( arenaPlayer ) )
				return false;
			updateSign();
			plugin.log( String.format( ProWalls.STRINGS.getString( "team.add" ), playerName, color ) );
			return true;
		}
		catch ( Exception e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "team.errorAdd" ), e.getMessage() ) );
		}
		return false;
	}

	/**
	 * Returns false when the player is not a member or any step fails.
	 */
	public boolean removePlayer( ArenaPlayer player ) {
		try {
			if ( !players.remove( player ) )
				return false;
			// Looking up the offline player lets the scoreboard entry be removed even after the
			// player has logged out.
			scoreboardTeam.removePlayer( plugin.getServer().getOfflinePlayer( player.getName() ) );
			updateSign();
			plugin.log( String.format( ProWalls.STRINGS.getString( "team.remove" ), player, color ) );
			try {
				// An offline player is skipped silently, and a dead one keeps the current
				// inventory instead of the snapshot.
				Player bukkitPlayer = player.getPlayer();
				if ( !bukkitPlayer.isDead() )
					player.loadData();
			}
			catch ( PlayerNotFoundException ignored ) {
			}
			return true;
		}
		catch ( Exception e ) {
			plugin.logError( String.format( ProWalls.STRINGS.getString( "team.errorRemove" ), e.getMessage() ) );
		}
		return false;
	}

	/**
	 * Returns right after delegating, so the set is never changed while this loop is still
	 * iterating.
	 */
	public boolean removePlayer( String playerName ) {
		for ( ArenaPlayer player : players ) {
			if ( player.getName().equals( playerName ) )
				return removePlayer( player );
		}
		return false;
	}

	public void preparePlayers() {
		for ( ArenaPlayer player : players )
			player.prepare();
	}

	public void teleportToLocation( Location location ) {
		for ( ArenaPlayer player : players )
			player.teleport( location );
	}

	/**
	 * Returns a fresh set, so callers can change it without affecting membership.
	 */
	public Set<String> getPlayerNames() {
		Set<String> playerNames = new HashSet<String>();
		for ( ArenaPlayer player : players )
			playerNames.add( player.getName() );
		return playerNames;
	}

	public boolean hasPlayer( String playerName ) {
		for ( ArenaPlayer player : players ) {
			if ( player.getName().equals( playerName ) )
				return true;
		}
		return false;
	}

	@Override
	public String toString() {
		return "[" + getColor().getSignColor() + getColor() + ChatColor.RESET + "]";
	}
}
