package com.BellaVo.Beans;

import com.BellaVo.Utills.SuperCastClass;

// reply of APIInterface.authenticate
public class AuthenticateBean extends SuperCastClass {
}
