// Stand-in for the maker's base library (com.obdera.base): data settings an app hands to NetConfig.
package com.obdera.base.config.model;

public class DataConfig {
}
