/*
 * Runs AudioSender's playback loop on whatever thread executes it; run() returns only when
 * playLoop() returns.
 */
package com.newland.decoder;

/**
 * 播放线程：运行 AudioSender 的播放循环
 */
final class PlayTask implements Runnable {
    private final AudioSender sender;

    PlayTask(AudioSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.playLoop();
    }
}
