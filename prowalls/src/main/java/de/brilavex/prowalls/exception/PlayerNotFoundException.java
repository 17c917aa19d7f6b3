/*
 * Checked exception carrying the localized player-not-found text; ArenaPlayer.getPlayer throws it
 * for absent or offline players.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class PlayerNotFoundException extends Exception {
	private static final long serialVersionUID = 883748028659399189L;

	public PlayerNotFoundException() {
		super( ProWalls.getString( "exception.playerNotFound" ) );
	}
}
