// Stand-in for the maker's analytics library (com.obdera.analysis): the login table.
package com.obdera.analysis.b;

import android.content.Context;

import com.obdera.analysis.c.LoginRecord;

public class LoginDao extends BaseDao<LoginRecord> {
    public LoginDao(Context context) {
        super(context, "login", LoginRecord.class);
    }
}
