package de.brilavex.prowalls.conf.serializable;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.exception.NotFoundException;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;

/**
 * A config-object, which stores a {@link Location} by the name of its world.
 * 
 */
@SerializableAs("prowalls.Location")
public class SerializableLocation implements ConfigurationSerializable {
    /**
     * The world is kept by name, so reading the file needs no loaded world; it is resolved in
     * getLocation.
     */
    private final String world;
    private final double x;
    private final double y;
    private final double z;
    private final float yaw;
    private final float pitch;

    /**
     * @param location
     *            The location, its world is stored by name
     */
    public SerializableLocation(Location location) {
        // The location must have a world, since its name is read here.
        this(location.getWorld().getName(), location);
    }

    /**
     * @param world
     *            The name of the world
     * @param location
     *            The location (its own world is not used)
     */
    public SerializableLocation(String world, Location location) {
        this.world = world;
        this.x = location.getX();
        this.y = location.getY();
        this.z = location.getZ();
        this.yaw = location.getYaw();
        this.pitch = location.getPitch();
    }

    /**
     * @param map
     *            The serialized values (see {@link #serialize()})
     */
    private SerializableLocation(Map<String, Object> map) {
        // Values are read as Number because YAML may give an Integer: "x: 5" loads as 5, not 5.0.
        // Missing yaw or pitch defaults to 0.
        this.world = (String) map.get("world");
        this.x = ((Number) map.get("x")).doubleValue();
        this.y = ((Number) map.get("y")).doubleValue();
        this.z = ((Number) map.get("z")).doubleValue();
        this.yaw = map.containsKey("yaw") ? ((Number) map.get("yaw")).floatValue() : 0f;
        this.pitch = map.containsKey("pitch") ? ((Number) map.get("pitch")).floatValue() : 0f;
    }

    /**
     * @param server
     *            The server to find the world in
     * @return The location
     * @throws NotFoundException
     *             When the world is not loaded
     */
    public Location getLocation(Server server) throws NotFoundException {
        // getWorld returns null for a world that is not loaded, and that becomes a
        // NotFoundException.
        final World w = server.getWorld(world);
        if (w == null) {
            throw new NotFoundException(String.format(ProWalls.getString("serializableLocation.worldNotFound"), world));
        }
        return new Location(w, x, y, z, yaw, pitch);
    }

    /** {@inheritDoc} **/
    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("world", world);
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        // Stored as double and read back with floatValue, so any numeric type in the file loads.
        map.put("yaw", (double) yaw);
        map.put("pitch", (double) pitch);
        return map;
    }

    /**
     * @param map
     *            The serialized values (see {@link #serialize()})
     * @return The location object
     */
    public static SerializableLocation deserialize(Map<String, Object> map) {
        // Bukkit's ConfigurationSerialization calls this static method for maps tagged with the
        // alias "prowalls.Location".
        return new SerializableLocation(map);
    }
}
