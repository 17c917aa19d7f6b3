package de.brilavex.prowalls.arena;

import com.sk89q.worldedit.Vector;

import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.game.TeamColor;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * A team spawn: the position of a wool block in an arena and the team colour
 * its data value stands for.
 */
@SerializableAs("prowalls.Spawn")
public class Spawn implements ConfigurationSerializable {
	private TeamColor teamColor;
	private Vector position;

	public Spawn( TeamColor teamColor, Vector position ) {
		this.teamColor = teamColor;
		this.position = position;
	}

	public TeamColor getTeamColor() {
		return teamColor;
	}

	public Vector getPosition() {
		return position;
	}

	@Override
	public String toString() {
		// Gives the colour's string form, then the block coordinates joined by colons; a spawn at
		// 10, 64, -3 ends in ",10:64:-3".
		return String.format( "%s,%d:%d:%d", teamColor, position.getBlockX(), position.getBlockY(), position.getBlockZ() );
	}

	/**
	 * @return the team colour of this spawn (the same as {@link #getTeamColor()})
	 */
	public TeamColor getColor() {
		return teamColor;
	}

	/**
	 * @return the block x coordinate
	 */
	public int getX() {
		return position.getBlockX();
	}

	/**
	 * @return the block y coordinate
	 */
	public int getY() {
		return position.getBlockY();
	}

	/**
	 * @return the block z coordinate
	 */
	public int getZ() {
		return position.getBlockZ();
	}

	/**
	 * @param world the world of the arena
	 * @return the location of the spawn block in that world
	 */
	public Location getLocation( World world ) {
		// Whole block coordinates, so the location is the block's lower corner and not its centre.
		return new Location( world, getX(), getY(), getZ() );
	}

	/** {@inheritDoc} **/
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The colour is stored as its wool data value, and deserialize maps it back through
		// TeamColor.fromDataValue.
		map.put( "color", teamColor.getData() );
		map.put( "x", getX() );
		map.put( "y", getY() );
		map.put( "z", getZ() );
		return map;
	}

	/**
	 * Creates a spawn from its serialized form (see {@link #serialize()}).
	 *
	 * @param map the keys color (wool data value), x, y and z
	 * @return the spawn
	 * @throws IllegalArgumentException when the colour is unknown
	 */
	public static Spawn deserialize( Map<String, Object> map ) {
		try {
			// Each value is read as a Number, so any boxed numeric type is accepted. A missing key
			// or a non-numeric value is not turned into IllegalArgumentException here.
			TeamColor color = TeamColor.fromDataValue( ((Number) map.get( "color" )).intValue() );
			return new Spawn( color, new Vector( ((Number) map.get( "x" )).intValue(),
					((Number) map.get( "y" )).intValue(), ((Number) map.get( "z" )).intValue() ) );
		} catch ( NotFoundException e ) {
			// An unknown data value is rethrown as the IllegalArgumentException that the javadoc
			// declares.
			throw new IllegalArgumentException( e.getMessage(), e );
		}
	}
}
