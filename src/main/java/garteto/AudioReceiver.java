package garteto;

/**
 * 音频口接收状态（没有解调器：只有帧头标志）
 */
public final class AudioReceiver {
    // 是否已收到读卡器应答的帧头；发送新帧时清零
    public static boolean recvHeaderData = false;

    /**
     * 发送帧长度字节高两位的标志：1 = 已收到上一应答的帧头
     */
    public static int getFrameFlag() {
        return recvHeaderData ? 1 : 0;
    }
}
