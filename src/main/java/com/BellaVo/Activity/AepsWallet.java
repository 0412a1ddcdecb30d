package com.BellaVo.Activity;

// The AEPS wallet screen under the name Payout and ExpressDMR start it by
public class AepsWallet extends AepsActivity {
}
