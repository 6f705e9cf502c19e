/*
 * Mutable row object for the address table: a key, contact details, city, building, business and
 * member references, a status text, two usage flags and a pair of coordinates. Every field is a
 * boxed type, so each one can be null. MemberAddressEntityDao reads and writes them one column
 * each, in declaration order. An instance inserted with a null addressId gets the row id chosen by
 * the database written back into it by the DAO.
 */
package com.quavaza.control.database;

/**
 * Entity mapped to table "MEMBER_ADDRESS_ENTITY".
 */
public class MemberAddressEntity {

    /**
     * The primary key. Null means the row is not stored yet. The column is INTEGER PRIMARY KEY, so
     * SQLite picks the row id when this is left null on insert.
     */
    private Long addressId;
    private String contactsPerson;
    private String contactsPhone;
    private Integer cityId;
    private String cityName;
    private Integer buildingId;
    private String buildingName;
    private Integer businessId;
    private String businessTitle;
    private String businessContactsPerson;
    private String businessContactsPhone;
    private String addressDesc;
    private Integer memberId;
    private String addressStatus;
    /**
     * Both flags are stored by the DAO as 1 or 0 and read back as true for any nonzero value. Null
     * stays null, so unboxing a getter's result in a condition throws NullPointerException when
     * the flag is unset.
     */
    private Boolean isUse;
    private Boolean prevUse;
    /**
     * Stored in separate REAL columns, so either can be null while the other is set.
     */
    private Double lat;
    private Double lng;

    /**
     * Leaves every field null, the key included.
     */
    public MemberAddressEntity() {
    }

    /**
     * The arguments follow column order 0 to 17, exactly as readEntity passes them. Neighbouring
     * parameters often share a type: contactsPerson and contactsPhone are both String, and cityId,
     * buildingId and businessId are all Integer. A call that swaps two of them still compiles and
     * silently misplaces the values.
     */
    public MemberAddressEntity(Long addressId, String contactsPerson, String contactsPhone, Integer cityId, String cityName, Integer buildingId, String buildingName, Integer businessId, String businessTitle, String businessContactsPerson, String businessContactsPhone, String addressDesc, Integer memberId, String addressStatus, Boolean isUse, Boolean prevUse, Double lat, Double lng) {
        this.addressId = addressId;
        this.contactsPerson = contactsPerson;
        this.contactsPhone = contactsPhone;
        this.cityId = cityId;
        this.cityName = cityName;
        this.buildingId = buildingId;
        this.buildingName = buildingName;
        this.businessId = businessId;
        this.businessTitle = businessTitle;
        this.businessContactsPerson = businessContactsPerson;
        this.businessContactsPhone = businessContactsPhone;
        this.addressDesc = addressDesc;
        this.memberId = memberId;
        this.addressStatus = addressStatus;
        this.isUse = isUse;
        this.prevUse = prevUse;
        this.lat = lat;
        this.lng = lng;
    }

    public Long getAddressId() {
        return addressId;
    }

    public void setAddressId(Long addressId) {
        this.addressId = addressId;
    }

    public String getContactsPerson() {
        return contactsPerson;
    }

    public void setContactsPerson(String contactsPerson) {
        this.contactsPerson = contactsPerson;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public String getBusinessTitle() {
        return businessTitle;
    }

    public void setBusinessTitle(String businessTitle) {
        this.businessTitle = businessTitle;
    }

    public String getBusinessContactsPerson() {
        return businessContactsPerson;
    }

    public void setBusinessContactsPerson(String businessContactsPerson) {
        this.businessContactsPerson = businessContactsPerson;
    }

    public String getBusinessContactsPhone() {
        return businessContactsPhone;
    }

    public void setBusinessContactsPhone(String businessContactsPhone) {
        this.businessContactsPhone = businessContactsPhone;
    }

    public String getAddressDesc() {
        return addressDesc;
    }

    public void setAddressDesc(String addressDesc) {
        this.addressDesc = addressDesc;
    }

    public Integer getMemberId() {
        return memberId;
    }

    public void setMemberId(Integer memberId) {
        this.memberId = memberId;
    }

    public String getAddressStatus() {
        return addressStatus;
    }

    public void setAddressStatus(String addressStatus) {
        this.addressStatus = addressStatus;
    }

    /**
     * The DAO calls this and setIsUse by these bean-style names, so renaming either one means
     * updating the DAO too.
     */
    public Boolean getIsUse() {
        return isUse;
    }

    public void setIsUse(Boolean isUse) {
        this.isUse = isUse;
    }

    public Boolean getPrevUse() {
        return prevUse;
    }

    public void setPrevUse(Boolean prevUse) {
        this.prevUse = prevUse;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

}
