/*
 * Manages shopping-cart rows in the SHOP_CAR table through one shared ShopCarDao, created on the
 * first getInstance call. Each row is tagged with a buy method. addShopCar stores one item as
 * SHOP_CAR_BUY and marks it selected, while addOneKeyShopCar maps WaterModule objects and stores
 * them as ONE_KEY_BUY. Both carts therefore share one table and are told apart by the BUY_METHOD
 * column in queries and deletes. IS_SELECTED drives the selected-item query and delete.
 */
package com.quavaza.control.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.quavaza.control.database.DaoMaster;
import com.quavaza.control.database.DaoSession;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.ShopCarDao;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.WaterModule;
import com.zalvinor.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * 购物车数据库操作辅助类
 */
public class ShopCarDBHelper {
    private static ShopCarDBHelper instance; //单例

    private static Context mContext;

    private static final String TAG = LogUtils.makeLogTag(ShopCarDBHelper.class.getSimpleName());

    private ShopCarDao shopCarDao;
    private ShopCarDataMapper shopCarDataMapper;

    /**
     * 有哪些购买方法
     */
    public final static int SHOP_CAR_BUY = 1; //购物车购买
    /**
     * These values are written to and matched against the BUY_METHOD column. Changing them would
     * leave rows already stored under the old values unmatched by the queries here.
     */
    public final static int ONE_KEY_BUY = 2; //一键下单购买

    private ShopCarDBHelper() {

    }

    public static ShopCarDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShopCarDBHelper();
            if (mContext == null) {
                mContext = context;
            }
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "radius.db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            DaoSession daoSession = daoMaster.newSession();
            instance.shopCarDao = daoSession.getShopCarDao();
            instance.shopCarDataMapper = new ShopCarDataMapper();
        }
        return instance;
    }

    public ShopCarDao getShopCarDao() {
        return shopCarDao;
    }

    /**
     * Replacing the DAO redirects every later operation of the shared instance to the new DAO.
     */
    public void setShopCarDao(ShopCarDao shopCarDao) {
        this.shopCarDao = shopCarDao;
    }

    /**
     * 添加单条社保项到数据库，这个社保项一定使用购物车购买
     */
    public void addShopCar(@NonNull ShopCar shopCar) {
        // Both flags are set before the existence check, so the update and insert paths both store
        // them. An existing row with the same productId is overwritten, which reselects it and
        // moves it to the cart-buy group. A null productId throws when it is unboxed for the
        // check.
        shopCar.setIsSelected(true); //默认设置为true，若用户取消勾选则为false
        shopCar.setBuyMethod(SHOP_CAR_BUY);
        if (isExist(shopCar.getProductId())) { //如果已经存在于数据库
            updateShopCar(shopCar);
        } else {
            shopCarDao.insert(shopCar);
            LogUtils.LOGD(TAG, "插入"+countRows());
        }
    }

    /**
     * 添加一个或者多个社保项到数据库中，这个社保项一定使用一键下单购买
     */
    public void addOneKeyShopCar(@NonNull List<WaterModule> waterModules) {
        // A null or empty mapped list stores nothing. Otherwise each mapped item is inserted
        // directly, tagged ONE_KEY_BUY.
        List<ShopCar> shopCars = shopCarDataMapper.transformWaterModuleList(waterModules);
        if (shopCars != null && !shopCars.isEmpty()) { //添加一键下单购物车
            for (int i = 0; i < shopCars.size(); i++) {
                ShopCar shopCar = shopCars.get(i);
                shopCar.setBuyMethod(ONE_KEY_BUY);
                shopCarDao.insert(shopCar);
            }
        }
    }

    /**
     * 更新某一条数据
     */
    public void updateShopCar(ShopCar entity) {
        shopCarDao.update(entity);
        LogUtils.LOGD(TAG, "更新"+countRows());
    }

    /**
     * 从数据库中清空被选择的所有社保项
     */
    public void deleteSelectedShopCar() {
        // The selection query does not filter on buy method, so selected rows of both kinds are
        // removed.
        List<ShopCar> shopCars = querySelectedShopCar();
        for (int i = 0; i < shopCars.size(); i++) {
            deleteShopCarByEntity(shopCars.get(i));
        }
        LogUtils.LOGD(TAG, "清空"+countRows());
    }

    /**
     * 从数据库中清空所有社保项
     */
    public void deleteAllShopCar() {
        // Removes every row, including both cart-buy and one-key rows.
        shopCarDao.deleteAll();
        LogUtils.LOGD(TAG, "清空"+countRows());
    }

    public void deleteShopCarByEntity(ShopCar entity) {
        shopCarDao.delete(entity);
        LogUtils.LOGD(TAG, "删除"+countRows());
    }

    /**
     * 从数据库中查询出要显示在购物车的所有社保项，使用购物车购买的
     */
    public List<ShopCar> queryShopCar() {
        QueryBuilder<ShopCar> queryBuilder = shopCarDao.queryBuilder();
        // Returns only cart-buy rows; one-key rows never appear here.
        queryBuilder.where(ShopCarDao.Properties.BuyMethod.eq(SHOP_CAR_BUY));
        List<ShopCar> shopCars = queryBuilder.list();
        return shopCars;
    }

    /**
     * 从数据库中查询出被勾选的社保项
     */
    public List<ShopCar> querySelectedShopCar() {
        QueryBuilder<ShopCar> queryBuilder = shopCarDao.queryBuilder();
        queryBuilder.where(ShopCarDao.Properties.IsSelected.eq(true));
        List<ShopCar> shopCars = queryBuilder.list();
        return shopCars;
    }

    /**
     * 从数据库中所有要显示在一键下单购物车的社保项删除
     */
    public void deleteOneKeyShopCar() {
        LogUtils.LOGD(TAG, "清空一键下单购物车前 "+countRows());
        QueryBuilder<ShopCar> queryBuilder = shopCarDao.queryBuilder();
        queryBuilder.where(ShopCarDao.Properties.BuyMethod.eq(ONE_KEY_BUY));
        List<ShopCar> shopCars = queryBuilder.list();
        // Rows are deleted one at a time through the DAO, each matched by its key.
        if (shopCars != null) {
            for (int i = 0; i < shopCars.size(); i++) {
                shopCarDao.delete(shopCars.get(i));
            }
            LogUtils.LOGD(TAG, "清空一键下单购物车后 "+countRows());
        }
    }

    /**
     * 从数据库中查询出要显示在一键下单购物车的所有社保项，使用一键下单购买的
     */
    public List<ShopCar> queryOneKeyShopCar() {
        QueryBuilder<ShopCar> queryBuilder = shopCarDao.queryBuilder();
        queryBuilder.where(ShopCarDao.Properties.BuyMethod.eq(ONE_KEY_BUY));
        List<ShopCar> shopCars = queryBuilder.list();
        return shopCars;
    }

    /**
     * 查询社保项是否在数据库中存在
     */
    public boolean isExist(long productId) {
        // Counts rows with this productId, the primary key, so the count is 0 or 1.
        QueryBuilder<ShopCar> qb = shopCarDao.queryBuilder();
        qb.where(ShopCarDao.Properties.ProductId.eq(productId));
        qb.buildCount().count();
        if (qb.buildCount().count() > 0) {
            return true; //该社保项已经存在
        }
        return false;
    }

    private long countRows()
    {
        QueryBuilder<ShopCar> qb = shopCarDao.queryBuilder();
        // Total row count for the log messages, with no filter.
        return qb.buildCount().count();
    }

}
