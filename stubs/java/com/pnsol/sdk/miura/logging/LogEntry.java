// Stand-in for the pnsol (Paynear) mPOS SDK (vendor, not on any registry): a log line kept by the SDK.
package com.pnsol.sdk.miura.logging;

public class LogEntry {
}
