/*
 * greenDAO DAO for VODMovieDetail (table VODMOVIE_DETAIL), written by hand in the form greenDAO
 * 3.3.0 generates. The page titles list is kept in one text column through its PropertyConverter.
 */
package com.h3vod.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieDetail.PageTitlesConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * Maps VODMovieDetail objects to VODMOVIE_DETAIL rows: nine optional text fields, a play URL count
 * and a list of page titles that is stored as one text column.
 */
public class VODMovieDetailDao extends AbstractDao<VODMovieDetail, Long> {

    public static final String TABLENAME = "VODMOVIE_DETAIL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Area = new Property(2, String.class, "area", false, "AREA");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property Year = new Property(4, String.class, "year", false, "YEAR");
        public final static Property Director = new Property(5, String.class, "director", false, "DIRECTOR");
        public final static Property Actor = new Property(6, String.class, "actor", false, "ACTOR");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property ImgUrl = new Property(8, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Duration = new Property(9, String.class, "duration", false, "DURATION");
        public final static Property PlayUrlNum = new Property(10, int.class, "playUrlNum", false, "PLAY_URL_NUM");
        /**
         * PageTitles is declared as String because that is its type in the column; in the entity
         * it is a List<String>, converted by pageTitlesConverter.
         */
        public final static Property PageTitles = new Property(11, String.class, "pageTitles", false, "PAGE_TITLES");
    }

    /**
     * There is one converter per DAO instance, used in both directions: in bindValues when writing
     * and in readEntity when reading.
     */
    private final PageTitlesConverter pageTitlesConverter = new PageTitlesConverter();

    public VODMovieDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * When ifNotExists is false and the table already exists, SQLite raises an error.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PLAY_URL_NUM is the only NOT NULL column besides the key, because it comes from a
        // primitive int; all the text columns may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"VODMOVIE_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY ,\"TITLE\" TEXT,\"AREA\" TEXT,\"LANGUAGE\" TEXT,\"YEAR\" TEXT," +
                "\"DIRECTOR\" TEXT,\"ACTOR\" TEXT,\"CONTENT\" TEXT,\"IMG_URL\" TEXT,\"DURATION\" TEXT," +
                "\"PLAY_URL_NUM\" INTEGER NOT NULL ,\"PAGE_TITLES\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VODMOVIE_DETAIL\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VODMovieDetail entity) {
        // The statement is reused between entities. Clearing it makes every null text field below
        // store NULL instead of a value left from the previous detail.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left as NULL so that SQLite assigns the rowid.
        if (id != null) stmt.bindLong(1, id);
        // The array order must follow Properties positions 1 to 9, because the loop turns each
        // array index into a bind index.
        String[] texts = {entity.getTitle(), entity.getArea(), entity.getLanguage(), entity.getYear(),
                entity.getDirector(), entity.getActor(), entity.getContent(), entity.getImgUrl(), entity.getDuration()};
        // Array index i binds at i+2 because bind indexes are one-based and the id takes index 1.
        // Title at i=0 binds at 2, and duration at i=8 binds at 10.
        for (int i = 0; i < texts.length; i++) {
            // A null entry is skipped, so its column stays NULL after the clear.
            if (texts[i] != null) stmt.bindString(i + 2, texts[i]);
        }
        // Index 11 comes directly after the last text column, which is index 10; PlayUrlNum has
        // position 10.
        stmt.bindLong(11, entity.getPlayUrlNum());
        // A null list is stored as NULL without calling the converter, and readEntity turns a NULL
        // back into null the same way.
        List<String> pageTitles = entity.getPageTitles();
        // The converter turns the whole list into one string for PAGE_TITLES at index 12.
        if (pageTitles != null) stmt.bindString(12, pageTitlesConverter.convertToDatabaseValue(pageTitles));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VODMovieDetail entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public VODMovieDetail readEntity(Cursor cursor, int offset) {
        VODMovieDetail entity = new VODMovieDetail();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VODMovieDetail entity, int offset) {
        // Reads twelve columns, offset through offset+11; the text columns go through readString
        // so that NULL stays null.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Title is at position 1 and so is read from offset+1; each following setter reads one
        // column further.
        entity.setTitle(readString(cursor, offset + 1));
        entity.setArea(readString(cursor, offset + 2));
        entity.setLanguage(readString(cursor, offset + 3));
        entity.setYear(readString(cursor, offset + 4));
        entity.setDirector(readString(cursor, offset + 5));
        entity.setActor(readString(cursor, offset + 6));
        entity.setContent(readString(cursor, offset + 7));
        entity.setImgUrl(readString(cursor, offset + 8));
        entity.setDuration(readString(cursor, offset + 9));
        // getInt needs no null check because the column is NOT NULL.
        entity.setPlayUrlNum(cursor.getInt(offset + 10));
        // The converter runs only on a non-NULL string, which mirrors the null skip in bindValues.
        entity.setPageTitles(cursor.isNull(offset + 11) ? null
                : pageTitlesConverter.convertToEntityProperty(cursor.getString(offset + 11)));
    }

    /**
     * Shared by the nine text columns. It gives null for a NULL column so that missing values do
     * not turn into text.
     */
    private static String readString(Cursor cursor, int index) {
        // The NULL check is done before getString, so a NULL column never reaches getString.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    protected final Long updateKeyAfterInsert(VODMovieDetail entity, long rowId) {
        // Stores the new rowid in the entity so that the same object can later be updated in
        // place.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VODMovieDetail entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VODMovieDetail entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates, and each update rewrites every column, including the
        // converted page titles.
        return true;
    }
}
