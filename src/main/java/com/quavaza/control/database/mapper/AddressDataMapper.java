/*
 * Copies an address record field by field between the database entity MemberAddressEntity and the
 * MemberAddress object, in both directions. A list form turns stored entities into MemberAddress
 * objects. The class holds no state besides its log tag, so one instance can serve any number of
 * calls in any order. The three public methods share the name transform and are picked by the
 * argument's declared type. A bare null literal matches all three and does not compile, so a null
 * has to come through a typed variable.
 */
package com.quavaza.control.database.mapper;

import com.quavaza.control.database.MemberAddressEntity;
import com.quavaza.pojo.member.MemberAddress;
import com.zalvinor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressDataMapper {

    /**
     * Log tag built from the simple class name; only the entity-to-address direction writes a
     * debug line with it.
     */
    private static final String TAG = LogUtils.makeLogTag(AddressDataMapper.class.getSimpleName());
    

    public AddressDataMapper() {
    }

    /**
     * Transform a {@link MemberAddressEntity} into an {@link MemberAddress}.
     *
     * @param memberAddressEntity Object to be transformed.
     * @return {@link MemberAddress} built from the given {@link MemberAddressEntity}.
     * @throws IllegalArgumentException if the given value is null.
     */
    public MemberAddress transform(MemberAddressEntity memberAddressEntity) {
        // Logged before the null check, so a null argument still leaves this line in the debug log
        // before the exception is thrown.
        LogUtils.LOGD(TAG, "transform(MemberAddressEntity MemberAddressEntity)");
        if (memberAddressEntity == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        MemberAddress memberAddress = new MemberAddress();
        // The entity's addressId becomes the address id, and the reverse method maps id back to
        // addressId, so a round trip keeps the key.
        memberAddress.setId(memberAddressEntity.getAddressId());
        memberAddress.setContactsPerson(memberAddressEntity.getContactsPerson());
        memberAddress.setContactsPhone(memberAddressEntity.getContactsPhone());
        memberAddress.setCityId(memberAddressEntity.getCityId());
        memberAddress.setCityName(memberAddressEntity.getCityName());
        memberAddress.setBuildingId(memberAddressEntity.getBuildingId());
        memberAddress.setBuildingName(memberAddressEntity.getBuildingName());
        memberAddress.setBusinessId(memberAddressEntity.getBusinessId());
        memberAddress.setBusinessTitle(memberAddressEntity.getBusinessTitle());
        memberAddress.setBusinessContactsPerson(memberAddressEntity.getBusinessContactsPerson());
        memberAddress.setBusinessContactsPhone(memberAddressEntity.getBusinessContactsPhone());
        memberAddress.setAddressDesc(memberAddressEntity.getAddressDesc());
        memberAddress.setMemberId(memberAddressEntity.getMemberId());
        memberAddress.setAddressStatus(memberAddressEntity.getAddressStatus());
        // The entity side uses getIsUse/setIsUse while MemberAddress uses setUse/isUse; the
        // reverse method pairs them the other way, so the flag survives a round trip.
        memberAddress.setUse(memberAddressEntity.getIsUse());
        memberAddress.setPrevUse(memberAddressEntity.getPrevUse());
        memberAddress.setLat(memberAddressEntity.getLat());
        memberAddress.setLng(memberAddressEntity.getLng());

        return memberAddress;
    }

    /**
     * Transform a {@link MemberAddress} into an {@link MemberAddressEntity}.
     *
     * @param memberAddress Object to be transformed.
     * @return {@link MemberAddressEntity} built from the given {@link MemberAddress}.
     * @throws IllegalArgumentException if the given value is null.
     */
    public MemberAddressEntity transform(MemberAddress memberAddress) {
        if (memberAddress == null) {
            throw new IllegalArgumentException("Cannot transform a null value");
        }
        MemberAddressEntity memberAddressEntity = new MemberAddressEntity();
        memberAddressEntity.setAddressId(memberAddress.getId());
        memberAddressEntity.setContactsPerson(memberAddress.getContactsPerson());
        memberAddressEntity.setContactsPhone(memberAddress.getContactsPhone());
        memberAddressEntity.setCityId(memberAddress.getCityId());
        memberAddressEntity.setCityName(memberAddress.getCityName());
        memberAddressEntity.setBuildingId(memberAddress.getBuildingId());
        memberAddressEntity.setBuildingName(memberAddress.getBuildingName());
        memberAddressEntity.setBusinessId(memberAddress.getBusinessId());
        memberAddressEntity.setBusinessTitle(memberAddress.getBusinessTitle());
        memberAddressEntity.setBusinessContactsPerson(memberAddress.getBusinessContactsPerson());
        memberAddressEntity.setBusinessContactsPhone(memberAddress.getBusinessContactsPhone());
        memberAddressEntity.setAddressDesc(memberAddress.getAddressDesc());
        memberAddressEntity.setMemberId(memberAddress.getMemberId());
        memberAddressEntity.setAddressStatus(memberAddress.getAddressStatus());
        // Counterpart of the setUse(getIsUse()) pairing in the entity-to-address direction.
        memberAddressEntity.setIsUse(memberAddress.isUse());
        memberAddressEntity.setPrevUse(memberAddress.isPrevUse());
        memberAddressEntity.setLat(memberAddress.getLat());
        memberAddressEntity.setLng(memberAddress.getLng());

        return memberAddressEntity;
    }

    /**
     * Transform a Collection of {@link MemberAddressEntity} into a Collection of {@link MemberAddress}.
     *
     * @param memberAddressEntitys Object Collection to be transformed.
     * @return List of {@link MemberAddress}, empty if the given list is null or empty.
     */
    public List<MemberAddress> transform(List<MemberAddressEntity> memberAddressEntitys) {
        // Collects the converted results, which are MemberAddress objects.
        List<MemberAddress> MemberAddressEntitys;

        // Null and empty input both end in a new empty ArrayList, so callers never get null and
        // can add to the result; the input list is only read.
        if (memberAddressEntitys != null && !memberAddressEntitys.isEmpty()) {
            MemberAddressEntitys = new ArrayList<>();
            for (MemberAddressEntity memberAddressEntity : memberAddressEntitys) {
                // Each element goes through the single-entity transform, so a null element throws
                // IllegalArgumentException and no partial list is returned. For example, [a, null,
                // b] converts a, then fails on the second element.
                MemberAddressEntitys.add(transform(memberAddressEntity));
            }
        } else {
            MemberAddressEntitys = new ArrayList<>();
        }

        return MemberAddressEntitys;
    }

}
