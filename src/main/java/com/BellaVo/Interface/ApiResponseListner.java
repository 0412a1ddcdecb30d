/*
 * Callback with three outcomes: success carrying a token and payload, failure, or exception.
 */
package com.BellaVo.Interface;

import com.BellaVo.Utills.SuperCastClass;

public interface ApiResponseListner {

    void onSuccess(String Token, SuperCastClass superCastClass);
    void onFailure(String errorMsg);
    void onException(String exceptionMsg);
}
