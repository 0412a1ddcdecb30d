/*
 * Declares a single getter, through which implementers supply the OnlinePinConfig.
 */
package com.newland.me.module.emv;

import com.newland.mtype.module.common.emv.OnlinePinConfig;

/**
 * 提供交易所用的联机PIN配置（无则为null）。
 */
public interface PbocConfigProvider {
    OnlinePinConfig getOnlinePinConfig();
}
