/*
 * Checked exception with the caller's message, or by default a fixed-key text from
 * ProWalls.getString.
 */
package de.brilavex.prowalls.exception;

import de.brilavex.prowalls.ProWalls;

public class OfflineException extends Exception {
    public OfflineException(String txt) {
        super(txt);
    }
    
    public OfflineException() {
        super(ProWalls.getString("offlineException.txt"));
    }
}
