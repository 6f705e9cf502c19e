/*
 * Builds one greenDAO session over a single SQLiteDatabase. For each of the three entity DAOs it
 * clones the shared config from the map, gives the clone an identity scope of the requested type,
 * builds the DAO on that clone and registers it by entity class. Callers then fetch the DAOs
 * through the getters. clear() empties the three identity scopes, so later loads read rows from
 * the database instead of returning objects cached by this session.
 */
package com.quavaza.control.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig memberAddressEntityDaoConfig;
    private final DaoConfig shopCarDaoConfig;
    private final DaoConfig memberCacheEntityDaoConfig;

    private final MemberAddressEntityDao memberAddressEntityDao;
    private final ShopCarDao shopCarDao;
    private final MemberCacheEntityDao memberCacheEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own copy of the config, so the identity scope set up next
        // belongs to this session only. If the map has no entry for a DAO class, get returns null
        // and the clone call throws.
        memberAddressEntityDaoConfig = daoConfigMap.get(MemberAddressEntityDao.class).clone();
        memberAddressEntityDaoConfig.initIdentityScope(type);

        shopCarDaoConfig = daoConfigMap.get(ShopCarDao.class).clone();
        shopCarDaoConfig.initIdentityScope(type);

        memberCacheEntityDaoConfig = daoConfigMap.get(MemberCacheEntityDao.class).clone();
        memberCacheEntityDaoConfig.initIdentityScope(type);

        memberAddressEntityDao = new MemberAddressEntityDao(memberAddressEntityDaoConfig, this);
        shopCarDao = new ShopCarDao(shopCarDaoConfig, this);
        memberCacheEntityDao = new MemberCacheEntityDao(memberCacheEntityDaoConfig, this);

        // Registering by entity class lets the base session's generic entity operations find the
        // matching DAO for an entity object.
        registerDao(MemberAddressEntity.class, memberAddressEntityDao);
        registerDao(ShopCar.class, shopCarDao);
        registerDao(MemberCacheEntity.class, memberCacheEntityDao);
    }
    
    public void clear() {
        memberAddressEntityDaoConfig.getIdentityScope().clear();
        shopCarDaoConfig.getIdentityScope().clear();
        memberCacheEntityDaoConfig.getIdentityScope().clear();
    }

    public MemberAddressEntityDao getMemberAddressEntityDao() {
        return memberAddressEntityDao;
    }

    public ShopCarDao getShopCarDao() {
        return shopCarDao;
    }

    public MemberCacheEntityDao getMemberCacheEntityDao() {
        return memberCacheEntityDao;
    }

}
