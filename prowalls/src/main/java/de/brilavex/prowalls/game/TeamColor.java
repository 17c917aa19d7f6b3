package de.brilavex.prowalls.game;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.NotFoundException;

import org.bukkit.ChatColor;

/**
 * Team colors and their values
 */
public enum TeamColor {
    /** Map data value: 00 */
    WHITE(0x00, ChatColor.WHITE),
    /** Map data value: 01 */
    ORANGE(0x01, ChatColor.GOLD),
    /** Map data value: 02 */
    MAGENTA(0x02, ChatColor.DARK_PURPLE),
    /** Map data value: 03 */
    LIGHTBLUE(0x03, ChatColor.AQUA),
    /** Map data value: 04 */
    YELLOW(0x04, ChatColor.YELLOW),
    /** Map data value: 05 */
    GREEN(0x05, ChatColor.GREEN),
    /** Map data value: 06 */
    PINK(0x06, ChatColor.LIGHT_PURPLE),
    /** Map data value: 07 */
    DARKGRAY(0x07, ChatColor.DARK_GRAY),
    /** Map data value: 08 */
    GRAY(0x08, ChatColor.GRAY),
    /** Map data value: 09 */
    CYAN(0x09, ChatColor.AQUA),
    /** Map data value: 0A */
    PURPLE(0x0A, ChatColor.DARK_PURPLE),
    /** Map data value: 0B */
    BLUE(0x0B, ChatColor.BLUE),
    /** Map data value: 0C */
    BROWN(0x0C, ChatColor.DARK_RED),
    /** Map data value: 0D */
    DARKGREEN(0x0D, ChatColor.DARK_GREEN),
    /** Map data value: 0E */
    RED(0x0E, ChatColor.RED),
    /** Map data value: 0F */
    BLACK(0x0F, ChatColor.BLACK);

    /**
     * Values 0x00 to 0x0F equal each constant's ordinal and must stay unique, because
     * fromDataValue returns the first match.
     */
    private final int dataValue;
    /**
     * Not unique: LIGHTBLUE and CYAN share AQUA, and MAGENTA and PURPLE share DARK_PURPLE, so a
     * sign color cannot identify a team.
     */
    private final ChatColor signColor;

    private TeamColor(int dataValue, ChatColor signColor) {
        this.dataValue = dataValue;
        this.signColor = signColor;
    }

    /**
     * Returns the map data value.
     * 
     * @return Map data value
     */
    public int getData() {
        return dataValue;
    }
    
    /**
     * Returns the ChatColor of the relevant sign.
     * 
     * @return The sign color
     */
    public ChatColor getSignColor() {
        return signColor;
    }

    /**
     * Get color by the map data value.
     * 
     * @param dataValue
     *            Map data value
     * 
     * @return TeamColor member
     * @throws NotFoundException
     */
    public static TeamColor fromDataValue(int dataValue)
            throws NotFoundException {
        // Linear scan over the sixteen constants.
        for (TeamColor c : values()) {
            if (c.getData() == dataValue) {
                return c;
            }
        }

        // Any value outside 0x00 to 0x0F, e.g. 16 or -1, ends here. The value is formatted into
        // the localized message.
        throw new NotFoundException(String.format(
                ProWalls.getString("teamColor.noColor"), dataValue));
    }
}
