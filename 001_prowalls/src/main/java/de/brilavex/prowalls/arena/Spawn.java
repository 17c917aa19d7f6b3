package de.brilavex.prowalls.game;

import com.sk89q.worldedit.Vector;

public class Spawn {
	private Team.Color teamColor;
	private Vector position;

	public Spawn( Team.Color teamColor, Vector position ) {
		this.teamColor = teamColor;
		this.position = position;
	}

	public Team.Color getTeamColor() {
		return teamColor;
	}

	public Vector getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return String.format( "%s,%d:%d:%d", teamColor, position.getBlockX(), position.getBlockY(), position.getBlockZ() );
	}
}
