/*
 * Checked exception carrying the localized console-not-supported text from the plugin's STRINGS
 * bundle.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class ConsoleNotSupportedException extends Exception {
	private static final long serialVersionUID = 2405452391196508775L;

	public ConsoleNotSupportedException() {
		super( ProWalls.STRINGS.getString( "exception.consoleNotSupported" ) );
	}
}
