// The host's BlockState: type and data of a block when it was taken; its metadata is the block's own.
package host;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;

class HostBlockState implements BlockState {
    protected final HostBlock block;
    private final int type;
    private final byte data;

    HostBlockState(HostBlock block) {
        this.block = block;
        this.type = block.getTypeId();
        this.data = block.getData();
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return Material.getMaterial(type);
    }

    @Override
    public int getTypeId() {
        return type;
    }

    @Override
    public byte getRawData() {
        return data;
    }

    @Override
    public World getWorld() {
        return block.getWorld();
    }

    @Override
    public int getX() {
        return block.getX();
    }

    @Override
    public int getY() {
        return block.getY();
    }

    @Override
    public int getZ() {
        return block.getZ();
    }

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    @Override
    public Chunk getChunk() {
        return block.getChunk();
    }

    @Override
    public boolean update() {
        return update(false);
    }

    @Override
    public boolean update(boolean force) {
        if (block.getTypeId() != type && !force) {
            return false;
        }
        block.setTypeIdAndData(type, data, true);
        return true;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        block.setMetadata(key, value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return block.getMetadata(key);
    }

    @Override
    public boolean hasMetadata(String key) {
        return block.hasMetadata(key);
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        block.removeMetadata(key, owningPlugin);
    }
}
