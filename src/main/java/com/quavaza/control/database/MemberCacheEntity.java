/*
 * Row object for the login cache table: a nullable Long id used as the key, plus a name, a
 * password and a login type, all kept as plain strings. MemberCacheEntityDao reads and writes the
 * four fields in declaration order, and after an insert it fills a null id with the row id.
 */
package com.quavaza.control.database;

/**
 * Entity mapped to table "MEMBER_CACHE_ENTITY".
 */
public class MemberCacheEntity {

    private Long id;
    private String name;
    private String password;
    /**
     * Holds the login type as text; MemberCache keeps the same field as its LoginPeople enum.
     */
    private String loginPeople;

    public MemberCacheEntity() {
    }

    public MemberCacheEntity(Long id, String name, String password, String loginPeople) {
        this.id = id;
        this.name = name;
        this.password = password;
        this.loginPeople = loginPeople;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginPeople() {
        return loginPeople;
    }

    public void setLoginPeople(String loginPeople) {
        this.loginPeople = loginPeople;
    }

}
