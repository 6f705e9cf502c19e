/*
 * Maps the ShopCar entity to the SHOP_CAR SQLite table for greenDAO. Properties fixes each field's
 * column ordinal, Java type and column name. createTable and dropTable issue the DDL, and the bind
 * and read methods convert between entity fields and statement or cursor columns in that same
 * order. productId is the primary key, and after an insert the base DAO hands the new row id back
 * through updateKeyAfterInsert. A null field is left unbound, so it is stored as SQL NULL and
 * reads back as null.
 */
package com.quavaza.control.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "SHOP_CAR".
*/
public class ShopCarDao extends AbstractDao<ShopCar, Long> {

    public static final String TABLENAME = "SHOP_CAR";

    /**
     * Properties of entity ShopCar.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity reads at offset plus ordinal.
         * The boolean marks the primary key, which is true only here, on the INTEGER PRIMARY KEY
         * column that SQLite also uses as the row id.
         */
        public final static Property ProductId = new Property(0, Long.class, "productId", true, "PRODUCT_ID");
        public final static Property ProductTypeId = new Property(1, Integer.class, "productTypeId", false, "PRODUCT_TYPE_ID");
        public final static Property ProductName = new Property(2, String.class, "productName", false, "PRODUCT_NAME");
        public final static Property ProductFormat = new Property(3, String.class, "productFormat", false, "PRODUCT_FORMAT");
        public final static Property ProductDescPrice = new Property(4, String.class, "productDescPrice", false, "PRODUCT_DESC_PRICE");
        public final static Property ProductPrice = new Property(5, Double.class, "productPrice", false, "PRODUCT_PRICE");
        public final static Property ProductPicture = new Property(6, String.class, "productPicture", false, "PRODUCT_PICTURE");
        public final static Property ProductStatus = new Property(7, String.class, "productStatus", false, "PRODUCT_STATUS");
        public final static Property Num = new Property(8, Integer.class, "num", false, "NUM");
        /**
         * Stored as an INTEGER holding Date.getTime() milliseconds; for example, a Date 1500 ms
         * past the epoch is stored as 1500.
         */
        public final static Property Date = new Property(9, java.util.Date.class, "date", false, "DATE");
        /**
         * Stored as an INTEGER that bindValues writes as 1 for true and 0 for false.
         */
        public final static Property IsSelected = new Property(10, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property BusinessPid = new Property(11, Integer.class, "businessPid", false, "BUSINESS_PID");
        public final static Property BuyMethod = new Property(12, Integer.class, "buyMethod", false, "BUY_METHOD");
    }


    public ShopCarDao(DaoConfig config) {
        super(config);
    }
    
    public ShopCarDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "SHOP_CAR", so running
        // it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals and the bindValues indexes,
        // because both binding and reading go by position.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_CAR\" (" + //
                "\"PRODUCT_ID\" INTEGER PRIMARY KEY ," + // 0: productId
                "\"PRODUCT_TYPE_ID\" INTEGER," + // 1: productTypeId
                "\"PRODUCT_NAME\" TEXT," + // 2: productName
                "\"PRODUCT_FORMAT\" TEXT," + // 3: productFormat
                "\"PRODUCT_DESC_PRICE\" TEXT," + // 4: productDescPrice
                "\"PRODUCT_PRICE\" REAL," + // 5: productPrice
                "\"PRODUCT_PICTURE\" TEXT," + // 6: productPicture
                "\"PRODUCT_STATUS\" TEXT," + // 7: productStatus
                "\"NUM\" INTEGER," + // 8: num
                "\"DATE\" INTEGER," + // 9: date
                "\"IS_SELECTED\" INTEGER," + // 10: isSelected
                "\"BUSINESS_PID\" INTEGER," + // 11: businessPid
                "\"BUY_METHOD\" INTEGER);"); // 12: buyMethod
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of raising an
        // SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_CAR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ShopCar entity) {
        // A compiled statement can be reused for several entities. Clearing first makes any field
        // that is null now go in as NULL, instead of keeping the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so each field binds at its Property ordinal plus one:
        // productId at 1, buyMethod at 13. A null productId stays unbound, and SQLite then assigns
        // a fresh row id on insert.
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(1, productId);
        }
 
        Integer productTypeId = entity.getProductTypeId();
        if (productTypeId != null) {
            stmt.bindLong(2, productTypeId);
        }
 
        String productName = entity.getProductName();
        if (productName != null) {
            stmt.bindString(3, productName);
        }
 
        String productFormat = entity.getProductFormat();
        if (productFormat != null) {
            stmt.bindString(4, productFormat);
        }
 
        String productDescPrice = entity.getProductDescPrice();
        if (productDescPrice != null) {
            stmt.bindString(5, productDescPrice);
        }
 
        Double productPrice = entity.getProductPrice();
        if (productPrice != null) {
            stmt.bindDouble(6, productPrice);
        }
 
        String productPicture = entity.getProductPicture();
        if (productPicture != null) {
            stmt.bindString(7, productPicture);
        }
 
        String productStatus = entity.getProductStatus();
        if (productStatus != null) {
            stmt.bindString(8, productStatus);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(9, num);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are bound as epoch milliseconds, which readEntity turns back into a Date.
            stmt.bindLong(10, date.getTime());
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true binds 1 and false binds 0. readEntity treats any nonzero stored value as true.
            stmt.bindLong(11, isSelected ? 1L: 0L);
        }
 
        Integer businessPid = entity.getBusinessPid();
        if (businessPid != null) {
            stmt.bindLong(12, businessPid);
        }
 
        Integer buyMethod = entity.getBuyMethod();
        if (buyMethod != null) {
            stmt.bindLong(13, buyMethod);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; with offset 3, productId
        // is read from column 3 and buyMethod from column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopCar readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Each isNull check turns SQL NULL into
        // null instead of letting the typed getter produce a number or a Date.
        ShopCar entity = new ShopCar( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // productId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // productTypeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productFormat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productDescPrice
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // productPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productPicture
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // productStatus
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // num
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)), // date
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isSelected
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // businessPid
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // buyMethod
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopCar entity, int offset) {
        // Fills an existing entity in place with the same mapping as the constructor path. Every
        // field is overwritten, and any field whose column is NULL is set to null.
        entity.setProductId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductTypeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setProductName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductFormat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductDescPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductPrice(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setProductPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProductStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNum(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDate(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
        // A stored 1 reads as true and a stored 0 as false.
        entity.setIsSelected(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setBusinessPid(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setBuyMethod(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ShopCar entity, long rowId) {
        // Receives the row id SQLite assigned to the inserted row and writes it into productId, so
        // an entity inserted with a null id carries its new key afterwards. When productId was
        // bound, the row id equals it, because the column is INTEGER PRIMARY KEY.
        entity.setProductId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopCar entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getProductId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true permits update and other key-based writes on this table; they match rows
        // by productId.
        return true;
    }
    
}
