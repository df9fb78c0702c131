// Stand-in for the maker's gateway ("doorman") handlers: the account signed in on another device (gateway error -6). The sign-in service is not rebuilt; the event is logged.
package com.obdera.dlnet.doorman;

import com.obdera.base.tools.log.Logger2;

public class LoginConflictHandler {
    public void handle() {
        Logger2.error("doorman", "LoginConflictHandler: the account signed in on another device (gateway error -6)");
    }
}
