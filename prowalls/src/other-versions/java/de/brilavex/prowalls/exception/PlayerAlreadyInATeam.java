/*
 * Signals that a player is already on a team and carries that team so the handler can inspect it;
 * the default message is localized.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.game.Team;

public class PlayerAlreadyInATeam extends Exception {
	private static final long serialVersionUID = -4003526328839623234L;

	private Team team;

	public PlayerAlreadyInATeam( String message, Team team ) {
		super( message );
		this.team = team;
	}

	public PlayerAlreadyInATeam( Team team ) {
		this( ProWalls.STRINGS.getString( "exception.playerAlreadyInATeam" ), team );
	}

	public Team getTeam() {
		return team;
	}
}
