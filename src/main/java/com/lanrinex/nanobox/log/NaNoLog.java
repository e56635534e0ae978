package com.lanrinex.nanobox.log;

import com.galratro.core.utils.LogUtil;

/**
 * NaNoSDK 日志：与核心模块的 {@link LogUtil} 相同
 */
public class NaNoLog extends LogUtil {
}
