// Stand-in for WorldEdit's com.sk89q.worldedit.schematic.SchematicFormat (host stub): saves and loads clipboards as files.
//
// MCEDIT here is the stand-in's own plain text format (UTF-8), not MCEdit's NBT:
//   line 1: origin <x> <y> <z>     the clipboard's origin (lowest corner in the world it was copied from)
//   line 2: size <w> <h> <l>       width (x), height (y), length (z) in blocks
//   then w*h*l tokens <id>:<data>  one per block, x outermost, then y, then z innermost; the stand-in writes
//                                  one line per x,y column of l tokens separated by single spaces.
// Reading accepts any whitespace between the tokens; a missing, extra or malformed token is an IOException.
package com.sk89q.worldedit.schematic;

import com.sk89q.worldedit.CuboidClipboard;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public abstract class SchematicFormat {

    public static final SchematicFormat MCEDIT = new TextFormat();

    public abstract void save(CuboidClipboard clipboard, File file) throws IOException;

    public abstract CuboidClipboard load(File file) throws IOException;

    /** The plain text format described at the top of this file. */
    private static final class TextFormat extends SchematicFormat {

        @Override
        public void save(CuboidClipboard clipboard, File file) throws IOException {
            Vector origin = clipboard.getOrigin();
            try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                out.write("origin " + origin.getBlockX() + " " + origin.getBlockY() + " " + origin.getBlockZ() + "\n");
                out.write("size " + clipboard.getWidth() + " " + clipboard.getHeight() + " " + clipboard.getLength() + "\n");
                for (int x = 0; x < clipboard.getWidth(); x++) {
                    for (int y = 0; y < clipboard.getHeight(); y++) {
                        StringBuilder line = new StringBuilder();
                        for (int z = 0; z < clipboard.getLength(); z++) {
                            if (z > 0) {
                                line.append(' ');
                            }
                            line.append(clipboard.getPoint(new Vector(x, y, z)));
                        }
                        out.write(line.append('\n').toString());
                    }
                }
            }
        }

        @Override
        public CuboidClipboard load(File file) throws IOException {
            try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                Vector origin = readHeader(in.readLine(), "origin", file);
                Vector size = readHeader(in.readLine(), "size", file);
                if (size.getBlockX() < 0 || size.getBlockY() < 0 || size.getBlockZ() < 0) {
                    throw new IOException(file + ": negative size " + size);
                }
                CuboidClipboard clipboard = new CuboidClipboard(size, origin);
                int expected = size.getBlockX() * size.getBlockY() * size.getBlockZ();
                int index = 0;
                String line;
                while ((line = in.readLine()) != null) {
                    for (String token : line.trim().split("\\s+")) {
                        if (token.isEmpty()) {
                            continue;
                        }
                        if (index >= expected) {
                            throw new IOException(file + ": more than " + expected + " blocks");
                        }
                        int z = index % size.getBlockZ();
                        int y = index / size.getBlockZ() % size.getBlockY();
                        int x = index / size.getBlockZ() / size.getBlockY();
                        clipboard.setBlock(new Vector(x, y, z), readBlock(token, file));
                        index++;
                    }
                }
                if (index != expected) {
                    throw new IOException(file + ": " + index + " blocks instead of " + expected);
                }
                return clipboard;
            }
        }

        private static Vector readHeader(String line, String key, File file) throws IOException {
            String[] parts = line == null ? new String[0] : line.trim().split("\\s+");
            if (parts.length != 4 || !parts[0].equals(key)) {
                throw new IOException(file + ": expected '" + key + " <x> <y> <z>', found " + line);
            }
            try {
                return new Vector(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
            } catch (NumberFormatException e) {
                throw new IOException(file + ": bad number in " + line);
            }
        }

        private static BaseBlock readBlock(String token, File file) throws IOException {
            int colon = token.indexOf(':');
            try {
                int id = Integer.parseInt(token.substring(0, colon));
                int data = Integer.parseInt(token.substring(colon + 1));
                if (id < 0 || id > 4095 || data < 0 || data > 15) {
                    throw new IOException(file + ": block out of range: " + token);
                }
                return new BaseBlock(id, data);
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                throw new IOException(file + ": bad block '" + token + "', expected <id>:<data>");
            }
        }
    }
}
