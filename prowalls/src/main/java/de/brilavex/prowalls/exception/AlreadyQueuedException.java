/*
 * Checked exception whose message is a fixed-key text from ProWalls.getString, or any
 * caller-supplied text.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class AlreadyQueuedException extends Exception {
    public AlreadyQueuedException() {
        super(ProWalls.getString("alreadyQueuedException.txt"));
    }
    
    public AlreadyQueuedException(String txt) {
        super(txt);
    }
}
