/*
 * Serializable holder for one privacy item, a title and its rule text, with plain accessors. Both
 * fields stay null until set.
 */
package com.obdera.yucaischoolphone.phone.entity;

import java.io.Serializable;

public class PrivacyBean implements Serializable {
    private String privacyName;//隐私title
    private String privacyRule;//隐私规则

    public String getPrivacyName() {
        return privacyName;
    }

    public void setPrivacyName(String privacyName) {
        this.privacyName = privacyName;
    }

    public String getPrivacyRule() {
        return privacyRule;
    }

    public void setPrivacyRule(String privacyRule) {
        this.privacyRule = privacyRule;
    }
}
