/*
 * Converts between stored forms and Bukkit objects: YAML sections become item stack arrays, and
 * block locations become a compact "x:y:z,world" string. The two location methods are written as
 * inverses of each other.
 */
package de.brilavex.prowalls.io;

import de.brilavex.prowalls.exception.LocationNotFoundException;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.MemorySection;
import org.bukkit.inventory.ItemStack;

public class SerializeUtils {

    /**
     * Each element must be a MemorySection, or the cast throws and the exception leaves the
     * method; the result has one slot per element, in collection order.
     */
    public static ItemStack[] getStacksFromYaml(Collection<Object> objects) throws Exception {
        ItemStack[] stack = new ItemStack[objects.size()];

        int it = 0;
        for (Object section : objects) {
            Map<String, Object> slotStack = ((MemorySection) section).getValues(true);
            stack[it++] = slotStack != null ? ItemStack.deserialize(slotStack) : new ItemStack(0);
        }

        return stack;
    }


    public static String getLocationString(Location location) {
        // Coordinates are floored to block values, e.g. (10.7, 64, -3.2) in world "world" gives
        // "10:64:-4,world"; a location without a world throws NullPointerException at getName.
        return String.format("%d:%d:%d,%s",
                location.getBlockX(),
                location.getBlockY(),
                location.getBlockZ(),
                location.getWorld().getName());
    }

    public static Location getLocationFromString(String locationString)
            throws LocationNotFoundException {
        // Parses the format written by getLocationString. Any failure, such as a null string, a
        // missing world part or a non-numeric coordinate, becomes LocationNotFoundException.
        try {
            String[] locData = StringUtils.split(locationString, ",");
            String[] coords = StringUtils.split(locData[0], ":");
            return new Location(Bukkit.getWorld(locData[1]),
                    Integer.parseInt(coords[0]),
                    Integer.parseInt(coords[1]),
                    Integer.parseInt(coords[2]));
        } catch (Exception e) {
            throw new LocationNotFoundException();
        }
    }

}
