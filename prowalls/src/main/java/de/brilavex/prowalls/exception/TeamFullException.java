/*
 * Checked exception with the localized team-full message, thrown by Team.addPlayer when the team
 * is at capacity.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class TeamFullException extends Exception {
	private static final long serialVersionUID = -6749067348806740945L;

	public TeamFullException() {
		super( ProWalls.getString( "exception.teamFull" ) );
	}
}
