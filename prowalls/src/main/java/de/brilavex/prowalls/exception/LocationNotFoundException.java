/*
 * Checked exception for a missing location, carrying either the localized default message or text
 * supplied by the caller.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class LocationNotFoundException extends Exception {
	private static final long serialVersionUID = -3020125704441965431L;

	public LocationNotFoundException() {
		super( ProWalls.getString( "exception.locationNotFound" ) );
	}

	public LocationNotFoundException(String txt) {
		super( txt );
	}
}
