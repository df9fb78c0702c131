// Stand-in for the maker's gateway ("doorman") handlers: the account is disabled (gateway error -13). The sign-in service is not rebuilt; the event is logged.
package com.obdera.dlnet.doorman;

import com.obdera.base.tools.log.Logger2;

public class AccountDisabledHandler {
    public void handle() {
        Logger2.error("doorman", "AccountDisabledHandler: the account is disabled (gateway error -13)");
    }
}
