/*
 * greenDAO DAO for SrcName2Oth (table SRC_NAME2_OTH), written by hand in the form greenDAO 3.3.0
 * generates.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.SrcName2Oth;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SrcName2Oth objects to rows of SRC_NAME2_OTH for greenDAO, keyed by a nullable Long id that
 * SQLite fills in when a row is inserted without one.
 */
public class SrcName2OthDao extends AbstractDao<SrcName2Oth, Long> {

    public static final String TABLENAME = "SRC_NAME2_OTH";

    public static class Properties {
        /**
         * The first argument of each Property is its column position. Position 0 is read at cursor
         * offset+0 and bound at index 1, and SrcName is read at offset+1 and bound at index 2, so
         * Properties, bindValues and readEntity must be changed together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SrcName = new Property(1, String.class, "srcName", false, "SRC_NAME");
    }

    public SrcName2OthDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is true, the call does nothing if the table already exists. When it is
     * false, SQLite raises an error for an existing table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" INTEGER PRIMARY KEY is SQLite's alias for the rowid, so an insert that leaves the
        // id NULL gets the next rowid as its key.
        db.execSQL("CREATE TABLE " + constraint + "\"SRC_NAME2_OTH\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"SRC_NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SRC_NAME2_OTH\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SrcName2Oth entity) {
        // greenDAO reuses its compiled insert and update statements. Without this clear, a null
        // srcName would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound, which stores NULL and lets SQLite choose the key;
        // updateKeyAfterInsert then copies that key back into the entity.
        if (id != null) stmt.bindLong(1, id);
        String srcName = entity.getSrcName();
        if (srcName != null) stmt.bindString(2, srcName);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SrcName2Oth entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null here, not the 0 that getLong alone would return.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SrcName2Oth readEntity(Cursor cursor, int offset) {
        SrcName2Oth entity = new SrcName2Oth();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SrcName2Oth entity, int offset) {
        // Columns are read from offset onward because the entity's columns need not start at the
        // first column of the cursor.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSrcName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(SrcName2Oth entity, long rowId) {
        // Writing the row id back means a later update or delete of this same object finds its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SrcName2Oth entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SrcName2Oth entity) {
        // An entity built in memory and never inserted or loaded has a null id and answers false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
