/*
 * Shows an arena's settings as an editable book and writes the player's edits back into the arena
 * config. fillPages writes one "key: value" page per setting in a fixed order, and onEdited reads
 * the same settings back by page number, so both methods must list the settings in the same order.
 * Each field that parses is stored and saved at once, and the book's meta is replaced by the
 * edited one. A number field that fails to parse keeps its old value and produces an error
 * message.
 */
package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.arena.Arena;
import de.brilavex.prowalls.out.Output;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;

/**
 * Represents a config book to edit the config of an arena.
 * 
 */
public class ArenaConfigBook extends BaseConfigBook {
    /**
     * The config object obtained from the arena when the book is built; edits are written to it
     * and saved through it.
     */
    private ArenaConfig config;

    /**
     * Creates a config book with a specific Arena
     * 
     * @param arena
     *            The arena to save the configuration to
     */
    public ArenaConfigBook(Arena arena) {
        super(ChatColor.BOLD + arena.getId() + " Config", ChatColor.DARK_AQUA + "ProWalls arena settings");
        this.config = arena.getConfig();
    }

    /** {@inheritDoc} **/
    @Override
    protected void fillPages() {
        // Page numbers that onEdited reads: buildMinutes 1, battleMinutes 2, defaultExpLevel 3,
        // friendlyFire 4, restoreInventories 5, broadcastStart 6, executeOnWin 7, minTeamSize 8.
        bookMeta.addPage("buildMinutes: " + config.buildMinutes);
        bookMeta.addPage("battleMinutes: " + config.battleMinutes);
        bookMeta.addPage("defaultExpLevel: " + config.defaultExpLevel);
        bookMeta.addPage("friendlyFire: " + config.friendlyFire);
        bookMeta.addPage("restoreInventories: " + config.restoreInventories);
        bookMeta.addPage("broadcastStart: " + config.broadcastStart);

        StringBuilder sb = new StringBuilder("executeOnWin: ");
        // Each command is followed by ";", e.g. "a" and "b" give "executeOnWin: a;b;". Over 256
        // characters, the page carries a warning instead, which onEdited recognizes by its missing
        // prefix.
        for (String cmd : config.executeOnWin) {
            sb.append(cmd).append(";");
        }
        if (sb.length() > 256) {
            bookMeta.addPage(ChatColor.RED + "Too long to display in this book. Please change this setting in the config file.");
        } else {
            bookMeta.addPage(sb.toString());
        }

        bookMeta.addPage("minTeamSize: " + config.minTeamSize);
    }

    /**
     * Called whenever the book was edited successfully
     * 
     * @param player
     *            The player
     * @param editedMeta
     *            The edited meta
     */
    @Override
    public void onEdited(Player player, BookMeta editedMeta) {
        try {
            // Number values
            try {
                // The prefix is removed by length (13 characters for "buildMinutes:"), not by
                // matching, so "buildMinutes: 25" yields 25. A page shorter than the prefix throws
                // and is reported.
                config.buildMinutes = Integer.valueOf(editedMeta.getPage(1).substring("buildMinutes:".length()).trim());
                config.save();
                bookMeta = editedMeta;
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "buildMinutes"));
            }

            try {
                config.battleMinutes = Integer.valueOf(editedMeta.getPage(2).substring("battleMinutes:".length()).trim());
                config.save();
                bookMeta = editedMeta;
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "battleMinutes"));
            }

            try {
                config.defaultExpLevel = Integer
                        .valueOf(editedMeta.getPage(3).substring("defaultExpLevel:".length()).trim());
                config.save();
                bookMeta = editedMeta;
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "defaultExpLevel"));
            }

            // Boolean values
            config.friendlyFire = Boolean.valueOf(editedMeta.getPage(4).substring("friendlyFire:".length()).trim());
            // The boolean pages have no catch of their own. Any text other than "true", ignoring
            // case, becomes false, while a page shorter than its prefix throws to the outer catch
            // and skips all later pages.
            config.save();
            bookMeta = editedMeta;
            config.restoreInventories = Boolean.valueOf(editedMeta.getPage(5).substring("restoreInventories:".length())
                    .trim());
            config.save();
            bookMeta = editedMeta;
            config.broadcastStart = Boolean.valueOf(editedMeta.getPage(6).substring("broadcastStart:".length()).trim());
            config.save();
            bookMeta = editedMeta;

            // String list values
            try {
                if (editedMeta.getPage(7).startsWith("executeOnWin:")) { // else it holds the too-long warning
                    String values = editedMeta.getPage(7).substring("executeOnWin:".length()).trim();
                    // StringUtils.split drops empty pieces, so the trailing ";" adds no empty
                    // command; Arrays.asList gives a fixed-size list.
                    config.executeOnWin = Arrays.asList(StringUtils.split(values, ";"));
                    config.save();
                    bookMeta = editedMeta;
                }
            } catch (Exception e) {
                Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "executeOnWin"));
            }

            // Whoops, one more number value
            try {
                config.minTeamSize = Integer.valueOf(editedMeta.getPage(8).substring("minTeamSize:".length()).trim());
                config.save();
                bookMeta = editedMeta;
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                Output.sayError(player, String.format(ProWalls.getString("configBook.error"), "minTeamSize"));
            }

        } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
            // Indexing error happens!
            Output.sayError(player, String.format(ProWalls.getString("configBook.argumentError"), ex.getMessage()));
        }
    }

}
