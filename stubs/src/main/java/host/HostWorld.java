// The host's world: blocks (type id, data, sign lines) by position, air where nothing was set; metadata by position.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;

public final class HostWorld implements World {
    /** Minecraft 1.7 cuts sign lines to this length. */
    static final int SIGN_LINE_LENGTH = 15;

    private final HostServer server;
    private final String name;
    private final int spawnX;
    private final int spawnY;
    private final int spawnZ;
    private final Map<Pos, Cell> cells = new HashMap<Pos, Cell>();
    private final Map<Pos, MetadataStore> metadata = new HashMap<Pos, MetadataStore>();
    private final Set<Long> loadedChunks = new HashSet<Long>();

    HostWorld(HostServer server, String name, int spawnX, int spawnY, int spawnZ) {
        this.server = server;
        this.name = name;
        this.spawnX = spawnX;
        this.spawnY = spawnY;
        this.spawnZ = spawnZ;
        loadChunk(spawnX >> 4, spawnZ >> 4);
    }

    private record Pos(int x, int y, int z) {
    }

    /** What is stored of a block that is not plain air. */
    private static final class Cell {
        int type;
        byte data;
        String[] lines;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new HostBlock(this, x, y, z);
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, spawnX, spawnY, spawnZ);
    }

    @Override
    public int getMaxHeight() {
        return 256;
    }

    @Override
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<Player>();
        for (Player player : server.getOnlinePlayers()) {
            if (player.getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        // Only prints a line here; Bukkit shows players a lightning strike that does no damage.
        server.print("[host] lightning effect at " + location.getBlockX() + " " + location.getBlockY() + " "
                + location.getBlockZ() + " in " + name);
        return new HostLightning(server, location);
    }

    int typeAt(int x, int y, int z) {
        Cell cell = cells.get(new Pos(x, y, z));
        return cell == null ? 0 : cell.type;
    }

    byte dataAt(int x, int y, int z) {
        Cell cell = cells.get(new Pos(x, y, z));
        return cell == null ? 0 : cell.data;
    }

    /** Sets type and data; a block that becomes a sign gets four empty lines, one that stops being a sign loses them. */
    void setBlock(int x, int y, int z, int type, byte data) {
        Pos pos = new Pos(x, y, z);
        Cell cell = cells.get(pos);
        if (cell == null) {
            if (type == 0 && data == 0) {
                return;
            }
            cell = new Cell();
            cells.put(pos, cell);
        }
        boolean sign = isSign(type);
        if (sign && cell.lines == null) {
            cell.lines = new String[] {"", "", "", ""};
        } else if (!sign) {
            cell.lines = null;
        }
        cell.type = type;
        cell.data = data;
        if (type == 0 && data == 0) {
            cells.remove(pos);
        }
    }

    static boolean isSign(int type) {
        return type == Material.SIGN_POST.getId() || type == Material.WALL_SIGN.getId();
    }

    /** @return a copy of the sign's lines, or null if the block is no sign */
    String[] linesAt(int x, int y, int z) {
        Cell cell = cells.get(new Pos(x, y, z));
        return cell == null || cell.lines == null ? null : cell.lines.clone();
    }

    /** Writes the lines of a sign block (null lines become empty, longer ones are cut); false if it is no sign. */
    boolean setLines(int x, int y, int z, String[] lines) {
        Cell cell = cells.get(new Pos(x, y, z));
        if (cell == null || cell.lines == null) {
            return false;
        }
        cell.lines = sanitizeLines(lines);
        return true;
    }

    static String[] sanitizeLines(String[] lines) {
        String[] result = new String[4];
        for (int i = 0; i < 4; i++) {
            String line = i < lines.length && lines[i] != null ? lines[i] : "";
            result[i] = line.length() > SIGN_LINE_LENGTH ? line.substring(0, SIGN_LINE_LENGTH) : line;
        }
        return result;
    }

    /** @return the metadata of the block position (the block's and its BlockStates'), created when first asked */
    MetadataStore metadataAt(int x, int y, int z) {
        return metadata.computeIfAbsent(new Pos(x, y, z), p -> new MetadataStore());
    }

    /** @return the metadata of the position if there is any, else null (does not create it) */
    MetadataStore metadataIfAny(int x, int y, int z) {
        MetadataStore store = metadata.get(new Pos(x, y, z));
        return store == null || store.isEmpty() ? null : store;
    }

    boolean isChunkLoaded(int chunkX, int chunkZ) {
        return loadedChunks.contains(chunkKey(chunkX, chunkZ));
    }

    void loadChunk(int chunkX, int chunkZ) {
        loadedChunks.add(chunkKey(chunkX, chunkZ));
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) ^ (chunkZ & 0xffffffffL);
    }

    @Override
    public String toString() {
        return "HostWorld{name=" + name + "}";
    }
}
