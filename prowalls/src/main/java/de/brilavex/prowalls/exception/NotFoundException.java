/*
 * Checked exception that carries only the message its caller supplies.
 */
package de.brilavex.prowalls.exception;

public class NotFoundException extends Exception {
    public NotFoundException(String txt) {
        super(txt);
    }
}
