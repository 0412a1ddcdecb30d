/*
 * Lists LandLine.operatorlist and stores the picked name and code in LandLine's static fields for
 * the fragment to show.
 */
package com.BellaVo.Activity;

import com.BellaVo.Beans.OperatorBean;
import com.BellaVo.Fragments.LandLine;

import java.util.List;

// Landline operator pick
public class SelectOperatorLandLine extends SelectOperatorBase {

    @Override
    List<OperatorBean> operators() {
        return LandLine.operatorlist;
    }

    @Override
    void picked(OperatorBean bean) {
        LandLine.operatorName = bean.getOperatorName();
        LandLine.operatorCode = bean.getOperatorCode();
    }
}
