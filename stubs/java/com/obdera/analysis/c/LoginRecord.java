// Stand-in for the maker's analytics library (com.obdera.analysis): a login row.
package com.obdera.analysis.c;

public class LoginRecord extends BaseRecord {
    private String userName;

    public void setUserName(String userName) { this.userName = userName; }
}
