package de.brilavex.prowalls.mysql;

import java.util.HashMap;

/**
 * Contract for a single table. Every operation reports its outcome as a boolean. Data maps use
 * column names as keys. update and delete select rows where targetColumn equals targetValue.
 * Create expects the table to be absent and drop expects it to exist, so exists() can guard both.
 */
public interface TableInterface {

    /**
     * Creates a non existing table (executes CREATE TABLE statement)
     *
     * @return True if the table is created successfully
     */
    public boolean create();

    /**
     * Checks if the table exists
     *
     * @return True if the table exists
     */
    public boolean exists();

    /**
     * Checks if the table is empty
     *
     * @return True if the table doesn't contain any rows
     */
    public boolean empty();

    /**
     * Drops an existing table (executes DROP TABLE statement)
     *
     * @return True if the table is dropped successfully
     */
    public boolean drop();

    /**
     * Inserts a data set to the table
     *
     * @param map Mapped data - keys are column names, values are data values
     * @return True if the data row is inserted, false otherwise
     */
    public boolean insert(HashMap<String, Object> map);

    /**
     * Updates data of a table entry.
     *
     * @param targetColumn  The target columns to update
     * @param targetValue   The target value to look for
     * @param map           Hash map object with data held in it
     * @param <T>           Type of the target value
     */
    public <T> boolean update(String targetColumn, T targetValue, HashMap<String, Object> map);

    /**
     * Deletes a table entry
     *
     * @param targetColumn  The target columns to delete from
     * @param targetValue   The target value to look for
     * @param <T>           Type of the target value
     * @return True if affected rows are more than one, false otherwise
     */
    public <T> boolean delete(String targetColumn, T targetValue);
}
