package com.s.core.common;

import com.jalmezo.platform.common.DALLog;

/**
 * SDK日志，与DALLog相同
 */
public final class SLog extends DALLog
{
}
