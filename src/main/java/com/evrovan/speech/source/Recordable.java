package com.evrovan.speech.source;

/**
 * Start and stop of a recording; each reports whether it succeeded.
 */
public interface Recordable {

    /**
     * 开启录音动作
     * @return 是否开启成功
     * */
    boolean start();

    /**
     * 结束录音动作
     * @return 是否结束成功
     * */
    boolean stop();

}
