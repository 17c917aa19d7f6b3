// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (host stub).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

/**
 * A configuration that is read from and written to a file (UTF-8); the text format is the subclass's.
 */
public abstract class FileConfiguration extends MemorySection {

    /**
     * Writes this configuration to a file, creating its parent folders.
     *
     * @param file the file
     * @throws IOException when it cannot be written
     */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Replaces the values of this configuration with those read from a file.
     *
     * @param file the file
     * @throws FileNotFoundException when the file does not exist
     * @throws IOException when it cannot be read
     * @throws InvalidConfigurationException when its text is not a valid configuration
     */
    public void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * @return this configuration as text
     */
    public abstract String saveToString();

    /**
     * Replaces the values of this configuration with those read from a text.
     *
     * @param contents the text
     * @throws InvalidConfigurationException when the text is not a valid configuration
     */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
