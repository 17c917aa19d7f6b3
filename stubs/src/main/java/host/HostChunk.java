// The host's chunk: a 16x16 column of a HostWorld, loaded or not.
package host;

import org.bukkit.Chunk;

final class HostChunk implements Chunk {
    private final HostWorld world;
    private final int x;
    private final int z;

    HostChunk(HostWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    @Override
    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    @Override
    public boolean load() {
        // Always reports success; Bukkit's Chunk.load returns false if loading fails.
        world.loadChunk(x, z);
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HostChunk && ((HostChunk) obj).world == world && ((HostChunk) obj).x == x
                && ((HostChunk) obj).z == z;
    }

    @Override
    public int hashCode() {
        return (world.hashCode() * 31 + x) * 31 + z;
    }
}
