/*
 * Lists DTH.operatorlist and writes the picked operator's name and code into DTH's static fields.
 */
package com.BellaVo.Activity;

import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.Fragments.DTH;

import java.util.List;

// DTH operator pick
public class SelectOperatorDTH extends SelectOperatorBase {

    @Override
    List<OperatorBean> operators() {
        return DTH.operatorlist;
    }

    @Override
    void picked(OperatorBean bean) {
        DTH.operatorName = bean.getOperatorName();
        DTH.operatorCode = bean.getOperatorCode();
    }
}
