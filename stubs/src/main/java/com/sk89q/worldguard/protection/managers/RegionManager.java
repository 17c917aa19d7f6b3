// Stand-in for WorldGuard's com.sk89q.worldguard.protection.managers.RegionManager (host stub): the regions of one world, kept in a YAML file.
//
// File form (snakeyaml), written by save() and read by load(), nested maps:
//   regions -> <id> -> type: cuboid; min and max -> x, y, z (ints);
//   flags -> <flag name>: value (state flags allow/deny, set flags a list), e.g. build: allow, blocked-cmds: [/spawn, /home]
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class RegionManager {

    private final File file;
    /** Regions by lower-case id: ids are not case-sensitive. */
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

    /** @param file the YAML file holding the regions of the world */
    public RegionManager(File file) {
        this.file = file;
    }

    /** Adds a region, replacing one of the same id. */
    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId().toLowerCase(Locale.ROOT), region);
    }

    public void removeRegion(String id) {
        regions.remove(id.toLowerCase(Locale.ROOT));
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(id.toLowerCase(Locale.ROOT));
    }

    /** @return the region of that id, null if there is none */
    public ProtectedRegion getRegion(String id) {
        return regions.get(id.toLowerCase(Locale.ROOT));
    }

    /** Writes all regions to the file. */
    public void save() throws ProtectionDatabaseException {
        Map<String, Object> all = new LinkedHashMap<String, Object>();
        for (ProtectedRegion region : regions.values()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            // WorldGuard also writes priority, owners, members and parent; this stub writes only
            // type, corners and flags.
            entry.put("type", "cuboid");
            entry.put("min", point(region.getMinimumPoint()));
            entry.put("max", point(region.getMaximumPoint()));
            Map<String, Object> flags = new LinkedHashMap<String, Object>();
            for (Map.Entry<Flag<?>, Object> flag : region.getFlags().entrySet()) {
                flags.put(flag.getKey().getName(), marshal(flag.getKey(), flag.getValue()));
            }
            entry.put("flags", flags);
            all.put(region.getId(), entry);
        }
        Map<String, Object> root = new LinkedHashMap<String, Object>();
        root.put("regions", all);

        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, out);
        } catch (IOException e) {
            throw new ProtectionDatabaseException("Could not write " + file + ": " + e.getMessage(), e);
        }
    }

    /** Replaces the regions in memory with those of the file (none if there is no file). */
    public void load() throws ProtectionDatabaseException {
        regions.clear();
        if (!file.isFile()) {
            return;
        }
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            Object all = root instanceof Map ? ((Map<?, ?>) root).get("regions") : null;
            if (!(all instanceof Map)) {
                return;
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) all).entrySet()) {
                addRegion(readRegion(String.valueOf(entry.getKey()), (Map<?, ?>) entry.getValue()));
            }
        } catch (IOException | RuntimeException e) {
            throw new ProtectionDatabaseException("Could not read " + file + ": " + e, e);
        }
    }

    private static ProtectedRegion readRegion(String id, Map<?, ?> entry) {
        if (!"cuboid".equals(entry.get("type"))) {
            throw new IllegalArgumentException("region " + id + ": unknown type " + entry.get("type"));
        }
        ProtectedRegion region = new ProtectedCuboidRegion(id, readPoint((Map<?, ?>) entry.get("min")),
                readPoint((Map<?, ?>) entry.get("max")));
        Object flags = entry.get("flags");
        if (flags instanceof Map) {
            for (Map.Entry<?, ?> flag : ((Map<?, ?>) flags).entrySet()) {
                Flag<?> known = DefaultFlag.fuzzyMatchFlag(String.valueOf(flag.getKey()));
                if (known == null) {
                    // WorldGuard skips an unknown flag; this stub fails the whole load instead.
                    throw new IllegalArgumentException("region " + id + ": unknown flag " + flag.getKey());
                }
                region.getFlags().put(known, known.unmarshal(flag.getValue()));
            }
        }
        return region;
    }

    @SuppressWarnings("unchecked")
    private static <T> Object marshal(Flag<T> flag, Object value) {
        return flag.marshal((T) value);
    }

    private static Map<String, Object> point(BlockVector v) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("x", v.getBlockX());
        map.put("y", v.getBlockY());
        map.put("z", v.getBlockZ());
        return map;
    }

    private static BlockVector readPoint(Map<?, ?> map) {
        return new BlockVector(((Number) map.get("x")).intValue(), ((Number) map.get("y")).intValue(),
                ((Number) map.get("z")).intValue());
    }
}
