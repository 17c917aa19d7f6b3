/*
 * Checked exception carrying the localized message for a team that cannot be found.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class TeamNotFoundException extends Exception {
	private static final long serialVersionUID = -3020125704441965431L;

	public TeamNotFoundException() {
		super( ProWalls.getString( "exception.teamNotFound" ) );
	}
}
