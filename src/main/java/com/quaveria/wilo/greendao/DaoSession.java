/*
 * Builds one greenDAO session over a database. The constructor takes the shared per-DAO configs,
 * makes a private copy of each with an identity scope of the requested type, creates the five DAOs
 * on those copies and registers each one under its entity class. Callers then fetch DAOs through
 * the getters. clear() empties the cached entities of every scope without touching any stored
 * rows.
 */
package com.quaveria.wilo.greendao;

import com.quaveria.wilo.api.authentication.oauth2.model.Token;
import com.quaveria.wilo.entities.City;
import com.quaveria.wilo.entities.Installation;
import com.quaveria.wilo.entities.Region;
import com.quaveria.wilo.entities.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig installationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig regionDaoConfig;
    private final DaoConfig tokenDaoConfig;

    private final InstallationDao installationDao;
    private final UserDao userDao;
    private final CityDao cityDao;
    private final RegionDao regionDao;
    private final TokenDao tokenDao;

    public DaoSession(Database database,
                      IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {

        super(database);

        // Cloning keeps this session's identity scope apart from the map's shared config, so two
        // sessions built from one map do not share cached entities. A DAO class missing from the
        // map makes get return null, and the clone then throws NullPointerException.
        installationDaoConfig = daoConfigMap.get(InstallationDao.class).clone();
        installationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(type);

        tokenDaoConfig = daoConfigMap.get(TokenDao.class).clone();
        tokenDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, because each DAO takes the
        // scope its config holds when it is built.
        installationDao = new InstallationDao(installationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        regionDao = new RegionDao(regionDaoConfig, this);
        tokenDao = new TokenDao(tokenDaoConfig, this);

        // Registering under the entity class lets the session's generic entity methods find the
        // matching DAO from an object's class.
        registerDao(Installation.class, installationDao);
        registerDao(User.class, userDao);
        registerDao(City.class, cityDao);
        registerDao(Region.class, regionDao);
        registerDao(Token.class, tokenDao);
    }

    /**
     * Dropping the cached objects makes later loads read rows afresh instead of returning
     * instances held from before the clear.
     */
    public void clear() {
        installationDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        cityDaoConfig.clearIdentityScope();
        regionDaoConfig.clearIdentityScope();
        tokenDaoConfig.clearIdentityScope();
    }

    public InstallationDao getInstallationDao() {
        return installationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public RegionDao getRegionDao() {
        return regionDao;
    }

    public TokenDao getTokenDao() {
        return tokenDao;
    }
}
