// Stand-in for the maker's analytics library (com.obdera.analysis): where the records are uploaded.
package com.obdera.analysis.c;

public class AnalysisConfig {
    private static boolean configured;
    private final String domain;

    /** @param domain the upload address the stored records are posted to */
    public AnalysisConfig(String domain) {
        this.domain = domain;
        if (domain != null && domain.length() > 0) configured = true;
    }

    /** True once the app has made a config with an upload address. */
    public static boolean isConfigured(android.content.Context context) {
        return configured;
    }

    public String getDomain() {
        return domain;
    }
}
