package de.brilavex.prowalls.mysql;

import de.brilavex.prowalls.ProWalls;
import de.brilavex.prowalls.out.Output;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table
 * <p/>
 * A MySQL table reached over JDBC with a new connection of the
 * MySqlHandler for each statement. The table is created when it
 * does not exist yet. The rows read by {@link #getCachedData()} are
 * kept until a statement of this object changes the table.
 */
public abstract class Table implements TableInterface {

    /**
     * The handler that opens the connections
     */
    protected final MySqlHandler sqlHandler;

    /**
     * The name of the table
     */
    protected final String tableName;

    /**
     * The rows of the table, null until read or after a change
     */
    private List<HashMap<String, Object>> cachedData = null;

    /**
     * Constructs the table and creates it in the database when it does not exist
     *
     * @param sqlHandler the handler that opens the connections
     * @param tableName  the name of the table
     */
    public Table(MySqlHandler sqlHandler, String tableName) {
        this.sqlHandler = sqlHandler;
        this.tableName = tableName;

        // This runs inside the superclass constructor, before any subclass fields are set.
        // getCreateStatement may therefore only use tableName.
        if (!exists()) {
            create();
        }
    }

    /**
     * Returns the create statement of the table
     *
     * @return SQL statement
     */
    protected abstract String getCreateStatement();

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean create() {
        return execute(getCreateStatement());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean exists() {
        // Every call opens its own connection, and try-with-resources closes it.
        try (Connection connection = sqlHandler.getConnection()) {
            final DatabaseMetaData metaData = connection.getMetaData();

            // the name is a pattern ("_" matches any character), so compare each name found
            try (ResultSet tables = metaData.getTables(connection.getCatalog(), null, tableName, new String[]{"TABLE"})) {
                while (tables.next()) {
                    if (tableName.equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // An error counts as "does not exist", so the constructor then tries to create the
            // table.
            logError(e);
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean empty() {
        try {
            final List<HashMap<String, Object>> rows = query("SELECT COUNT(*) AS total FROM " + tableName);

            // COUNT(*) always yields one row. The alias "total" is its key because rows are keyed
            // by column label.
            return ((Number) rows.get(0).get("total")).longValue() == 0;
        } catch (Exception e) {
            logError(e);
            // On error the table is reported as not empty.
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean drop() {
        return execute("DROP TABLE " + tableName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean insert(HashMap<String, Object> map) {
        // Columns, placeholders and values are built in the same pass, so they line up whatever
        // order the HashMap gives.
        final List<Object> values = new ArrayList<Object>(map.size());
        final StringBuilder columns = new StringBuilder();
        final StringBuilder placeholders = new StringBuilder();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (columns.length() > 0) {
                columns.append(", ");
                placeholders.append(", ");
            }

            columns.append(quote(entry.getKey()));
            placeholders.append("?");
            values.add(entry.getValue());
        }

        return update(String.format("INSERT INTO %s (%s) VALUES (%s)", tableName, columns, placeholders), values) > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> boolean update(String targetColumn, T targetValue, HashMap<String, Object> map) {
        final List<Object> values = new ArrayList<Object>(map.size() + 1);
        final StringBuilder assignments = new StringBuilder();

        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (assignments.length() > 0) {
                assignments.append(", ");
            }

            assignments.append(quote(entry.getKey())).append(" = ?");
            values.add(entry.getValue());
        }

        // The target value goes last because its "?" in WHERE follows all the SET placeholders.
        values.add(targetValue);

        // Returns false both on error and when no row has the target value.
        return update(String.format("UPDATE %s SET %s WHERE %s = ?", tableName, assignments, quote(targetColumn)), values) > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> boolean delete(String targetColumn, T targetValue) {
        final List<Object> values = new ArrayList<Object>(1);
        values.add(targetValue);

        return update(String.format("DELETE FROM %s WHERE %s = ?", tableName, quote(targetColumn)), values) > 0;
    }

    /**
     * Returns all rows of the table (SELECT *). The rows are read once and
     * kept until this object changes the table.
     *
     * @return a list of rows, each a map of column name to value; empty on errors
     */
    public synchronized List<HashMap<String, Object>> getCachedData() {
        // Callers share the cached list itself, so they must not change it.
        if (cachedData == null) {
            try {
                cachedData = query("SELECT * FROM " + tableName);
            } catch (Exception e) {
                // The cache stays null after a failure, so the next call queries again.
                logError(e);
                return new ArrayList<HashMap<String, Object>>();
            }
        }

        return cachedData;
    }

    /**
     * Runs a query and returns its rows, without the cache
     *
     * @param sql the SELECT statement
     * @return a list of rows, each a map of column name to value; empty on errors
     */
    public List<HashMap<String, Object>> getUncachedData(String sql) {
        try {
            return query(sql);
        } catch (Exception e) {
            logError(e);
            return new ArrayList<HashMap<String, Object>>();
        }
    }

    /**
     * Returns the values of a column, each as a string
     *
     * @param name the column name
     * @return the distinct values of that column that are not null
     */
    public Set<String> getColumn(String name) {
        // Values are compared as strings, in the order of their first row; for example, an Integer
        // 5 becomes "5".
        final Set<String> result = new LinkedHashSet<String>();

        for (HashMap<String, Object> row : getCachedData()) {
            final Object value = row.get(name);

            if (value != null) {
                result.add(value.toString());
            }
        }

        return result;
    }

    /**
     * Runs a query
     *
     * @param sql the SELECT statement
     * @return a list of rows, each a map of column label to value
     * @throws Exception if the connection or the query failed
     */
    private List<HashMap<String, Object>> query(String sql) throws Exception {
        final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();

        try (Connection connection = sqlHandler.getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            final ResultSetMetaData metaData = resultSet.getMetaData();

            while (resultSet.next()) {
                final HashMap<String, Object> row = new HashMap<String, Object>();

                // Labels are used so that aliases such as "AS total" become the keys. A repeated
                // label keeps the last column.
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                }

                rows.add(row);
            }
        }

        return rows;
    }

    /**
     * Runs a statement without parameters that changes the table (CREATE, DROP)
     *
     * @param sql the statement
     * @return <code>true</code> if the statement was run
     */
    private boolean execute(String sql) {
        try (Connection connection = sqlHandler.getConnection();
             Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        } finally {
            // The cache is dropped whether or not the statement succeeded.
            clearCache();
        }
    }

    /**
     * Runs a prepared statement that changes rows (INSERT, UPDATE, DELETE)
     *
     * @param sql    the statement with a "?" for each value
     * @param values the values in the order of the "?"
     * @return the number of rows changed, 0 on errors
     */
    private int update(String sql, List<Object> values) {
        try (Connection connection = sqlHandler.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameter indexes start at 1.
                statement.setObject(i + 1, toSqlValue(values.get(i)));
            }

            return statement.executeUpdate();
        } catch (Exception e) {
            logError(e);
            return 0;
        } finally {
            clearCache();
        }
    }

    /**
     * Forgets the cached rows
     */
    private synchronized void clearCache() {
        cachedData = null;
    }

    /**
     * Converts a value JDBC does not store as it is (an enum for example) to its string
     *
     * @param value the value
     * @return the value to give to the statement
     */
    private static Object toSqlValue(Object value) {
        // Any other type is passed as its toString(), so an enum is stored as text.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof java.util.Date) {
            return value;
        }

        return value.toString();
    }

    /**
     * Quotes a column name
     *
     * @param column the column name
     * @return the name in backticks
     */
    private static String quote(String column) {
        // A backtick inside the name is doubled: a`b becomes `a``b`.
        return "`" + column.replace("`", "``") + "`";
    }

    /**
     * Logs a database error of this table
     *
     * @param e the error
     */
    private void logError(Exception e) {
        // The message format gets the table name first, then the error message.
        Output.logError(String.format(ProWalls.getString("table.error"), tableName, e.getMessage()));
    }
}
