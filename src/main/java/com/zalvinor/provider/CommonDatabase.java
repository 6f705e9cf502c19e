/*
 * Opens the local SQLite file radius_circle.db at schema version 3 through SQLiteOpenHelper. The
 * helper calls onCreate the first time the file is opened and onUpgrade when the stored version is
 * lower. onCreate builds the four tables named in Tables from the column constants in
 * CommonContract. onUpgrade drops every table and rebuilds it, so any version change loses all
 * stored addresses, businesses, cart entries and recent orders.
 */
package com.zalvinor.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class CommonDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "radius_circle.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * wipes all four tables.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * These strings repeat the path segments in CommonContract as separate literals, so changing
	 * one side does not change the other.
	 */
	public interface Tables {
		String ADDRESS = "address";
		String BUSINESS = "business";
		String SHOPCAR = "shopcar";
		String ORDER="recentOrder";
	}

	public CommonDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Lets callers choose another file name or version; a higher version still goes through the
	 * same onUpgrade and drops all tables.
	 */
	public CommonDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Needs API level 11, where SQLiteOpenHelper gained this constructor; the handler is called
	 * when the database file is found to be corrupt.
	 */
	@TargetApi(11)
	public CommonDatabase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	/**
	 * IF NOT EXISTS makes each statement do nothing when its table already exists, so running
	 * onCreate again leaves those tables and their rows as they are. AUTOINCREMENT keeps SQLite
	 * from reusing the _id of a deleted row. Every address column is NOT NULL, so an insert that
	 * omits any of them fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建用户地址表
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ Tables.ADDRESS
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CommonContract.AddressColumns.ADDRESS_FULL + " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_PROVINCE
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_CITY
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_CANTON
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_STREET
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_NAME
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USER_PHONE
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_ADD_TIME
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_LAST_USER_TIME
				+ " TEXT NOT NULL,"
				+ CommonContract.AddressColumns.ADDRESS_USE_TIMES
				+ " INTEGER NOT NULL)");

		// 创建商家信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ Tables.BUSINESS
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CommonContract.BusinessColumns.Business_ID
				+ " INTEGER NOT NULL,"
				+ CommonContract.BusinessColumns.Business_ADVANTAGE
				+ " TEXT,"
				+ CommonContract.BusinessColumns.Business_ARRIVAL_TIME
				+ " TEXT,"
				+ CommonContract.BusinessColumns.Business_COMMENT_AVERGAGE_GOOD
				+ " TEXT,"
				+ CommonContract.BusinessColumns.Business_COMMENT_COUNT
				+ " INTEGER,"
				+ CommonContract.BusinessColumns.Business_COMPOSITE_SCORE
				+ " DOUBLE,"
				+ CommonContract.BusinessColumns.Business_DISTANCE+" TEXT,"
				+ CommonContract.BusinessColumns.Business_LOGO+" TEXT,"
				+ CommonContract.BusinessColumns.Business_RESPONSE_TIME+" TEXT,"
				+ CommonContract.BusinessColumns.Business_SENDPRICE+" TEXT,"
				+ CommonContract.BusinessColumns.Business_TITLE
				+ " TEXT)");
		
		// 创建购物车信息表
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ Tables.SHOPCAR
				+ " ("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_ID
				+ " INTEGER NOT NULL,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_NAME
				+ " TEXT,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_PRICE
				+ " DOUBLE,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_TYPE_ID
				+ " TEXT NOT NULL,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_TYPE_NAME
				+ " INTEGER,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_BUSINESS_ID
				+ " INTEGER,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_BUSINESS_NAME
				+" TEXT,"
				+ CommonContract.ShopCarColumns.SHOP_CAR_GOODS_NUM + " INTEGER)");
		
		// 创建最近的订单表
				db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ Tables.ORDER
						+ " ("
						+ BaseColumns._ID
						+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ CommonContract.OrderColumns.ORDER_TYPE_ID
						+ " INTEGER NOT NULL,"
						+ CommonContract.OrderColumns.ORDER_ITEM_1
						+ " TEXT,"
						+ CommonContract.OrderColumns.ORDER_ITEM_2
						+ " TEXT,"
						+ CommonContract.OrderColumns.ORDER_ITEM_3
						+ " TEXT,"
						+ CommonContract.OrderColumns.ORDER_ITEM_4
						+ " TEXT,"
						+ CommonContract.OrderColumns.ORDER_TIME
						+ " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must come first, because onCreate's IF NOT EXISTS would otherwise keep the old
		// tables with their old columns. oldVersion and newVersion are not read, so every upgrade,
		// for example 2 to 3, does the same full rebuild.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.ADDRESS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.BUSINESS);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.SHOPCAR);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.ORDER);
		onCreate(db);
	}
}
