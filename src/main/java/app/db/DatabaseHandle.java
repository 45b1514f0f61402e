/*
 * The database field type of app.data.store.VodDatabase: the same marker as app.cache.db.DbSource
 * under the name that store uses; every use casts it to DaoSessionHolder.
 */
package app.db;

import app.cache.db.DbSource;

public interface DatabaseHandle extends DbSource {
}
