/*
 * Maps the configured domain property to site-specific codes. getCodeByType returns an int in
 * which the type argument matters for only one domain. getSiteCategoryId returns a category id
 * string for eight listed domains.
 */
package com.obdera.yucaischoolphone.faq.audio;

import com.obdera.frame.extra.BaseConfig;

/**
 * <p>
 * 按站点域名获取编号类
 */

public class SiteConfig {
    public static int getCodeByType(String type) {
        int code = -1;
        String domain = BaseConfig.getInstance().getConfig()
                .getProperty("domain");
        // Only the second branch reads type: "200" gives 3, "100" gives 2, and any other type
        // keeps -1. Every domain not matched in this chain gets 16.
        if (domain.equals("@site-d.example")) {
            code = 26;
        } else if (domain.equals("@site-b.example")) {
            if (type.equals("200")) {
                code = 3;
            } else if (type.equals("100")) {
                code = 2;
            }
        } else if (domain.equals("@site-g.example")
                || domain.equals("@site-f.example")) {
            code = 9;
        } else {
            code = 16;
        }

        return code;
    }

    /**
     * 在部分业务中需要访问categoryID 因为不同站对应的id不同 在此做出区分
     */
    public static String getSiteCategoryId() {
        // A domain that is not listed returns an empty string.
        String code = "";
        String domain = BaseConfig.getInstance().getConfig()
                .getProperty("domain");
        if (domain.equals("@site-a.example")) {
            code = "270";
        } else if (domain.equals("@site-b.example")) {
            code = "146";
        } else if (domain.equals("@site-c.example")) {
            code = "4";
        } else if (domain.equals("@site-d.example")) {
            code = "260";
        } else if (domain.equals("@site-e.example")) {
            code = "147";
        } else if (domain.equals("@site-f.example")) {
            code = "218";
        } else if (domain.equals("@site-g.example")) {
            code = "25";
        } else if (domain.equals("@site-h.example")) {
            code = "58";
        }
        return code;
    }
}
