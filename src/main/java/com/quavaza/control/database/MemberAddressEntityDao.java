/*
 * Maps MemberAddressEntity to and from one SQLite table through greenDAO's AbstractDao, with the
 * Long addressId as the key. The table layout, the Properties ordinals, the 1-based statement bind
 * indices and the cursor offsets all share one fixed column order. bindValues writes the 18
 * columns in that order, and both readEntity forms read them back in the same order. Nulls travel
 * as SQL NULL in both directions, and the two Boolean flags travel as the integers 1 and 0. After
 * an insert, updateKeyAfterInsert copies the row id into the entity, and getKey later supplies it
 * for updates and deletes by key.
 */
package com.quavaza.control.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_ADDRESS_ENTITY".
*/
public class MemberAddressEntityDao extends AbstractDao<MemberAddressEntity, Long> {

    /**
     * createTable and dropTable write this same name literally instead of using the constant, so
     * renaming the table means editing all three places.
     */
    public static final String TABLENAME = "MEMBER_ADDRESS_ENTITY";

    /**
     * Properties of entity MemberAddressEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set. Every ordinal here equals the cursor offset
         * that readEntity uses and is one less than the bind index in bindValues. For example, Lat
         * has ordinal 16, is read from column offset+16 and is bound at index 17.
         */
        public final static Property AddressId = new Property(0, Long.class, "addressId", true, "ADDRESS_ID");
        public final static Property ContactsPerson = new Property(1, String.class, "contactsPerson", false, "CONTACTS_PERSON");
        public final static Property ContactsPhone = new Property(2, String.class, "contactsPhone", false, "CONTACTS_PHONE");
        public final static Property CityId = new Property(3, Integer.class, "cityId", false, "CITY_ID");
        public final static Property CityName = new Property(4, String.class, "cityName", false, "CITY_NAME");
        public final static Property BuildingId = new Property(5, Integer.class, "buildingId", false, "BUILDING_ID");
        public final static Property BuildingName = new Property(6, String.class, "buildingName", false, "BUILDING_NAME");
        public final static Property BusinessId = new Property(7, Integer.class, "businessId", false, "BUSINESS_ID");
        public final static Property BusinessTitle = new Property(8, String.class, "businessTitle", false, "BUSINESS_TITLE");
        public final static Property BusinessContactsPerson = new Property(9, String.class, "businessContactsPerson", false, "BUSINESS_CONTACTS_PERSON");
        public final static Property BusinessContactsPhone = new Property(10, String.class, "businessContactsPhone", false, "BUSINESS_CONTACTS_PHONE");
        public final static Property AddressDesc = new Property(11, String.class, "addressDesc", false, "ADDRESS_DESC");
        public final static Property MemberId = new Property(12, Integer.class, "memberId", false, "MEMBER_ID");
        public final static Property AddressStatus = new Property(13, String.class, "addressStatus", false, "ADDRESS_STATUS");
        /**
         * Declared Boolean, but backed by an INTEGER column that holds 1 or 0.
         */
        public final static Property IsUse = new Property(14, Boolean.class, "isUse", false, "IS_USE");
        public final static Property PrevUse = new Property(15, Boolean.class, "prevUse", false, "PREV_USE");
        public final static Property Lat = new Property(16, Double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(17, Double.class, "lng", false, "LNG");
    };

    /**
     * Both the table config and the owning session are passed straight to AbstractDao.
     */
    public MemberAddressEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the row id itself, so inserting with
        // ADDRESS_ID unbound lets SQLite choose the next id. The column order here must stay in
        // step with Properties, bindValues and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_ADDRESS_ENTITY\" (" + //
                "\"ADDRESS_ID\" INTEGER PRIMARY KEY ," + // 0: addressId
                "\"CONTACTS_PERSON\" TEXT," + // 1: contactsPerson
                "\"CONTACTS_PHONE\" TEXT," + // 2: contactsPhone
                "\"CITY_ID\" INTEGER," + // 3: cityId
                "\"CITY_NAME\" TEXT," + // 4: cityName
                "\"BUILDING_ID\" INTEGER," + // 5: buildingId
                "\"BUILDING_NAME\" TEXT," + // 6: buildingName
                "\"BUSINESS_ID\" INTEGER," + // 7: businessId
                "\"BUSINESS_TITLE\" TEXT," + // 8: businessTitle
                "\"BUSINESS_CONTACTS_PERSON\" TEXT," + // 9: businessContactsPerson
                "\"BUSINESS_CONTACTS_PHONE\" TEXT," + // 10: businessContactsPhone
                "\"ADDRESS_DESC\" TEXT," + // 11: addressDesc
                "\"MEMBER_ID\" INTEGER," + // 12: memberId
                "\"ADDRESS_STATUS\" TEXT," + // 13: addressStatus
                "\"IS_USE\" INTEGER," + // 14: isUse
                "\"PREV_USE\" INTEGER," + // 15: prevUse
                "\"LAT\" REAL," + // 16: lat
                "\"LNG\" REAL);"); // 17: lng
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, execSQL raises an SQL error when the table is missing; with it the
        // call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_ADDRESS_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MemberAddressEntity entity) {
        // Bindings on a SQLiteStatement persist until cleared. Each null field below is simply
        // left unbound, so without this call it would keep a value bound earlier on the same
        // statement instead of becoming NULL.
        stmt.clearBindings();
 
        // Left unbound when null, so the insert writes NULL for the key and SQLite assigns a row
        // id. Bind indices start at 1, which is why ordinal 0 binds at index 1.
        Long addressId = entity.getAddressId();
        if (addressId != null) {
            stmt.bindLong(1, addressId);
        }
 
        String contactsPerson = entity.getContactsPerson();
        if (contactsPerson != null) {
            stmt.bindString(2, contactsPerson);
        }
 
        String contactsPhone = entity.getContactsPhone();
        if (contactsPhone != null) {
            stmt.bindString(3, contactsPhone);
        }
 
        // Integer values widen to long for bindLong and come back through getInt in readEntity.
        Integer cityId = entity.getCityId();
        if (cityId != null) {
            stmt.bindLong(4, cityId);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(5, cityName);
        }
 
        Integer buildingId = entity.getBuildingId();
        if (buildingId != null) {
            stmt.bindLong(6, buildingId);
        }
 
        String buildingName = entity.getBuildingName();
        if (buildingName != null) {
            stmt.bindString(7, buildingName);
        }
 
        Integer businessId = entity.getBusinessId();
        if (businessId != null) {
            stmt.bindLong(8, businessId);
        }
 
        String businessTitle = entity.getBusinessTitle();
        if (businessTitle != null) {
            stmt.bindString(9, businessTitle);
        }
 
        String businessContactsPerson = entity.getBusinessContactsPerson();
        if (businessContactsPerson != null) {
            stmt.bindString(10, businessContactsPerson);
        }
 
        String businessContactsPhone = entity.getBusinessContactsPhone();
        if (businessContactsPhone != null) {
            stmt.bindString(11, businessContactsPhone);
        }
 
        String addressDesc = entity.getAddressDesc();
        if (addressDesc != null) {
            stmt.bindString(12, addressDesc);
        }
 
        Integer memberId = entity.getMemberId();
        if (memberId != null) {
            stmt.bindLong(13, memberId);
        }
 
        String addressStatus = entity.getAddressStatus();
        if (addressStatus != null) {
            stmt.bindString(14, addressStatus);
        }
 
        // The flag is bound as 1L or 0L, and readEntity turns any nonzero stored value back into
        // true.
        Boolean isUse = entity.getIsUse();
        if (isUse != null) {
            stmt.bindLong(15, isUse ? 1L: 0L);
        }
 
        Boolean prevUse = entity.getPrevUse();
        if (prevUse != null) {
            stmt.bindLong(16, prevUse ? 1L: 0L);
        }
 
        // Indices 17 and 18 are the last two bindings and hold lat and lng as REAL values.
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(17, lat);
        }
 
        Double lng = entity.getLng();
        if (lng != null) {
            stmt.bindDouble(18, lng);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset. It checks isNull first so that a NULL
        // column yields null rather than whatever getLong returns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemberAddressEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 18 consecutive columns starting at offset, so a cursor whose
        // entity columns do not start at 0 can still be read. For example, with offset 4 the key
        // comes from column 4 and lng from column 21. Each column is checked with isNull so that
        // NULL becomes a null field.
        MemberAddressEntity entity = new MemberAddressEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // addressId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactsPerson
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contactsPhone
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // cityId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cityName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // buildingId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // buildingName
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // businessId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // businessTitle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // businessContactsPerson
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // businessContactsPhone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // addressDesc
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // memberId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // addressStatus
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // isUse
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // prevUse
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // lat
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17) // lng
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberAddressEntity entity, int offset) {
        // Overwrites every field of the given instance and sets a field to null wherever its
        // column is NULL, so nothing from the instance's earlier state survives.
        entity.setAddressId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactsPerson(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContactsPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCityId(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCityName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBuildingId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setBuildingName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBusinessId(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setBusinessTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBusinessContactsPerson(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBusinessContactsPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAddressDesc(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMemberId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setAddressStatus(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // The != 0 test mirrors the 1/0 encoding used in bindValues.
        entity.setIsUse(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setPrevUse(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setLat(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setLng(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MemberAddressEntity entity, long rowId) {
        // Writes the row id returned by the insert into the entity and returns the same value as
        // the key. An entity inserted with a null addressId therefore carries its assigned id
        // afterwards.
        entity.setAddressId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemberAddressEntity entity) {
        // Returns null both for a null entity and for an entity whose addressId is still null
        // because it has not been inserted.
        if(entity != null) {
            return entity.getAddressId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
