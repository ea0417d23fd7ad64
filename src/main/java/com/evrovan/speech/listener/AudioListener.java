package com.evrovan.speech.listener;

/**
 * Receives recorder events. A negative sequence number marks the last packet before a pause or the
 * end, and numbering restarts after each resume.
 */
public interface AudioListener {

    /**
     * 音频处理数据的回调, 此方法回会被调用很多次, 每次传回不规范的从音源获取的音频数据
     * @param seqNumber 数据序列号, 从１开始, 负数表示这是暂停或结束前的最后一个数据包
     * @param samples   short类型范型的音频原始数据
     */
    void onAudioDataReceived(int seqNumber, short[] samples);

    /**
     * 开始的回调
     */
    void onAudioBegin();

    /**
     * 暂停的回调
     */
    void onAudioPause();

    /**
     * 暂停后重新开始的回调
     */
    void onAudioResume();

    /**
     * 停止的回调
     */
    void onAudioEnd();

    /**
     * 任意运行时错误的回调: 准备环境失败, 跟含法设置的参数引起的任何错误用这个回调
     * @param code 错误码
     * @param message 错误的描述信息
     */
    void onAudioError(int code, String message);
}
