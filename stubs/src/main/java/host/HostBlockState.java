// The host's BlockState: type and data of a block when it was taken; its metadata is the block's own.
package host;

import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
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
