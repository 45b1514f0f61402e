/*
 * Empty marker type for the two database fields; every use casts it to GreenDaoDb.
 */
package app.cache.db;

public interface DbSource {

}
