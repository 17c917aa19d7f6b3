// The host's block: a position in a HostWorld; reads and writes go to the world.
package host;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

/**
 * Only signs get their own state class here; in Bukkit, chests, furnaces and other tile-entity
 * blocks get their specific BlockState types too.
 */
public final class HostBlock implements Block {
    private final HostWorld world;
    private final int x;
    private final int y;
    private final int z;

    HostBlock(HostWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    @Override
    public int getTypeId() {
        return world.typeAt(x, y, z);
    }

    @Override
    public byte getData() {
        return world.dataAt(x, y, z);
    }

    @Override
    public void setData(byte data) {
        // No physics update follows, unlike Bukkit's setData(byte), which applies physics.
        world.setBlock(x, y, z, getTypeId(), data);
    }

    /** @return true if the block changed */
    @Override
    public boolean setTypeIdAndData(int type, byte data, boolean applyPhysics) {
        if (Material.getMaterial(type) == null || !Material.getMaterial(type).isBlock()) {
            throw new IllegalArgumentException("No block type: " + type);
        }
        boolean changed = getTypeId() != type || getData() != data;
        // The applyPhysics argument is ignored, so no neighbour updates happen here, unlike
        // Bukkit, which triggers block physics when it is true.
        world.setBlock(x, y, z, type, data);
        return changed;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Chunk getChunk() {
        return new HostChunk(world, x >> 4, z >> 4);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face, 1);
    }

    @Override
    public Block getRelative(BlockFace face, int distance) {
        return new HostBlock(world, x + face.getModX() * distance, y + face.getModY() * distance,
                z + face.getModZ() * distance);
    }

    @Override
    public BlockState getState() {
        return HostWorld.isSign(getTypeId()) ? new HostSign(this) : new HostBlockState(this);
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        world.metadataAt(x, y, z).set(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        MetadataStore store = world.metadataIfAny(x, y, z);
        return store == null ? new ArrayList<MetadataValue>() : store.get(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        MetadataStore store = world.metadataIfAny(x, y, z);
        return store != null && store.has(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        world.metadataAt(x, y, z).remove(key, owningPlugin);
    }

    HostWorld hostWorld() {
        return world;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HostBlock)) {
            return false;
        }
        HostBlock other = (HostBlock) obj;
        return world == other.world && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "HostBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType()
                + ",data=" + getData() + "}";
    }
}
