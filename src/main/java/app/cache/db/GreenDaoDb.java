/*
 * Opens one named SQLite file through greenDAO's DevOpenHelper and exposes a DaoSession built on
 * its writable database. Every DAO call in VodDatabaseManager and the parsers goes through that
 * session field.
 */
package app.cache.db;

import com.h3vod.data.db.DaoMaster;
import com.h3vod.data.db.DaoSession;
import com.utils.AppMain;

public class GreenDaoDb implements DbSource {
    public DaoMaster writeMaster;
    public DaoMaster readMaster;
    public DaoSession session;
    public String dbName;

    public GreenDaoDb(String dbName){
        this.dbName = dbName;
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(AppMain.ctx(), dbName, null);
        writeMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        readMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
        session = writeMaster.newSession();
        readMaster.newSession();
    }

    @Override
    public String toString() {
        return String.format("GeenDaoDB[%s]", dbName);
    }
}
