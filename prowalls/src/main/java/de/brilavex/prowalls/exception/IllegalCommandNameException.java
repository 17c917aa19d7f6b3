/*
 * Checked exception whose message is the localized text looked up under the illegal command name
 * key.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class IllegalCommandNameException extends Exception {
	private static final long serialVersionUID = -6049295019709128933L;

	public IllegalCommandNameException() {
		super( ProWalls.getString( "exception.illegalCommandName" ) );
	}
}
