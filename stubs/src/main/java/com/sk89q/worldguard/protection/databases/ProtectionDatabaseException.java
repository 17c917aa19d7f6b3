// Stand-in for WorldGuard's com.sk89q.worldguard.protection.databases.ProtectionDatabaseException (host stub): regions could not be read or written.
package com.sk89q.worldguard.protection.databases;

public class ProtectionDatabaseException extends Exception {

    public ProtectionDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
