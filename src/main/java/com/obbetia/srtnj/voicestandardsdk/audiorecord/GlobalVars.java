/*
 * Defines shared integer status codes for decoding, requests and audio recording, grouped by sign
 * and range. Zero through three report decoding progress and -1 is the generic decode failure. -50
 * to -64 give decode failure reasons, -80 is a server failure, -100 to -106 are recording errors
 * and -200 is a preprocessing error. Every value is distinct, so a single int can carry any one of
 * them without ambiguity.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

/**
 * Holds only static final int constants, so each value is a compile-time constant inlined where it
 * is used; changing a number needs every user to be recompiled.
 */
public class GlobalVars {
    // ---------------------- 解码结果 ------------------------
	public static final int DECODE_FAILED = -1;                       // 失败
    /**
     * Every non-failure state here is zero or above and every failure code is below zero, so a
     * sign test alone separates progress from error.
     */
    public static final int THERE_IS_NO_DECODED_RESULT = 0;           // 尚无识别结果
    public static final int REQUEST_IS_RECEIVED = 1;                  // 已提交识别请求
    public static final int DECODED_COMPLETELY = 2;                   // 识别完成
    public static final int DECODED_PARTLY = 3;                       // 部分识别结果
    // ---------------------- 解码失败的原因 ------------------------
    public static final int DECODED_RESULT_CONTENT_IS_ILLEGAL = -50;  // 识别结果内容不合法
    public static final int DECODE_RESULT_PROVIDER_IS_ILLEGAL = -51;  // 识别结果的提供者不合法
    public static final int GET_LOG_ID_FAILED = -52;                  // 未返回日志ID
    public static final int GET_SERVER_LOCAL_TIME_FAILED = -53;       // 未返回服务器时间
    public static final int REMOTE_ADDRESS_IS_EMPTY = -54;            // 远程地址为空
    public static final int CONVERT_RESULT_TO_JSON_FAILED = -55;      // 结果字符串转化为json失败
    public static final int VOICE_CONTENT_IS_EMPTY = -56;             // 语音内容为空
    public static final int USER_CANCELLED = -57;                     // 用户中止请求
    public static final int SOCKET_WRITE_FAILED = -58;                // 向SOCKET流写数据失败
    public static final int SOCKET_READ_FAILED = -59;                 // 从SOCKET流中读数据失败
    public static final int SOCKET_CONNECTION_FAILED = -60;           // 连接建立失败
    public static final int APPLY_AGENT_MERGE_FAILED = -61;            // 合并响应代理失败
    public static final int PARSING_REQUEST_BODY_FAILED = -62;         // 解析POST请求内容失败
    public static final int REQUEST_BODY_IS_EMPTY = -63;               // 请求的内容为空
    public static final int REQUEST_METHOD_IS_ILLEGAL = -64;           // Request Method是非法的
    // ---------------------- 请求服务器失败的原因 -------------------------
    public static final int ERROR_SERVER_UNAVAILABLE = -80;            // 服务器不可用
    
    //-------------------audiorecord------------------------
    public static final int ERROR_AUDIO_INITIALIZE_FAIL = -100;       // 音频调用系统初始化失败
    /**
     * The recording block steps down by one from -100, so a further recording error fits at -107
     * without clashing with the other ranges.
     */
    public static final int ERROR_AUDIO_START_FAIL = -101;            // 音频录制启动失败
    public static final int ERROR_AUDIO_ILLEGAL_SAMPLERATE = -102;    // 非法的音频采样率
    public static final int ERROR_AUDIO_ILLEGAL_BUFFER_SIZE = -103;   // 非法的缓冲区大小
    public static final int ERROR_AUDIO_ILLEGAL_ARGUMENT = -104;      // 非法的方法参数
    public static final int ERROR_AUDIO_READ_FAILED = -105;           // audioRecord读数据失败
    public static final int ERROR_AUDIO_IS_NULL = -106;               // audio的引用是空的
    
    //----------------------------audiorecord end----------------------------------
    
    public static final int ERROR_PREPROCESS_MISS_SAMPLERATE = -200;  // 前处理缺失音频采样率
}
