/*
 * Exposes four SQLite tables (address, business, shopcar and the order table named by
 * CommonContract.OrderCo.TABLE_NAME) through the ContentProvider calls query, insert, update,
 * delete and getType. Each call runs its URI through the shared static sUriMatcher. A bare table
 * path maps to an ALL code and a path with one extra segment maps to a SINGLE code, and the call
 * then switches on that code to pick the table. For SINGLE codes the extra segment becomes a key
 * condition (_id, or goodsId for shopcar) ahead of the caller's selection, and prependArg puts the
 * key's value first among the arguments. Every call gets its database from the helper made in
 * onCreate, and update and delete notify the content resolver.
 */
package com.zalvinor.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvinor.utils.LogUtils;

public class CommonProvider extends ContentProvider {
    private static final String TAG = LogUtils.makeLogTag(CommonProvider.class
            .getSimpleName());
    /**
     * Built once when the class loads. Every CRUD method and getType switch on its result, and a
     * URI that fits no pattern yields UriMatcher.NO_MATCH (-1), which lands in their default
     * branches.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Assigned in onCreate, which the framework runs before the other calls, and shared by all
     * reads and writes.
     */
    private CommonDatabase sqliteOpenHelper;
    //URI常量
    private static final int ADDRESS_ALL = 100;//匹配地址列表所有
    private static final int ADDRESS_SINGLE = 101;//地址单条记录

    private static final int BUSINESS_ALL = 103;//商户列表
    private static final int BUSINESS_SINGLE = 104;

    private static final int SHOPCAR_ALL = 105;//购物车列表
    private static final int SHOPCAR_SINGLE = 106;//单个购物车

    private static final int ORDER_ALL = 107;
    private static final int ORDER_SINGLE = 108;

    /**
     * 构建Uri匹配器
     */
    private static UriMatcher buildUriMatcher() {
        // Rooted at NO_MATCH, so any URI not added below returns -1 from match.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Only URIs with this authority can match; any other authority gives NO_MATCH.
        final String authority = "com.radius_circle";

        //地址
        matcher.addURI(authority, "address",
                CommonProvider.ADDRESS_ALL);//匹配地址列表
        matcher.addURI(authority, "address" + "/*",
                CommonProvider.ADDRESS_SINGLE);//匹配key值的单个地址

        //商户
        matcher.addURI(authority, "business",
                CommonProvider.BUSINESS_ALL);//全部商户
        matcher.addURI(authority, "business" + "/*",
                CommonProvider.BUSINESS_SINGLE);//单个商户

        //商品购物车
        matcher.addURI(authority, "shopcar",
                CommonProvider.SHOPCAR_ALL);//全部的购物车
        matcher.addURI(authority, "shopcar" + "/*",
                CommonProvider.SHOPCAR_SINGLE);//单个购物车属性

        //最近下单
        matcher.addURI(authority, CommonContract.OrderCo.TABLE_NAME,
                CommonProvider.ORDER_ALL);//全部订单
        // This path comes from the contract constant rather than a literal, so changing TABLE_NAME
        // also changes the order URIs that match.
        matcher.addURI(authority, CommonContract.OrderCo.TABLE_NAME + "/*",
                CommonProvider.ORDER_SINGLE);//单个订单

        return matcher;
    }

    @Override
    public boolean onCreate() {
        sqliteOpenHelper = new CommonDatabase(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase sqLiteDatabase = sqliteOpenHelper
                .getReadableDatabase();
        // No grouping or group filter is applied to any query.
        final String groupBy = null;
        final String having = null;
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
        LogUtils.LOGD(TAG, "query ----->>> " + sUriMatcher.match(uri));

        // For single-row codes the key in the URI is added as a condition, which the caller's
        // selection further narrows.
        switch (sUriMatcher.match(uri)) {
            case ADDRESS_ALL:
                sqLiteQueryBuilder.setTables("address");
                break;
            case ADDRESS_SINGLE:
                sqLiteQueryBuilder.setTables("address");
                // The builder puts this appended clause before the caller's selection and joins
                // them with AND, so the key's placeholder is the first "?" and its value must come
                // first. For example, address/5 with selection "name=?" and args ["a"] queries
                // roughly "(_id=?) AND (name=?)" with ["5","a"].
                sqLiteQueryBuilder.appendWhere("_id=?");
                selectionArgs = prependArg(uri.getPathSegments().get(1), selectionArgs);
                break;

            // There is no break here, so control falls into BUSINESS_ALL, which sets the table for
            // both codes; the same pattern is used for shopcar and orders below.
            case BUSINESS_SINGLE:
                sqLiteQueryBuilder.appendWhere("_id=?");
                selectionArgs = prependArg(uri.getPathSegments().get(1), selectionArgs);
            case BUSINESS_ALL:
                sqLiteQueryBuilder.setTables("business");
                break;

            case SHOPCAR_SINGLE:
                // Shopcar rows are keyed by goodsId, not _id, so the segment in shopcar/<x> is
                // matched against goodsId.
                sqLiteQueryBuilder.appendWhere("goodsId=?");
                selectionArgs = prependArg(uri.getPathSegments().get(1), selectionArgs);
            case SHOPCAR_ALL:
                sqLiteQueryBuilder.setTables("shopcar");
                break;

            case ORDER_SINGLE:
                sqLiteQueryBuilder.appendWhere("_id=?");
                selectionArgs = prependArg(uri.getPathSegments().get(1), selectionArgs);
            case ORDER_ALL:
                sqLiteQueryBuilder.setTables(CommonContract.OrderCo.TABLE_NAME);
                LogUtils.LOGD(TAG, "查询订单表" + CommonContract.OrderCo.TABLE_NAME);
                break;

            default:
                break;
        }

        final Cursor cursor = sqLiteQueryBuilder.query(sqLiteDatabase,
                projection, selection, selectionArgs, groupBy, having,
                sortOrder);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        final String type;
        // List codes give a vnd.android.cursor.dir type and SINGLE codes give the matching
        // vnd.android.cursor.item type. An unknown URI throws instead of returning null.
        switch (sUriMatcher.match(uri)) {
            case ADDRESS_ALL:
                type = "vnd.android.cursor.dir/vnd.radius_circle.address";
                break;
            case ADDRESS_SINGLE:
                type = "vnd.android.cursor.item/vnd.radius_circle.address";
                break;
            case BUSINESS_ALL:
                type = "vnd.android.cursor.dir/vnd.radius_circle.business";
                break;
            case BUSINESS_SINGLE:
                type = "vnd.android.cursor.item/vnd.radius_circle.business";
                break;
            case SHOPCAR_ALL:
                type = "vnd.android.cursor.dir/vnd.radius_circle.shopcar";
                break;
            case SHOPCAR_SINGLE:
                type = "vnd.android.cursor.item/vnd.radius_circle.shopcar";
                break;
            case ORDER_ALL:
                type = "vnd.android.cursor.dir/vnd.radius_circle.order";
                break;
            case ORDER_SINGLE:
                type = "vnd.android.cursor.item/vnd.radius_circle.order";
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final SQLiteDatabase sqLiteDatabase = sqliteOpenHelper
                .getWritableDatabase();
        // Stays null when the URI is unmatched or the insert fails, so callers get null in both
        // cases.
        Uri insertUri = null;
        // With no null-column hack, an empty ContentValues cannot be inserted, and insert then
        // returns -1.
        String nullColumnHack = null;
        LogUtils.LOGD(TAG, "insert ----->>> " + sUriMatcher.match(uri));
        switch (sUriMatcher.match(uri)) {
            case ADDRESS_ALL:
            // Both codes insert into the same table. The key segment of a SINGLE URI is ignored,
            // and the row id comes from SQLite.
            case ADDRESS_SINGLE:
                long address_id = sqLiteDatabase.insert(
                        "address", nullColumnHack,
                        values);
                // SQLiteDatabase.insert returns -1 on error, so only a real row id builds the
                // result URI and triggers a notification. For example, id 12 gives CONTENT_URI
                // with "/12" appended.
                if (address_id > -1) {
                    insertUri = ContentUris.withAppendedId(
                            CommonContract.Address.CONTENT_URI, address_id);//封装成新的Uri
                    getContext().getContentResolver().notifyChange(insertUri, null);
                }
                break;

            case BUSINESS_ALL:
            case BUSINESS_SINGLE:
                long business_id = sqLiteDatabase.insert(
                        "business", nullColumnHack,
                        values);
                if (business_id > -1) {
                    insertUri = ContentUris.withAppendedId(
                            CommonContract.Business.CONTENT_URI, business_id);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                }
                break;

            case SHOPCAR_ALL:
            case SHOPCAR_SINGLE:
                long shopcar_id = sqLiteDatabase.insert(
                        "shopcar", nullColumnHack,
                        values);
                if (shopcar_id > -1) {
                    insertUri = ContentUris.withAppendedId(
                            CommonContract.ShopCar.CONTENT_URI, shopcar_id);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                }
                break;

            case ORDER_ALL:
            case ORDER_SINGLE:
                LogUtils.LOGD(TAG, "插入订单表 " + CommonContract.OrderCo.TABLE_NAME);
                long orderid = sqLiteDatabase.insert(CommonContract.OrderCo.TABLE_NAME, nullColumnHack, values);
                LogUtils.LOGD(TAG, "插入订单表 id " + orderid);
                if (orderid > -1) {
                    insertUri = ContentUris.withAppendedId(CommonContract.OrderCo.CONTENT_URI, orderid);
                    getContext().getContentResolver().notifyChange(insertUri, null);
                }
                break;
            default:
                //不支持的uri.
                break;
        }
        return insertUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase sqLiteDatabase = sqliteOpenHelper
                .getWritableDatabase();
        // Stays 0 for unmatched URIs, since no branch runs a delete.
        int delCount = 0;
        LogUtils.LOGD(TAG, "delete ----->>> " + sUriMatcher.match(uri));
        switch (sUriMatcher.match(uri)) {
            case ADDRESS_ALL:
                // A null selection deletes every row of the table.
                delCount = sqLiteDatabase.delete(
                        "address", selection,
                        selectionArgs);
                break;

            case ADDRESS_SINGLE:
                String rowID = uri.getPathSegments().get(1);
                // Builds "_id=?" and, when the caller gave a selection, appends " AND
                // (selection)". For example, address/5 with "name=?" becomes "_id=? AND (name=?)"
                // with args ["5", ...caller args].
                selection = "_id"
                        + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                delCount = sqLiteDatabase.delete("address", selection,
                        prependArg(rowID, selectionArgs));
                break;
            case BUSINESS_ALL:
                delCount = sqLiteDatabase.delete(
                        "business", selection,
                        selectionArgs);
                break;

            case BUSINESS_SINGLE:
                String id = uri.getPathSegments().get(1);
                selection = "_id"
                        + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");

                delCount = sqLiteDatabase.delete(
                        "business", selection,
                        prependArg(id, selectionArgs));
                break;

            case SHOPCAR_ALL:
                delCount = sqLiteDatabase.delete("shopcar", selection, selectionArgs);
                break;

            case SHOPCAR_SINGLE:
                String cartId = uri.getPathSegments().get(1);
                // Shopcar uses goodsId as its key column, the same as in query and update.
                selection = "goodsId" + "=?" + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                delCount = sqLiteDatabase.delete("shopcar", selection, prependArg(cartId, selectionArgs));
                break;

            case ORDER_ALL:
                delCount = sqLiteDatabase.delete(CommonContract.OrderCo.TABLE_NAME, selection, selectionArgs);
                break;
            case ORDER_SINGLE:
                String orderId = uri.getPathSegments().get(1);
                selection = "_id" + "=?" + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                delCount = sqLiteDatabase.delete(CommonContract.OrderCo.TABLE_NAME, selection, prependArg(orderId, selectionArgs));
                break;
            default:
                //不支持的
                break;
        }
        // Notifies observers of the URI as given, whatever delCount is.
        getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase sqLiteDatabase = sqliteOpenHelper
                .getWritableDatabase();
        // Stays 0 for unmatched URIs.
        int updateResult = 0;
        LogUtils.LOGD(TAG, "update ----->>> " + sUriMatcher.match(uri));
        switch (sUriMatcher.match(uri)) {
            case ADDRESS_ALL:
                updateResult = sqLiteDatabase.update(
                        "address", values, selection,
                        selectionArgs);
                break;

            case ADDRESS_SINGLE:
                String rowID = uri.getPathSegments().get(1);
                // Same key-then-selection clause as in delete, so prependArg's ordering lines up
                // with the placeholders.
                selection = "_id"
                        + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                updateResult = sqLiteDatabase.update(
                        "address", values, selection,
                        prependArg(rowID, selectionArgs));
                break;

            case BUSINESS_ALL:
                updateResult = sqLiteDatabase.update(
                        "business", values, selection,
                        selectionArgs);
                break;

            case BUSINESS_SINGLE:
                String id = uri.getPathSegments().get(1);
                selection = "_id"
                        + "=?"
                        + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                updateResult = sqLiteDatabase.update(
                        "business", values, selection,
                        prependArg(id, selectionArgs));
                break;

            case SHOPCAR_ALL:
                updateResult = sqLiteDatabase.update("shopcar", values, selection, selectionArgs);
                break;
            case SHOPCAR_SINGLE:
                String goodsId = uri.getPathSegments().get(1);
                selection = "goodsId" + "=?" + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ")" : "");
                updateResult = sqLiteDatabase.update("shopcar", values, selection, prependArg(goodsId, selectionArgs));
                break;
            case ORDER_ALL:
                updateResult = sqLiteDatabase.update(CommonContract.OrderCo.TABLE_NAME, values, selection, selectionArgs);
                break;
            case ORDER_SINGLE:
                String orderId = uri.getPathSegments().get(1);
                // The clause is built inline here, in the same "_id=? AND (selection)" shape as
                // the other SINGLE cases.
                updateResult = sqLiteDatabase.update(CommonContract.OrderCo.TABLE_NAME, values,
                        "_id" + "=?" + (!TextUtils.isEmpty(selection) ? " AND ("
                                + selection + ")" : ""), prependArg(orderId, selectionArgs));
                break;
            default:

                break;
        }
        // Notifies on the request URI whatever updateResult is.
        getContext().getContentResolver().notifyChange(uri, null);
        return updateResult;
    }

    /**
     * Returns a new array with arg at index 0 followed by the caller's arguments. For example,
     * ("7", ["a","b"]) gives ["7","a","b"].
     */
    private static String[] prependArg(String arg, String[] selectionArgs) {
        // A null or empty input yields just the key, so the single placeholder still gets its
        // value.
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{arg};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = arg;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return args;
    }

}
