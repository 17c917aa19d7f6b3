/*
 * Checked exception, separate from java.lang.IllegalArgumentException, with a fixed-key
 * ProWalls.getString message or the caller's text.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class  IllegalArgumentException extends Exception {
    public IllegalArgumentException() {
        super(ProWalls.getString("illegalArgumentException.txt"));
    }
    
    public IllegalArgumentException(String txt) {
        super(txt);
    }
}
