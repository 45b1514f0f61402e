/*
 * greenDAO DAO for VODMovie (table VODMOVIE), written by hand in the form greenDAO 3.3.0 generates.
 * A unique index on KID, PID, MID keeps one row per movie: re-inserting a fetched page fails
 * rather than duplicating rows, and the user database holds one history/favourite row per movie.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovie;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODMovie objects to VODMOVIE rows. KID, PID and MID identify a movie, and the remaining
 * columns are its title, image, play position and two flags.
 */
public class VODMovieDao extends AbstractDao<VODMovie, Long> {

    public static final String TABLENAME = "VODMOVIE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kid = new Property(1, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(2, int.class, "pid", false, "PID");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property PlayPos = new Property(6, int.class, "playPos", false, "PLAY_POS");
        /**
         * Both flags are Java booleans stored as INTEGER NOT NULL, with 1 for true and 0 for
         * false.
         */
        public final static Property IsHistory = new Property(7, boolean.class, "isHistory", false, "IS_HISTORY");
        public final static Property IsFav = new Property(8, boolean.class, "isFav", false, "IS_FAV");
    }

    public VODMovieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TITLE and IMG are the only nullable columns. All the int and boolean fields are NOT NULL
        // and are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"KID\" INTEGER NOT NULL ,\"PID\" INTEGER NOT NULL ," +
                "\"MID\" INTEGER NOT NULL ,\"TITLE\" TEXT,\"IMG\" TEXT,\"PLAY_POS\" INTEGER NOT NULL ," +
                "\"IS_HISTORY\" INTEGER NOT NULL ,\"IS_FAV\" INTEGER NOT NULL );");
        // The index reuses the same optional IF NOT EXISTS prefix, so createTable(db, true) on an
        // existing schema skips both statements without error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VODMOVIE_KID_PID_MID ON \"VODMOVIE\"" +
                " (\"KID\" ASC,\"PID\" ASC,\"MID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping a table also removes its indexes, so the unique index needs no
        // separate drop.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovie entity) {
        // Clearing the reused statement keeps a null title or img from inheriting the value of the
        // previously bound movie.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, SQLite picks the rowid. The unique index still rejects the row if its
        // KID, PID and MID match an existing row.
        if (id != null) stmt.bindLong(1, id);
        stmt.bindLong(2, entity.getKid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getMid());
        String title = entity.getTitle();
        if (title != null) stmt.bindString(5, title);
        String img = entity.getImg();
        if (img != null) stmt.bindString(6, img);
        stmt.bindLong(7, entity.getPlayPos());
        // SQLite has no boolean type, so the flag is written as 1 or 0 at index 8, which is the
        // position of IsHistory plus one.
        stmt.bindLong(8, entity.getIsHistory() ? 1L : 0L);
        // IsFav is stored the same way at index 9.
        stmt.bindLong(9, entity.getIsFav() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovie readEntity(Cursor cursor, int offset) {
        VODMovie entity = new VODMovie();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovie entity, int offset) {
        // Reads nine columns, offset through offset+8, in the order of the Properties positions.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPlayPos(cursor.getInt(offset + 6));
        // Any nonzero value reads as true, so the flag does not depend on the stored value being
        // exactly 1.
        entity.setIsHistory(cursor.getShort(offset + 7) != 0);
        entity.setIsFav(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovie entity, long rowId) {
        // Copies the SQLite rowid into the entity. This matters for movies inserted with a null
        // id, which are later updated to save play position or flags.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovie entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovie entity) {
        // The entity must not be null here, unlike in getKey. A movie that was never inserted or
        // loaded answers false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates, and each update rewrites all nine columns from the
        // entity.
        return true;
    }
}
