/*
 * Orders a transaction's stages. next looks a stage up in a list it is given, so callers can run
 * defaultSteps or a custom order.
 */
package com.newland.me.module.emv;

import java.util.Arrays;
import java.util.List;

/**
 * emv交易的执行阶段。
 */
public enum TransStep {
    INIT, START, TRANSFER_CONFIRM, PROCESSING, COMPLETION, TRANSFER_RECONFIRM, ONLINE_REQUEST, SECOND_ISSUANCE, FINISHED;

    /**
     * 默认的执行阶段：开始、转账确认、处理、完成
     */
    public static List<TransStep> defaultSteps() {
        return Arrays.asList(START, TRANSFER_CONFIRM, PROCESSING, COMPLETION);
    }

    /**
     * 在给定阶段列表中的下一阶段；不在列表中的阶段（如INIT）从第一个开始，最后一个之后为null
     */
    public TransStep next(List<TransStep> steps) {
        int i = steps.indexOf(this);
        // An absent stage has index -1, so it yields the first entry. COMPLETION in the default
        // list yields null.
        return i + 1 < steps.size() ? steps.get(i + 1) : null;
    }
}
