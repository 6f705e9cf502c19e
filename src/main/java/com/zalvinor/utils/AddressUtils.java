/*
 * Reads and updates saved addresses through the content provider at
 * CommonContract.Address.CONTENT_URI. Each query method opens a cursor, reads what it needs and
 * closes it, with insertAddress copying one cursor row into an Address object. Rows are ordered by
 * addressUseTimes and then _id, both descending. The first row is therefore the most used address
 * and, among ties, the one with the highest id. updateAddress is the only writer here: it bumps
 * the use count and stamps the last-use time, which is what moves an address up that order.
 */
package com.zalvinor.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zalvinor.pojo.member.Address;
import com.zalvinor.provider.CommonContract;

import java.util.Date;

public class AddressUtils {

	/**
	 * 查询地址数量
	 * @param context
	 * @return
	 */
	public static int queryAddressCount(Context context){
    	int result = 0;

    	Uri uri = CommonContract.Address.CONTENT_URI; 
    	String[] projection = null  ; 
    	String selection = null; 
    	String[] selectionArgs = null; 
    	// The order has no effect on the row count; a null cursor gives 0.
    	String sortOrder = "addressUseTimes DESC , _id DESC";
    	ContentResolver cr = context.getContentResolver();  
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		if(cursor!=null){
			result = cursor.getCount();
			cursor.close();
		}
        return result;
    }  
	
	
	/**
	 * 查询地址是否存在
	 * @param context
	 * @return
	 */
	public static boolean queryAddressIsExist(Context context, int addressID){
    	boolean result = false;
    	
    	Uri uri = CommonContract.Address.CONTENT_URI; 
    	String[] projection = null  ; 
    	String selection = null; 
    	String[] selectionArgs = null; 
    	String sortOrder = "addressUseTimes DESC , _id DESC";
    	ContentResolver cr = context.getContentResolver();  
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		if(cursor!=null){
			// Walks the rows and compares ids in Java rather than filtering in the query, stopping
			// at the first match.
			while (cursor.moveToNext()) {
				int idCol = cursor.getColumnIndex("_id");
				int id = cursor.getInt(idCol);
				if(addressID == id){
					result = true;
					break;
				}
			}
			cursor.close();
		}
        return result;
    }  
	
	
	/**
	 * 查询使用次数最多的地址
	 * @param context
	 * @return
	 */
	public static Address queryMostTimesAddress(Context context){
    	Address address = null;
    	
    	Uri uri = CommonContract.Address.CONTENT_URI; 
    	String[] projection = null  ; 
    	String selection = null; 
    	String[] selectionArgs = null; 
    	String sortOrder = "addressUseTimes DESC , _id DESC";
    	ContentResolver cr = context.getContentResolver();  
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		if(cursor!=null){
			// Only the first row is read. Example: use counts of 3 for id 5 and 3 for id 8 return
			// id 8; no rows returns null.
			if (cursor.moveToNext()) {  
				address = new Address();
				address = insertAddress(address,cursor);
			}
        	cursor.close();
		}
        return address;
    }  
	
	/**
	 * 通过ID查询Addresss
	 * @param context
	 * @param id
	 * @return
	 */
	public static Address queryAddressById(Context context, int id){
		Address address = null;
    	
    	Uri uri = CommonContract.Address.CONTENT_URI; 
    	String[] projection = null  ; 
    	String selection = "_id = ?"; 
    	// The id is bound as a string argument to the _id = ? placeholder.
    	String[] selectionArgs = new String[] { String.valueOf(id) }; 
    	String sortOrder = null;
    	ContentResolver cr = context.getContentResolver();  
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		if(cursor!=null){
			// Only the first matching row is used; no match returns null.
			if (cursor.moveToNext()) {  
				address = new Address();
				address = insertAddress(address, cursor);
			}
        	cursor.close();
		}
        return address;
	}
	
	/**
	 * 构建地址对象
	 * @param address 实例
	 * @param cursor 游标
	 * @return Address 地址
	 */
	public static Address insertAddress(Address address,Cursor cursor){
		// The cursor must already sit on a row. Columns are looked up by name, and each query here
		// passes a null projection, which returns all columns.
		int idCol = cursor.getColumnIndex("_id");
		int provinceCol = cursor.getColumnIndex("addressProvince");
		int cityCol = cursor.getColumnIndex("addressCity");
		int districtCol = cursor.getColumnIndex("addressCanton");
		int streetCol = cursor.getColumnIndex("addressStreet");
		int nameCol = cursor.getColumnIndex("addressUserName");
		int phoneCol = cursor.getColumnIndex("addressUserPhone");
		int fullAddressCol = cursor.getColumnIndex("addressFull");
		int userTimesCol = cursor.getColumnIndex("addressUseTimes");
		
		// Fills and returns the same object that was passed in.
		address.setId(cursor.getInt(idCol));
		address.setProvince(cursor.getString(provinceCol));
		address.setCity(cursor.getString(cityCol));
		address.setDistrict(cursor.getString(districtCol));
		address.setStreet(cursor.getString(streetCol));
		address.setName(cursor.getString(nameCol));
		address.setPhone(cursor.getString(phoneCol));
		address.setFullAddress(cursor.getString(fullAddressCol));
		address.setUserTimes(cursor.getInt(userTimesCol));
		
		return address;
	}
	
	/**
     * 更新地址的使用时间和次数
     * @param context
     */
	public static void updateAddress(Context context, Address address){
		// A null address is ignored without error.
		if(address != null){
			Uri uri = CommonContract.Address.CONTENT_URI;  
	        ContentValues contentValues = new ContentValues();  
	        // Last use time is stored as milliseconds since the epoch.
	        contentValues.put("addressLastUseTime", new Date().getTime());
	        // The new count is the object's own count plus one, not a value re-read from the
	        // provider, so two calls with the same object store the same count. Example: userTimes
	        // 4 stores 5.
	        contentValues.put("addressUseTimes", address.getUserTimes()+1);
	        String addresswhere = "_id = ? ";
	        String[] addressSelectionArgs = new String[] { String.valueOf(address.getId()) }; 
	        ContentResolver resolver = context.getContentResolver();
	        resolver.update(uri, contentValues, addresswhere, addressSelectionArgs);
		}
    }  
}
