package de.brilavex.prowalls.conf;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.out.Output;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Represents a YAML configuration file whose values are kept in the fields of
 * a subclass.
 * 
 */
public abstract class ConfigFile {
    private final File file;
    private FileConfiguration config;

    /**
     * Loads the configuration file. A file that does not exist yet is created
     * with the default values.
     * 
     * @param fileName
     *            The path of the file
     * 
     * @throws NullPointerException
     *             When the file name is null
     */
    public ConfigFile(String fileName) throws NullPointerException {
        // isNew is read before load, because load does not create the file. A new file is then
        // saved so it holds the default values.
        file = new File(fileName);
        final boolean isNew = !file.exists();
        load();
        if (isNew) {
            save();
        }
    }

    /**
     * Reads the values from the config object into the fields.
     */
    protected abstract void loadSettings();

    /**
     * Writes the values of the fields into the config object.
     */
    protected abstract void saveSettings();

    /**
     * @return The config object of the file
     */
    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * @return The file
     */
    public File getFile() {
        return file;
    }

    /**
     * Reads the file again and loads its values (missing ones get their
     * defaults).
     */
    public void load() {
        // A missing file gives an empty config, so loadSettings finds no stored values.
        config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        loadSettings();
    }

    /**
     * Writes the values of the fields to the file.
     */
    public void save() {
        // The fields are copied into the config first, otherwise the old values would be written.
        saveSettings();
        try {
            // getParentFile is null for a bare file name; mkdirs creates any missing folders.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            config.save(file);
        } catch (IOException e) {
            // Failures are only logged, so callers of save cannot tell that the write failed.
            logError(String.format("Could not save %s: %s", file.getPath(), e.getMessage()));
        }
    }

    /**
     * Logs an error; the settings file itself is loaded before the plug-in's
     * strings and settings, so its errors go straight to the plug-in's logger.
     * 
     * @param msg
     *            The message
     */
    private static void logError(String msg) {
        // getSettings is still null while the settings file itself is being constructed, so Output
        // is not used then.
        if (ProWalls.getInstance().getSettings() != null) {
            Output.logError(msg);
        } else {
            ProWalls.getInstance().getLogger().severe(msg);
        }
    }
}
