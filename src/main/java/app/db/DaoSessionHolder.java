/*
 * app.cache.db.GreenDaoDb under the name app.data.store.VodDatabase and its parsers use: one named
 * SQLite file with its greenDAO session.
 */
package app.db;

import app.cache.db.GreenDaoDb;

public class DaoSessionHolder extends GreenDaoDb implements DatabaseHandle {
    public DaoSessionHolder(String dbName) {
        super(dbName);
    }
}
