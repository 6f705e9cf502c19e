/*
 * Defines the ContentProvider contract: one authority, a base content URI, and for each of four
 * tables (address, business, shopping cart, recent orders) a column-name interface plus a table
 * class. Each table class gives the table's CONTENT_URI, its list and item MIME types, and helpers
 * to append or read the path segment after the table path. Each table class implements its column
 * interface together with BaseColumns, so it exposes its column names and _ID. CommonDatabase
 * builds its tables from these same column constants, so renaming a constant changes the schema.
 */
package com.zalvinor.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.TextUtils;

/**
 * 通用的ContentProvider约定（URI、MIME类型与列名）
 *
 */
public class CommonContract {

	public static final String CONTENT_AUTHORITY = "com.radius_circle";

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://"
			+ CONTENT_AUTHORITY);

	private static final String PATH_ADDRESS = "address";

	private static final String PATH_BUSINESS = "business";

	private static final String PATH_SHOPCAR = "shopcar";
	
	/**
	 * Used both as the order path and as OrderCo.TABLE_NAME, while the order MIME types use
	 * "order" instead of this string.
	 */
	private static final String PATH_ORDER="recentOrder";
	
	public static Uri addCallerIsSyncAdapterParameter(Uri uri) {
		return uri.buildUpon()
				.appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
						"true").build();
	}

	/**
	 * A missing parameter makes getQueryParameter return null, and TextUtils.equals then gives
	 * false instead of throwing; any value other than the exact text "true" also gives false.
	 */
	public static boolean hasCallerIsSyncAdapterParameter(Uri uri) {
		return TextUtils.equals("true",
				uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
	}

	interface AddressColumns {

		/** 地址给出的全路径 **/
		public static final String ADDRESS_FULL = "addressFull";

		public static final String ADDRESS_USER_PROVINCE = "addressProvince";

		public static final String ADDRESS_USER_CITY = "addressCity";

		public static final String ADDRESS_USER_CANTON = "addressCanton";

		public static final String ADDRESS_USER_STREET = "addressStreet";

		public static final String ADDRESS_USER_NAME = "addressUserName";

		public static final String ADDRESS_USER_PHONE = "addressUserPhone";

		public static final String ADDRESS_ADD_TIME = "addressAddTime";

		public static final String ADDRESS_LAST_USER_TIME = "addressLastUseTime";

		public static final String ADDRESS_USE_TIMES = "addressUseTimes";

	}

	/**
	 * 地址信息表（历史）
	 * 
	 */
	public static class Address implements AddressColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_ADDRESS).build();

		/** MIME type for lists. */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_ADDRESS;
		/** MIME type for individual address. */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_ADDRESS;

		/** Build {@link Uri} for requested {@link #_ID}. */
		public static Uri buildAddressUri(String blockId) {
			return CONTENT_URI.buildUpon().appendPath(blockId).build();
		}

		/** Read {@link #_ID} from {@link Address} {@link Uri}. */
		public static String getAddressId(Uri uri) {
			// Index 1 is the segment after the table path, so this expects URIs shaped like those
			// from buildAddressUri; a bare CONTENT_URI has only one segment, and get(1) throws
			// IndexOutOfBoundsException.
			return uri.getPathSegments().get(1);
		}
	}

	interface BusinessColumns {

		/**
		 * Column "id" is distinct from BaseColumns._ID ("_id"), so each business row holds both
		 * the local autoincrement key and this id, which the database declares NOT NULL.
		 */
		public static final String Business_ID = "id";

		public static final String Business_LOGO = "businessLogo";

		public static final String Business_ADVANTAGE = "businessAdvantage";

		public static final String Business_TITLE = "businessTitle";

		public static final String Business_ARRIVAL_TIME = "arrivalTime";

		public static final String Business_RESPONSE_TIME = "responseTime";

		public static final String Business_COMMENT_AVERGAGE_GOOD = "goodCommentAverage";

		public static final String Business_COMPOSITE_SCORE = "compositeScore";

		public static final String Business_DISTANCE = "distance";

		public static final String Business_SENDPRICE = "sendPrice";

		public static final String Business_COMMENT_COUNT = "commentCount";

	}

	/**
	 * 商家信息表
	 * 
	 */
	public static class Business implements BusinessColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_BUSINESS).build();

		/** MIME type for lists. */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_BUSINESS;
		/** MIME type for individual business. */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_BUSINESS;

		/** Build {@link Uri} for requested {@link #Business_ID}. */
		public static Uri buildAddressUri(String blockId) {
			return CONTENT_URI.buildUpon().appendPath(blockId).build();
		}

		/** Read {@link #_ID} from {@link Business} {@link Uri}. */
		public static String getAddressId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}

	interface ShopCarColumns {

		public static final String SHOP_CAR_GOODS_ID = "goodsId";

		public static final String SHOP_CAR_GOODS_NAME = "goodsName";

		public static final String SHOP_CAR_GOODS_PRICE = "goodsPrice";

		public static final String SHOP_CAR_GOODS_TYPE_ID = "goodsTypeId";

		public static final String SHOP_CAR_GOODS_TYPE_NAME = "goodsTypeName";

		public static final String SHOP_CAR_BUSINESS_ID = "businessId";

		public static final String SHOP_CAR_BUSINESS_NAME = "businessName";

		/**
		 * The count is stored under the column name "choiceName", which the database declares
		 * INTEGER.
		 */
		public static final String SHOP_CAR_GOODS_NUM = "choiceName";

	}

	/**
	 * 购物车信息表
	 * 
	 */
	public static class ShopCar implements ShopCarColumns, BaseColumns {
		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_SHOPCAR).build();

		/** MIME type for lists. */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_SHOPCAR;
		/** MIME type for individual shopping cart entry. */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.radius_circle." + PATH_SHOPCAR;

		/** Build {@link Uri} for requested {@link #_ID}. */
		public static Uri buildAddressUri(String blockId) {
			return CONTENT_URI.buildUpon().appendPath(blockId).build();
		}

		/** Read {@link #_ID} from {@link ShopCar} {@link Uri}. */
		public static String getAddressId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}
	
	interface OrderColumns{
		/**订单类型**/
		public static final String ORDER_TYPE_ID="typeID";
		
		/**订单内容**/
		public static final String ORDER_ITEM_1="item1";
		public static final String ORDER_ITEM_2="item2";
		public static final String ORDER_ITEM_3="item3";
		public static final String ORDER_ITEM_4="item4";
		
		/**更改时间**/
		public static final String ORDER_TIME="time";
	}
	
	/**
	 * 历史订单信息表
	 * 
	 */
	public static class OrderCo implements OrderColumns, BaseColumns {
		/**
		 * Only this table class exposes TABLE_NAME; it is the same string as its path segment and
		 * as CommonDatabase.Tables.ORDER.
		 */
		public static final String TABLE_NAME = PATH_ORDER;

		public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon()
				.appendPath(PATH_ORDER).build();

		/** MIME type for lists. */
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.radius_circle.order";
		/** MIME type for individual order. */
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.radius_circle.order";

		/** Build {@link Uri} with the given path segment appended. */
		public static Uri buildAddressUri(String orderTime) {
			// Whatever string is passed becomes the segment that getAddressId reads back, here an
			// order time rather than an _ID.
			return CONTENT_URI.buildUpon().appendPath(orderTime).build();
		}

		/** Read {@link #_ID} from {@link OrderCo} {@link Uri}. */
		public static String getAddressId(Uri uri) {
			return uri.getPathSegments().get(1);
		}
	}
	
}
