/*
 * Maps MemberCacheEntity to a four-column SQLite table through greenDAO's AbstractDao, keyed by
 * the Long id stored in the column _id. bindValues, readKey and both readEntity forms share one
 * column order, and each bind index is one higher than the matching cursor offset. Java null and
 * SQL NULL map to each other in both directions. An insert with a null id gets its row id written
 * back by updateKeyAfterInsert.
 */
package com.quavaza.control.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MEMBER_CACHE_ENTITY".
*/
public class MemberCacheEntityDao extends AbstractDao<MemberCacheEntity, Long> {

    /**
     * The SQL in createTable and dropTable spells the table name out itself, so this constant and
     * those strings must be changed together.
     */
    public static final String TABLENAME = "MEMBER_CACHE_ENTITY";

    /**
     * Properties of entity MemberCacheEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key property has ordinal 0, the primary-key flag set and the column name _id. The
         * other three ordinals are the cursor offsets that readEntity uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property LoginPeople = new Property(3, String.class, "loginPeople", false, "LOGIN_PEOPLE");
    };

    public MemberCacheEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert when it is left unbound. With
        // ifNotExists set, an existing table is kept instead of raising an error.
        db.execSQL("CREATE TABLE " + constraint + "\"MEMBER_CACHE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PASSWORD\" TEXT," + // 2: password
                "\"LOGIN_PEOPLE\" TEXT);"); // 3: loginPeople
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEMBER_CACHE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MemberCacheEntity entity) {
        // Clears the bindings first, so a null field, which is left unbound below, is written as
        // NULL rather than as a value left from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String password = entity.getPassword();
        // The password string is bound exactly as the entity holds it; this DAO does not transform
        // it in any way.
        if (password != null) {
            stmt.bindString(3, password);
        }
 
        String loginPeople = entity.getLoginPeople();
        if (loginPeople != null) {
            stmt.bindString(4, loginPeople);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the key at offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MemberCacheEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+3 into a new instance. For example, with offset 0
        // the id comes from column 0 and loginPeople from column 3.
        MemberCacheEntity entity = new MemberCacheEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // loginPeople
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MemberCacheEntity entity, int offset) {
        // Replaces all four fields on the given instance, nulls included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginPeople(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MemberCacheEntity entity, long rowId) {
        // Stores the database row id in the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MemberCacheEntity entity) {
        // Returns null for a null entity and also for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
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
