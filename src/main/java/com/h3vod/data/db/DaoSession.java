/*
 * greenDAO session of the VOD schema, written by hand in the form greenDAO 3.3.0 generates: holds
 * one DAO per entity over the session's identity scope.
 */
package com.h3vod.data.db;

import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Owns one DAO for each of the five entities, all sharing this session's database and identity
 * scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig vODKindDaoConfig;
    private final DaoConfig vODMovieDaoConfig;
    private final DaoConfig vODMovieUrlDaoConfig;
    private final DaoConfig vODMovieDetailDaoConfig;
    private final DaoConfig srcName2OthDaoConfig;

    private final VODKindDao vODKindDao;
    private final VODMovieDao vODMovieDao;
    private final VODMovieUrlDao vODMovieUrlDao;
    private final VODMovieDetailDao vODMovieDetailDao;
    private final SrcName2OthDao srcName2OthDao;

    /**
     * daoConfigMap comes from DaoMaster, whose constructor registers all five DAO classes; a class
     * missing from it would make config() throw on the null lookup.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        vODKindDaoConfig = config(daoConfigMap, VODKindDao.class, type);
        vODMovieDaoConfig = config(daoConfigMap, VODMovieDao.class, type);
        vODMovieUrlDaoConfig = config(daoConfigMap, VODMovieUrlDao.class, type);
        vODMovieDetailDaoConfig = config(daoConfigMap, VODMovieDetailDao.class, type);
        srcName2OthDaoConfig = config(daoConfigMap, SrcName2OthDao.class, type);

        vODKindDao = new VODKindDao(vODKindDaoConfig, this);
        vODMovieDao = new VODMovieDao(vODMovieDaoConfig, this);
        vODMovieUrlDao = new VODMovieUrlDao(vODMovieUrlDaoConfig, this);
        vODMovieDetailDao = new VODMovieDetailDao(vODMovieDetailDaoConfig, this);
        srcName2OthDao = new SrcName2OthDao(srcName2OthDaoConfig, this);

        // Mapping each entity class to its DAO lets the session's generic entity methods find the
        // right DAO for an object.
        registerDao(VODKind.class, vODKindDao);
        registerDao(VODMovie.class, vODMovieDao);
        registerDao(VODMovieUrl.class, vODMovieUrlDao);
        registerDao(VODMovieDetail.class, vODMovieDetailDao);
        registerDao(SrcName2Oth.class, srcName2OthDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // The master's config is cloned so every session gets its own identity scope instead of
        // sharing or changing the master's; for example, two sessions opened with
        // IdentityScopeType.Session cache their loaded entities separately.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Empties each DAO's identity scope, so entities loaded afterwards are read again from the
     * database instead of being returned from the session's cache. Rows already stored are not
     * touched.
     */
    public void clear() {
        vODKindDaoConfig.clearIdentityScope();
        vODMovieDaoConfig.clearIdentityScope();
        vODMovieUrlDaoConfig.clearIdentityScope();
        vODMovieDetailDaoConfig.clearIdentityScope();
        srcName2OthDaoConfig.clearIdentityScope();
    }

    public VODKindDao getVODKindDao() {
        return vODKindDao;
    }

    public VODMovieDao getVODMovieDao() {
        return vODMovieDao;
    }

    public VODMovieUrlDao getVODMovieUrlDao() {
        return vODMovieUrlDao;
    }

    public VODMovieDetailDao getVODMovieDetailDao() {
        return vODMovieDetailDao;
    }

    public SrcName2OthDao getSrcName2OthDao() {
        return srcName2OthDao;
    }
}
