// Stand-in for Bukkit's org.bukkit.permissions.PermissionDefault: who has a permission nobody set.
package org.bukkit.permissions;

import java.util.Locale;

public enum PermissionDefault {
    TRUE, FALSE, OP, NOT_OP;

    public boolean getValue(boolean op) {
        switch (this) {
        case TRUE:
            return true;
        case OP:
            return op;
        case NOT_OP:
            return !op;
        default:
            return false;
        }
    }

    /** Reads plugin.yml's values: true, false, op, not op (also isop, notop, ...); null if unknown. */
    public static PermissionDefault getByName(String name) {
        String key = name.toLowerCase(Locale.ENGLISH).replaceAll("[^a-z!]", "");
        switch (key) {
        case "true":
            return TRUE;
        case "false":
            return FALSE;
        case "op":
        case "isop":
        case "operator":
        case "isoperator":
        case "admin":
        case "isadmin":
            return OP;
        case "!op":
        case "notop":
        case "!operator":
        case "notoperator":
        case "!admin":
        case "notadmin":
            return NOT_OP;
        default:
            return null;
        }
    }
}
