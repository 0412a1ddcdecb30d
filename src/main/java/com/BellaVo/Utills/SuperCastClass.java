package com.BellaVo.Utills;

// common super type of the beans handed to ApiResponseListner
public class SuperCastClass {
}
