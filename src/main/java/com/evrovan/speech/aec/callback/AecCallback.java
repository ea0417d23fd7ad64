package com.evrovan.speech.aec.callback;

/**
 * AecProcessor passes a segment index as the first argument, negated on a final segment.
 */
public interface AecCallback {
    /**
     * aec进行数据处理后回调接口
     *
     * @param index 音频序号
     * @param audioData 处理后的音频数据
     */
    void onAecAudioDataReceived(int index, short[] audioData);

    /**
     * 音频结束后的静音端点回调接口
     */
    void onVoiceEnded();

    /**
     * 录音数据过长回调接口
     *
     * @param errorCode 异常码
     */
    void onError(int errorCode);
}
