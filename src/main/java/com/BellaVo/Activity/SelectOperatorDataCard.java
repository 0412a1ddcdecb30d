/*
 * Lists Data.operatorlist and stores the picked name and code in Data's static fields for the
 * fragment to show.
 */
package com.BellaVo.Activity;

import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.Fragments.Data;

import java.util.List;

// Data card operator pick
public class SelectOperatorDataCard extends SelectOperatorBase {

    @Override
    List<OperatorBean> operators() {
        return Data.operatorlist;
    }

    @Override
    void picked(OperatorBean bean) {
        Data.operatorName = bean.getOperatorName();
        Data.operatorCode = bean.getOperatorCode();
    }
}
