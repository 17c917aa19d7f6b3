/*
 * Checked exception whose only message is a fixed-key ProWalls.getString text.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class IllegalCommandException extends Exception {
    public IllegalCommandException() {
        super(ProWalls.getString("illegalCommandException.txt"));
    }
}
