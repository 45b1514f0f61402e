/*
 * greenDAO DAO for VODKind (table VODKIND), written by hand in the form greenDAO 3.3.0 generates.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODKind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODKind objects to rows of VODKIND. Every column except the id and NAME holds a Java int
 * that is stored NOT NULL.
 */
public class VODKindDao extends AbstractDao<VODKind, Long> {

    public static final String TABLENAME = "VODKIND";

    public static class Properties {
        /**
         * Only the id is a boxed Long, so it can be null before an insert; the other numeric
         * properties are primitives and always have a value.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kid = new Property(1, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(2, int.class, "pid", false, "PID");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property UiPageIndex = new Property(5, int.class, "uiPageIndex", false, "UI_PAGE_INDEX");
        public final static Property UiPageTotalNum = new Property(6, int.class, "uiPageTotalNum", false, "UI_PAGE_TOTAL_NUM");
        public final static Property CachePageIndex = new Property(7, int.class, "cachePageIndex", false, "CACHE_PAGE_INDEX");
        public final static Property CachePageMod = new Property(8, int.class, "cachePageMod", false, "CACHE_PAGE_MOD");
        public final static Property CachePageTotalNum = new Property(9, int.class, "cachePageTotalNum", false, "CACHE_PAGE_TOTAL_NUM");
        /**
         * The highest position is 10, so a VODKind row spans eleven cursor columns, offset through
         * offset+10, and eleven bind indexes, 1 through 11.
         */
        public final static Property TotalMovieNum = new Property(10, int.class, "totalMovieNum", false, "TOTAL_MOVIE_NUM");
    }

    public VODKindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is false and VODKIND already exists, SQLite raises an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The NOT NULL columns match the primitive fields. This is why readEntity reads them with
        // getInt and no null check, and why bindValues binds them unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"VODKIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"KID\" INTEGER NOT NULL ,\"PID\" INTEGER NOT NULL ," +
                "\"SORT\" INTEGER NOT NULL ,\"NAME\" TEXT,\"UI_PAGE_INDEX\" INTEGER NOT NULL ," +
                "\"UI_PAGE_TOTAL_NUM\" INTEGER NOT NULL ,\"CACHE_PAGE_INDEX\" INTEGER NOT NULL ," +
                "\"CACHE_PAGE_MOD\" INTEGER NOT NULL ,\"CACHE_PAGE_TOTAL_NUM\" INTEGER NOT NULL ," +
                "\"TOTAL_MOVIE_NUM\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table deletes every cached kind row. There is no migration step here, so
        // the row data is lost.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODKIND\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODKind entity) {
        // Clearing first matters because the statement is reused: a null name would otherwise keep
        // the name bound for the previous VODKind.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id stays NULL, so SQLite assigns the rowid on insert.
        if (id != null) stmt.bindLong(1, id);
        // Each bind index is the Property position plus one. For example, Kid at position 1 binds
        // at index 2, and TotalMovieNum at position 10 binds at index 11.
        stmt.bindLong(2, entity.getKid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getSort());
        String name = entity.getName();
        // NAME is the only nullable text column; leaving it unbound stores NULL.
        if (name != null) stmt.bindString(5, name);
        stmt.bindLong(6, entity.getUiPageIndex());
        stmt.bindLong(7, entity.getUiPageTotalNum());
        stmt.bindLong(8, entity.getCachePageIndex());
        stmt.bindLong(9, entity.getCachePageMod());
        stmt.bindLong(10, entity.getCachePageTotalNum());
        stmt.bindLong(11, entity.getTotalMovieNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODKind entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is null for a NULL _id and otherwise the stored long.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODKind readEntity(Cursor cursor, int offset) {
        VODKind entity = new VODKind();
        // Builds an empty VODKind and fills it through the three-argument readEntity, so the
        // column mapping lives in one place.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODKind entity, int offset) {
        // Each read offset is the Property position added to offset. For example, CachePageMod at
        // position 8 comes from offset+8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getInt(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        // The null check keeps a NULL NAME as null rather than whatever getString would give.
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUiPageIndex(cursor.getInt(offset + 5));
        entity.setUiPageTotalNum(cursor.getInt(offset + 6));
        entity.setCachePageIndex(cursor.getInt(offset + 7));
        entity.setCachePageMod(cursor.getInt(offset + 8));
        entity.setCachePageTotalNum(cursor.getInt(offset + 9));
        entity.setTotalMovieNum(cursor.getInt(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODKind entity, long rowId) {
        // Puts the new rowid into the entity so later updates and deletes target the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODKind entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODKind entity) {
        // False means the entity has no stored row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on this table, and bindValues then rewrites every
        // column of the row.
        return true;
    }
}
