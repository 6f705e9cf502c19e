/*
 * Stores a cached member record in the radius.db database. addMember inserts a mapped
 * MemberCacheEntity, deleteMember removes every row, and queryMember maps back the first row or
 * returns null when the table is empty. The first getInstance call opens the database and keeps
 * the session's MemberCacheEntityDao and a mapper in one shared instance; later calls reuse it.
 * Each operation logs the current row count for debugging.
 */
package com.quavaza.control.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavaza.control.database.DaoMaster;
import com.quavaza.control.database.DaoSession;
import com.quavaza.control.database.MemberCacheEntity;
import com.quavaza.control.database.MemberCacheEntityDao;
import com.quavaza.control.database.mapper.MemberDataMapper;
import com.quavaza.pojo.MemberCache;
import com.zalvinor.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 会员数据库辅助类
 */
public class MemberDBHelper {
    private static MemberDBHelper instance; //单例

    private static Context mContext;

    private static final String TAG = LogUtils.makeLogTag(MemberDBHelper.class.getSimpleName());

    private MemberCacheEntityDao memberCacheEntityDao;

    private MemberDataMapper memberDataMapper;

    private MemberDBHelper() {

    }

    /**
     * Only the first call opens the database, with that call's context. Later calls return the
     * same instance.
     */
    public static MemberDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MemberDBHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "radius.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            instance.memberCacheEntityDao = daoSession.getMemberCacheEntityDao();
            instance.memberDataMapper = new MemberDataMapper();
        }
        return instance;
    }

    //添加
    public void addMember(MemberCache memberCache) {
        // Inserts without clearing earlier rows first. After repeated adds, queryMember returns
        // whichever row the unfiltered query lists first.
        memberCacheEntityDao.insert(memberDataMapper.transform(memberCache));
        LogUtils.LOGD(TAG, "添加 "+ countRows());
    }

    //删除
    public void deleteMember() {
        memberCacheEntityDao.deleteAll();
        LogUtils.LOGD(TAG, "删除 "+countRows());
    }

    //查询
    public MemberCache queryMember() {
        LogUtils.LOGD(TAG, "查询 "+countRows());
        QueryBuilder<MemberCacheEntity> qb = memberCacheEntityDao.queryBuilder();
        List<MemberCacheEntity> list = qb.list();
        // An empty table yields null, and the mapper is never called with null.
        return list != null && list.size() > 0 ? memberDataMapper.transform(list.get(0)) : null;
    }

    private long countRows()
    {
        QueryBuilder<MemberCacheEntity> qb = memberCacheEntityDao.queryBuilder();
        // With no where clause this is the total number of rows; it is used only in log messages.
        return qb.buildCount().count();
    }

}
