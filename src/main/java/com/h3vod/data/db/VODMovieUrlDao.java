/*
 * greenDAO DAO for VODMovieUrl (table VODMOVIE_URL), written by hand in the form greenDAO 3.3.0
 * generates.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps VODMovieUrl objects to VODMOVIE_URL rows. Each row is one play URL of a movie, identified
 * by KID, PID and MID plus its URL_INDEX, together with saved playback progress.
 */
public class VODMovieUrlDao extends AbstractDao<VODMovieUrl, Long> {

    public static final String TABLENAME = "VODMOVIE_URL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Kid = new Property(1, int.class, "kid", false, "KID");
        public final static Property Pid = new Property(2, int.class, "pid", false, "PID");
        public final static Property Mid = new Property(3, int.class, "mid", false, "MID");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property UrlIndex = new Property(5, int.class, "urlIndex", false, "URL_INDEX");
        /**
         * Both progress fields are Java longs. They are bound with bindLong and read with getLong,
         * so values beyond the int range keep their full size.
         */
        public final static Property PlayProgress = new Property(6, long.class, "playProgress", false, "PLAY_PROGRESS");
        public final static Property PlayTotalProgress = new Property(7, long.class, "playTotalProgress", false, "PLAY_TOTAL_PROGRESS");
    }

    public VODMovieUrlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is false and the table already exists, SQLite raises an error. Unlike
     * VODMOVIE, this table gets no unique index, so repeated inserts can store duplicate rows.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // URL is the only nullable data column. The remaining columns come from primitives and are
        // declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_URL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"KID\" INTEGER NOT NULL ,\"PID\" INTEGER NOT NULL ," +
                "\"MID\" INTEGER NOT NULL ,\"URL\" TEXT,\"URL_INDEX\" INTEGER NOT NULL ," +
                "\"PLAY_PROGRESS\" INTEGER NOT NULL ,\"PLAY_TOTAL_PROGRESS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_URL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieUrl entity) {
        // Clears the reused statement so that a null url becomes NULL instead of the previous
        // entity's URL.
        stmt.clearBindings();
        Long id = entity.getId();
        // With a null id, SQLite assigns the rowid, and updateKeyAfterInsert copies it back.
        if (id != null) stmt.bindLong(1, id);
        // Bind index equals Property position plus one: Kid at position 1 binds at 2, and
        // PlayTotalProgress at position 7 binds at 8.
        stmt.bindLong(2, entity.getKid());
        stmt.bindLong(3, entity.getPid());
        stmt.bindLong(4, entity.getMid());
        String url = entity.getUrl();
        // A null url is left unbound, which stores NULL.
        if (url != null) stmt.bindString(5, url);
        stmt.bindLong(6, entity.getUrlIndex());
        // Both progress values are always bound, which satisfies their NOT NULL columns.
        stmt.bindLong(7, entity.getPlayProgress());
        stmt.bindLong(8, entity.getPlayTotalProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieUrl entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is null for a NULL _id and otherwise the stored long.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieUrl readEntity(Cursor cursor, int offset) {
        VODMovieUrl entity = new VODMovieUrl();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieUrl entity, int offset) {
        // Reads eight columns, offset through offset+7, in the order of the Properties positions.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setKid(cursor.getInt(offset + 1));
        entity.setPid(cursor.getInt(offset + 2));
        entity.setMid(cursor.getInt(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrlIndex(cursor.getInt(offset + 5));
        // getLong matches the long fields that bindValues wrote, so large progress values are read
        // back unchanged.
        entity.setPlayProgress(cursor.getLong(offset + 6));
        entity.setPlayTotalProgress(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieUrl entity, long rowId) {
        // Stores the rowid so that later progress updates of this object rewrite its own row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieUrl entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovieUrl entity) {
        // False for a URL entity that has not yet been inserted or loaded.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
