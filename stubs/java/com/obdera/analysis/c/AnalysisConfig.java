// Stand-in for the maker's analytics library (com.obdera.analysis): where the records are uploaded.
package com.obdera.analysis.c;

public class AnalysisConfig {
    private final String domain;

    /** @param domain the upload address the stored records are posted to */
    public AnalysisConfig(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }
}
