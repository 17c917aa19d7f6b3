/*
 * Checked exception whose message is the localized text stored under the
 * consoleNotSupportedException.txt key.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class ConsoleNotSupportedException extends Exception {
    
    public ConsoleNotSupportedException() {
        super(ProWalls.getString("consoleNotSupportedException.txt"));
    }
    
}
