package com.obdera.startup.preference;

import com.obdera.framework.constants.AppFramePreference;

/**
 * 模块的相关配置数据：启动页的配置文件类
 */
public class StartupPreference extends AppFramePreference {
}
