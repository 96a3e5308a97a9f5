// Stand-in for the UtoVR player SDK (not served): what a VR player asks of its host.
package com.utovr.player;

public interface UVPlayerCallBack {
    void createEnv();

    void updateProgress(long progress);
}
