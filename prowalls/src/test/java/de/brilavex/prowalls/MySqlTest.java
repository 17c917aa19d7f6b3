/*
 * Tests the MySQL stats tables. The test turns on use-mysql, drops both tables, and restarts so
 * that enabling the plugin creates them again empty. It then inserts player and game rows and
 * reads them back by name and as a top list.
 */
package de.brilavex.prowalls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.brilavex.prowalls.exception.NotFoundException;
import de.brilavex.prowalls.mysql.TableGamePlayer;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * With use-mysql the stats tables are created in MariaDB on enable and used.
 */
public class MySqlTest extends HostTest {

    @Test
    public void tablesAreCreatedAndUsed() throws Exception {
        File file = new File(folder, "plugins/ProWalls/config.yml");
        // The flag is only read on enable, hence the restart.
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("use-mysql: false", "use-mysql: true"));
        run("restart");
        try (Connection connection = ProWalls.getInstance().getMySqlHandler().getConnection();
             Statement statement = connection.createStatement()) {
            // Dropping the tables before the second restart means the test checks creation by
            // enable, not leftover tables.
            statement.execute("DROP TABLE IF EXISTS pw_game, pw_game_player");
        }
        run("restart");

        TableGamePlayer table = ProWalls.getInstance().getMySqlHandler().getTableGamePlayer();
        assertTrue(table.exists() && ProWalls.getInstance().getMySqlHandler().getTableGame().exists());
        assertTrue(table.empty());
        // Of the numbers, the third is read back as wins, as the assertion on alice shows.
        assertTrue(table.insert("alice", 3, 1, 5, 1, 0));
        assertTrue(table.insert(table.new PlayerStats("bob", 1, 4, 0, 0, 2)));
        assertTrue(ProWalls.getInstance().getMySqlHandler().getTableGame().insert(5, 10, 7));

        assertEquals(5, table.get("alice").getWins());
        // For bob, the last number of the PlayerStats is read back as deaths.
        assertEquals(2, table.get("bob").getDeaths());
        // A name without a row throws instead of returning null.
        assertThrows(NotFoundException.class, () -> table.get("carol"));

        List<HashMap<String, Object>> top = table.getTop10();
        // Alice, who has 5 wins, is listed before bob.
        assertEquals("alice", top.get(0).get("name"));
        assertEquals("bob", top.get(1).get("name"));
    }
}
