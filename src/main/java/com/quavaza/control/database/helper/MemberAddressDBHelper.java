/*
 * Keeps member shipping addresses in the local radius.db database, converting between
 * MemberAddress objects and MemberAddressEntity rows through AddressDataMapper. The first
 * getInstance call opens the database, makes a session and stores its address DAO and a mapper in
 * one shared instance; later calls return that instance. Public methods map their argument and
 * delegate to private methods that work on entities. The in-use flag is maintained by rewriting it
 * on every stored address.
 */
package com.quavaza.control.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavaza.control.database.DaoMaster;
import com.quavaza.control.database.DaoSession;
import com.quavaza.control.database.MemberAddressEntity;
import com.quavaza.control.database.MemberAddressEntityDao;
import com.quavaza.control.database.mapper.AddressDataMapper;
import com.quavaza.pojo.member.MemberAddress;
import com.zalvinor.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 会员收货地址表
 */
public class MemberAddressDBHelper {
    private static MemberAddressDBHelper instance; //单例

    private static Context mContext;

    private static final String TAG = LogUtils.makeLogTag(MemberAddressDBHelper.class.getSimpleName());

    private MemberAddressEntityDao memberAddressEntityDao;
    private AddressDataMapper addressDataMapper;

    private MemberAddressDBHelper() {

    }

    /**
     * Only the first call builds the instance and opens the database, using that call's context.
     * Later calls skip the whole block and return the same instance whatever context they pass.
     */
    public static MemberAddressDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MemberAddressDBHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "radius.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            instance.memberAddressEntityDao = daoSession.getMemberAddressEntityDao();
            instance.addressDataMapper = new AddressDataMapper();
        }
        return instance;
    }

    /**
     * 查询地址信息
     */
    public List<MemberAddress> queryAddressList() {
        return addressDataMapper.transform(queryAddressListInner());
    }

    /**
     * 添加地址
     */
    public void addAddress(MemberAddress memberAddress) {
        addAddressInner(addressDataMapper.transform(memberAddress));
    }

    //更新地址
    public void updateAddress(MemberAddress memberAddress) {
        updateAddressInner(addressDataMapper.transform(memberAddress));
    }

    //删除地址
    public void deleteAddress(MemberAddress memberAddress) {
        deleteAddressInner(addressDataMapper.transform(memberAddress));
    }

    //将该条地址设置为当前正在使用
    public void setAddressIsCurrentUse(MemberAddress memberAddress) {
        // Rewrites every stored address so that afterwards only those whose addressId equals the
        // given id have the flag set; if none match, no address is in use. Comparing longValue()
        // compares numbers rather than boxed references. A null id on either side throws a
        // NullPointerException.
        List<MemberAddressEntity> memberAddressEntities = queryAddressListInner(); //所有地址
        for (int i = 0; i < memberAddressEntities.size(); i++) {
            MemberAddressEntity entity = memberAddressEntities.get(i);
            if (entity.getAddressId().longValue() == memberAddress.getId().longValue()) {
                entity.setIsUse(true);
            } else {
                entity.setIsUse(false); //其他所有地址全部设置为未使用
            }
            updateAddressInner(entity);
        }
    }

    //设置所有地址为不正在使用
    public void setAllAddressNotIsCurrentUse() {
        // Clears the flag on each stored address and writes it back; with an empty table nothing
        // is written.
        List<MemberAddressEntity> memberAddressEntities = queryAddressListInner(); //所有地址
        for (int i = 0; i < memberAddressEntities.size(); i++) {
            MemberAddressEntity entity = memberAddressEntities.get(i);
            entity.setIsUse(false);
            updateAddressInner(entity);
        }
    }

    //查找正在使用的地址
    public MemberAddress queryCurrentUseAddress() {
        MemberAddressEntity memberAddressEntity = queryCurrentUseAddressInner();
        // Returns null when no address is flagged, instead of passing null to the mapper.
        return memberAddressEntity != null ? addressDataMapper.transform(memberAddressEntity) : null;
    }

    /**
     * 删除所有地址 --- 会删除所有地址项
     */
    public void deleteAll() {
        memberAddressEntityDao.deleteAll();
    }

    /**
     * 查询会员所有收获地址
     */
    private List<MemberAddressEntity> queryAddressListInner() {
        QueryBuilder<MemberAddressEntity> qb = memberAddressEntityDao.queryBuilder();

        // No where clause is set, so this returns every row in the table.
        List<MemberAddressEntity> memberAddressEntities = qb.list();

        return memberAddressEntities;
    }

    /**
     * 如果该地址已经存在则更新，如果不存在则插入
     */
    private void addAddressInner(MemberAddressEntity entity) {
        // Insert-or-update keyed on addressId: a second add with the same id overwrites the stored
        // row instead of inserting another. A null addressId throws when it is unboxed for the
        // check.
        if (isExistAddress(entity.getAddressId())) {
            updateAddressInner(entity); //如果该地址已经存在则更新
        } else {
            memberAddressEntityDao.insert(entity);
        }
    }

    /**
     * 更新地址
     */
    private void updateAddressInner(MemberAddressEntity entity) {
        memberAddressEntityDao.update(entity);
    }

    /**
     * 删除该条地址
     */
    private void deleteAddressInner(MemberAddressEntity entity) {
        memberAddressEntityDao.delete(entity);
    }

    /**
     * 查询正在使用的地址 --- 因为正在使用的地址为一条，因此如果有多于一条正在使用的地址，也只取第一条
     */
    private MemberAddressEntity queryCurrentUseAddressInner() {
        QueryBuilder<MemberAddressEntity> qb = memberAddressEntityDao.queryBuilder();
        // Keeps only rows whose IsUse column matches true.
        qb.where(MemberAddressEntityDao.Properties.IsUse.eq(true));
        List<MemberAddressEntity> memberAddressEntities = qb.list();

        // When several rows are flagged, the first in the result list wins. An empty result gives
        // null.
        return (memberAddressEntities != null && memberAddressEntities.size() > 0 ? memberAddressEntities.get(0) : null);
    }

    /**
     * 查询地址是否存在
     */
    private boolean isExistAddress(long addressId) {
        QueryBuilder<MemberAddressEntity> qb = memberAddressEntityDao.queryBuilder();
        qb.where(MemberAddressEntityDao.Properties.AddressId.eq(addressId));
        qb.buildCount().count();
        // A count above zero means a row with this addressId is already stored.
        if (qb.buildCount().count() > 0) {
            return true; //该地址已经存在
        }
        return false;
    }

    public long queryAddresCount()
    {
        QueryBuilder<MemberAddressEntity> qb = memberAddressEntityDao.queryBuilder();
        // Counts every address row, because no where clause is set.
        return qb.buildCount().count();
    }

}
