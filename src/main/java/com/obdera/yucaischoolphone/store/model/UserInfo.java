package com.obdera.yucaischoolphone.store.model;

/**
 * One courseware with stored (favourite) questions, as StoreListParser reads it and StoreDao keeps
 * it. The fields carry other values than their names: avatar is the courseID, token the cwID,
 * school the siteCwName, id the collectNum and name the siteCourseID.
 */
public class UserInfo {

    private String avatar;
    private String token;
    private String school;
    private String id;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
