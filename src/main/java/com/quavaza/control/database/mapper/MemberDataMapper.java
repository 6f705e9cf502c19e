package com.quavaza.control.database.mapper;

import com.quavaza.control.database.MemberCacheEntity;
import com.quavaza.pojo.MemberCache;
import com.zalvinor.utils.LogUtils;

/**
 * Mapper class used to transform {@link MemberCacheEntity} in the data layer 
 */
public class MemberDataMapper {
    
    private static final String TAG = LogUtils.makeLogTag(MemberDataMapper.class.getSimpleName());

    public MemberDataMapper() {
    }

    /**
     * Transform a {@link MemberCacheEntity} into a {@link MemberCache}.
     *
     * @param memberCacheEntity Object to be transformed.
     * @return {@link MemberCache} built from the given {@link MemberCacheEntity}.
     * @throws IllegalArgumentException if the given value is null.
     */
    public MemberCache transform(MemberCacheEntity memberCacheEntity) {
        if (memberCacheEntity == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        MemberCache memberCache = new MemberCache();
        memberCache.setName(memberCacheEntity.getName());
        memberCache.setPassword(memberCacheEntity.getPassword());
        // The stored text must exactly match a LoginPeople constant name, case included. Any other
        // text, including the "null" written for a missing value, makes valueOf throw
        // IllegalArgumentException. A null string throws NullPointerException.
        memberCache.setLoginPeople(MemberCache.LoginPeople.valueOf(memberCacheEntity.getLoginPeople()));
        
        return memberCache;
    }

    /**
     * Transform a {@link MemberCache} into an {@link MemberCacheEntity}.
     *
     * @param memberCache Object to be transformed.
     * @return {@link MemberCacheEntity} built from the given {@link MemberCache}.
     * @throws IllegalArgumentException if the given value is null.
     */
    public MemberCacheEntity transform(MemberCache memberCache) {
        if (memberCache == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        MemberCacheEntity memberCacheEntity = new MemberCacheEntity();
        memberCacheEntity.setName(memberCache.getName());
        memberCacheEntity.setPassword(memberCache.getPassword());
        // String.valueOf uses the enum's toString, and a null login people becomes the text
        // "null". The reverse transform can parse this back only when toString returns the
        // constant name.
        memberCacheEntity.setLoginPeople(String.valueOf(memberCache.getLoginPeople()));

        return memberCacheEntity;
    }
}
