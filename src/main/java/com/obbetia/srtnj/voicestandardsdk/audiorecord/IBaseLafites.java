/*
 * Gathers the constants and enums the voice SDK shares, with no behaviour of its own apart from
 * the ResultErrorType code lookup. The contents include session states and source result codes,
 * numeric error codes, message ids and recognised intention categories. It also holds recording
 * defaults and the action strings that components exchange. Any class that implements or imports
 * the interface reads these values directly. Its fields are implicitly public static final, so
 * every value is fixed when the interface loads and none of it is mutable shared state.
 */
package com.obbetia.srtnj.voicestandardsdk.audiorecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Nested classes and enums in an interface are implicitly public and static, so they can be used
 * as IBaseLafites.MSG or IBaseLafites.Status without an outer instance.
 */
public interface IBaseLafites {

    //目标状态
    public enum Status {
        /**
         * The four states carry no ordering or transition rules here; whatever code moves between
         * them decides which changes are allowed.
         */
        DEFAULT,
        LISTENING,
        WORKING,
        ERROR
    }

    /**
     * These result codes run consecutively from 0x111 to 0x114 (273 to 276) and cannot collide
     * with the negative ResultErrorType values.
     */
    public final class SOURCE {
        public static final int SOURCE_FAIL = 0x111;
        public static final int SOURCE_SUCCESS = 0x112;
        public static final int SOURCE_NOTSUPPORT = 0x113;
        public static final int PARSE_REPEAT = 0x114;
    }
    /**
     * The enum stores no explicit numbers, so ordinal() follows declaration order; inserting or
     * reordering constants changes ordinals that any stored or compared value depends on.
     */
    public static enum SourceType {
        SOURCE_HDMI,
        SOURCE_AV,
        SOURCE_ATV,
        SOURCE_DVBC,
        SOURCE_DTMB,
        SOURCE_YUV,
        SOURCE_VGA,
        SOURCE_VOD;
    }
    // lafite 错误码
    public enum ResultErrorType {
        /**
         * The codes fall into separate negative ranges: -1001 to -1007, -2001 to -2004, -101 to
         * -121 and -201 to -206. A new constant must take a value not already used, because the
         * lookup map keeps only one constant per code.
         */
        SKY_ERROR_GET_SINA_STOCK(-1001),
        SKY_ERROR_GET_TV_STATION(-1002),
        SKY_ERROR_GET_WEATHER(-1003),
        SKY_ERROR_GET_APP_INFO(-1004),
        SKY_ERROR_GET_KANDIAN_SHOWTIME(-1005),
        SKY_ERROR_LAFITE_INFO_NULL(-1006),
        SKY_ERROR_NO_NETWORK(-1007),

        // 音频系统错误 audio task  -200x
        AUDIOTASK_ERROR_INITIALIZE_FAILED(-2001),
        AUDIOTASK_ERROR_IS_NULL(-2002),
        AUDIOTASK_ERROR_START_FAILED(-2003),
        AUDIOTASK_ERROR_READ_FAILED(-2004),

        // 搜狗错误码result出错 -10x
        SOGOU_ERROR_NETWORK_TIMEOUT(-101), // 网络发送或者接收超时错误
        SOGOU_ERROR_NETWORK_STATUS_CODE(-102), // 不正确的网络状态码
        SOGOU_ERROR_AUDIO(-103), // 录音、编解码等音频错误
        SOGOU_ERROR_SERVER(-104), // 服务器返回数据非法的错误
        SOGOU_ERROR_CLIENT(-105), // app端的错误
        SOGOU_ERROR_SPEECH_TIMEOUT(-106), // 录音超时 说话时间超过60s或环境中音量没有达到静音检测阈值
        SOGOU_ERROR_NO_MATCH(-107), // 语音识别结果为空或网络无返回
        SOGOU_ERROR_RECOGNIZER_BUSY(-108), // 正在识别中
        SOGOU_ERROR_INSUFFICIENT_PERMISSIONS(-109), // 没有网络或录音的权限
        SOGOU_ERROR_PREPROCESS(-110), // 语音前端处理错误
        SOGOU_ERROR_NETWORK_UNAVAILABLE(-111),// 网络不可用
        SOGOU_ERROR_NETWORK_PROTOCOL(-112),// 网络协议错误
        SOGOU_ERROR_NETWORK_IO(-113),// 网络IO错误

        // 搜狗音频系统错误 sougou audio task -114 -115 -116 -117 -118 -119
        SOGOU_ERROR_AUDIO_IS_NULL(-114),
        SOGOU_ERROR_AUDIO_ILLEGAL_BUFFER_SIZE(-115),
        SOGOU_ERROR_AUDIO_INITIALIZE_FAIL(-116),
        SOGOU_ERROR_AUDIO_ILLEGAL_ARGUMENT(-117),
        SOGOU_ERROR_AUDIO_START_FAIL(-118),
        SOGOU_ERROR_AUDIO_READ_FAILED(-119),

        // parse server response failed
        SOGOU_ERROR_PARSE_SERVER_RESPONSE(-120),

        // 初始化失败
        SOGOU_ERROR_WAKE_UP_INIT_FAILED(-121),

        SOGOU_ERR_API_NOT_INITED(-201), // API没有被初始化
        SOGOU_ERR_DECODER_NOT_INITED(-202), // 解码器没有被初始化, repeat init
        SOGOU_ERR_DECODE_FAILED(-203), // 解码失败
        SOGOU_ERR_INPUT_WAV(-204), // LoadMIDClient时传进的录音文件非法，读到了错误的头文件 init
        SOGOU_ERR_OFFLINE_ASR_INIT_FAILED(-205), // 离线ASR初始化失败
        SOGOU_ERR_OFFLINE_SEM_INIT_FAILED(-206), // 离线SEM初始化失败
        /**
         * This lone semicolon ends the constant list and is required before the field, constructor
         * and methods that follow.
         */
        ;

        /**
         * It is only assigned in the constructor, so each constant's code stays fixed after class
         * initialisation.
         */
        private int value;

        ResultErrorType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * This overloads the compiler-provided valueOf(String). It autoboxes the int into an
         * Integer key and returns null for an unknown code: valueOf(-2003) gives
         * AUDIOTASK_ERROR_START_FAILED, while valueOf(-999) gives null, so callers must
         * null-check.
         */
        public static ResultErrorType valueOf(int value) {
            return intToEnum.get(value);
        }

        /**
         * It prints the numeric code rather than the constant name, for example "-104" for
         * SOGOU_ERROR_SERVER. Feeding that text to Enum.valueOf(String) therefore throws
         * IllegalArgumentException; use name() when the constant name is needed.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * The map is filled in a static block instead of the constructor because an enum
         * constructor may not touch non-constant static fields. When this block runs, all
         * constants already exist, so values() is complete.
         */
        private final static Map<Integer, ResultErrorType> intToEnum = new HashMap<Integer, ResultErrorType>();
        static { // Initialize map from error value to enum constant
            // If two constants ever shared a code, put would overwrite the earlier one and
            // valueOf(int) would return the one declared later.
            for (ResultErrorType type : values())
                intToEnum.put(type.value(), type);
        }
    };

    /**
     * Each id is BASE_MSG plus a distinct offset, giving 2 through 38. For example, PARSE_RST_MSG
     * is 3 and MSG_SKY_FACE_VIDEO_LIST_RESULT is 38. They are compile-time constants and can
     * therefore serve as switch case labels; a new id needs an unused offset so two cases never
     * match the same number.
     */
    final class MSG {
        public final static int BASE_MSG = 1;
        public final static int UPDATE_STATUS_MSG = MSG.BASE_MSG + 1;// 1+1
        public final static int PARSE_RST_MSG = MSG.BASE_MSG + 2;// 1+2
        public final static int PARSE_PART_RST_MSG = MSG.BASE_MSG + 3;// 1+3
        public final static int PARSE_PHONE_DATA_MSG = MSG.BASE_MSG + 4;// 1+4
        public final static int MSG_ON_RESULT = MSG.BASE_MSG + 5;// 1+5
        public final static int MSG_PART_RESULT = MSG.BASE_MSG + 6;// 1+6
        public final static int MSG_ON_RESULT_NULL = MSG.BASE_MSG + 7;// 1+7
        public final static int MSG_ON_ERROR = MSG.BASE_MSG + 8;// 1+8
        public final static int MSG_ON_ENDOFSPEECH = MSG.BASE_MSG + 9;// 调用stop
        public final static int MSG_ON_PART_RESULT = MSG.BASE_MSG + 10;
        public final static int MSG_ON_QUIT_QUIETLY = MSG.BASE_MSG + 11;
        public final static int MSG_SINA_STOCK_RESULT = MSG.BASE_MSG + 12;
        public final static int MSG_SHOW_CHAT_LIST = MSG.BASE_MSG + 13;
        public final static int MSG_VOICE_RATE = MSG.BASE_MSG + 14;
        public final static int MSG_VOICE_STOP = MSG.BASE_MSG + 15;
        public final static int MSG_VOICE_FINISH = MSG.BASE_MSG + 16;
        public final static int MSG_HAPPY_RUN = MSG.BASE_MSG + 17;
        public final static int MSG_START_RUN = MSG.BASE_MSG + 18;
        public final static int MSG_STOP_RUN = MSG.BASE_MSG + 19;
        public final static int MSG_TV_STATION_INFO = MSG.BASE_MSG + 20;
        public final static int MSG_MUTE_ON = MSG.BASE_MSG + 21;
        public final static int MSG_MUTE_OFF = MSG.BASE_MSG + 22;
        public final static int MSG_SEND_SCREEN_SHOT = MSG.BASE_MSG + 23;
        public final static int MSG_SEND_SCREEN_RESULT = MSG.BASE_MSG + 24;
        public final static int MSG_SKY_WEATHERS_RESULT = MSG.BASE_MSG + 25;
        public final static int MSG_SKY_APP_RESULT = MSG.BASE_MSG + 26;
        public final static int MSG_SKY_GET_KANDIAN = MSG.BASE_MSG + 27;
        public final static int MSG_SKY_KANDIAN_LIST = MSG.BASE_MSG + 28;
        public final static int MSG_SKY_KANDIAN_LIST_RESULT = MSG.BASE_MSG + 29;
        public final static int MSG_SKY_KANDIAN_SHOWTIME = MSG.BASE_MSG + 30;
        public final static int MSG_SKY_KANDIAN_SHOWTIME_RESULT = MSG.BASE_MSG + 31;
        public final static int MSG_SKY_VOICE_CONTENT = MSG.BASE_MSG + 32;
        public final static int MSG_GET_SCREEN_SHOT = MSG.BASE_MSG + 33;
        public final static int MSG_WAKEUP_SUCCESS = MSG.BASE_MSG + 34;
        public final static int MSG_WAKEUP_RESTART = MSG.BASE_MSG + 35;
        public final static int MSG_SKY_FACE_VIDEO_LIST = MSG.BASE_MSG + 36;
        public final static int MSG_SKY_FACE_VIDEO_LIST_RESULT = MSG.BASE_MSG + 37;
    }

    //语音来源类型
    enum VoiceSourceType {
        /**
         * Two voice origins are declared with no extra data, so only the constant identity
         * distinguishes them.
         */
        VOICE_FROM_BLUETOOTH,
        VOICE_FROM_PHONE
    }

    /**
     * Three microphone origins are declared; as with the other plain enums, callers compare the
     * constants themselves.
     */
    enum MicSourceType {
        MIC_FROM_BLUETOOTH,
        MIC_FROM_ARRAY,
        MIC_FROM_WAKEUP
    }

    /**
     * Besides content categories, the enum also carries failure outcomes (RESULT_NULL, ERROR,
     * ERROR_SERVER, PARSE_ERROR), so code that handles an intention must cover those cases as
     * well.
     */
    enum Intention {
        CHAT, // 闲聊
        JOKE, // 笑话
        WEATHER, // 天气
        STOCK, // 股票
        QUERY_ROUTE, // 查询路线
        FLIGHT, // 机票
        CUSTOM, // 自定义
        VIDEO, // 视频
        SETTING, // 设置
        INSTRUCTION, // 播放器指令
        PLAYER, // 播放器搜索指令
        BAIKE, // 百科
        CALENDAR, //查询日期
        TALKING, // 日常用语
        MUSIC, // 音乐
        CAMERA, // 照相
        AIRCONDITION, // 空调
        TELEPHONE, //电话短信
        APP, //应用打开
        COMMAND, //命令指令
        TV_INSTRUCTION, //移动电视
        SKY_TV_INSTRUCTION, //天空电视
        SINASTOCK, // 新浪个股
        RESULT_NULL, // 结果为空
        ERROR, // 错误
        ERROR_SERVER, // 服务器错误
        DOUDIZHU, // 斗地主
        KEYEVENT, // 按键
        SHOWCASE, //展柜
        KANDIAN, // 看点
        KANDIAN_SHOWTIME, // 看点放映时间
        PARSE_ERROR, // 解析错误
        WASHING_MACHINE, // 洗衣机
        FRIDGE, // 电冰箱
        HYDROFILTER, // 净水器
        FACE_VIDEO, //人脸识别视频
    }

    /*Lafite一些提示聊天内容*/
    public enum ChatType {
        /**
         * The chat entry kinds are plain constants with no attached text or layout.
         */
        TEXT,
        STOCKTEXT,
        WEATHERTEXT,
        BOTTOM,
        MEDIAPLAYER,
        ERROR,
        UPDATE;
    }

    /**
     * The phone data kinds are bare constants; any payload that goes with each kind is carried
     * elsewhere.
     */
    public enum PhoneDataType {
        AUDIO_RATE,
        SOUGOU_START,
        SOUGOU_PART_RESULT,
        SOUGOU_RESULT,
        STOP_RECORD,
        SOUGOU_ERROR,
        SCREENSHOT_START
    }

    /**
     * The weather conditions have no numeric mapping here, so converting from an external weather
     * code is left to the code that produces these values.
     */
    enum WeatherEnum {
        SUNNY,
        CLOUDY,
        OVERCAST,
        RAIN_SHOWER,
        RAIN_THUNDER,
        RAIN_HAILSTONE,
        SLEET,
        RAIN_LIGHT,
        RAIN_MODERATE,
        RAIN_LIGHT_TO_MODERATE,
        RAIN_ICE,
        RAIN_HEAVY,
        RAIN_VERY_HEAVY,
        RAIN_DOWNPOUR,
        RAIN_STORM,
        RAIN_MODERATE_TO_HEAVY,
        RAIN_HEAVY_TO_STORM,
        SNOW_SHOWER,
        SNOW_LIGHT,
        SNOW_MODERATE,
        SNOW_LIGHT_TO_MODERATE,
        SNOW_HEAVY,
        SNOW_STORM,
        SNOW_MODERATE_TO_HEAVY,
        SNOW_HEAVY_TO_STORM,
        FOG,
        HAZE,
        SAND_STORM,
        DUSTY,
        SAND_BLOWING,
        SAND_STORM_STRONG
    }

    // 默认参数
    double maxBeginWaitTime = 5.0; // 单位(s)
    /**
     * Although they have no modifiers, these three fields are implicitly public static final. The
     * begin and end waits are in seconds: 5.0 before speech starts and 1.0 after it ends.
     */
    double maxEndWaitTime = 1.0; // 单位(s)
    /**
     * The float literal 55 is widened from int, giving 55.0f.
     */
    float dbPower = 55;

    /**
     * These boolean flags are compile-time constants, so changing one needs a rebuild of every
     * class that reads it.
     */
    public final static boolean USE_EXTERNAL_AUDIO = true; // 是否使用外部音频采集
    public final static boolean NEED_AEC = false; // 是否使用回声消除
    public final static boolean FORCE_INIT = true; // 是否强制初始化
    /**
     * The size unit is not fixed here. If it is counted in bytes of 16-bit mono audio at 16000 Hz,
     * 4096 bytes holds 2048 samples, or 128 ms.
     */
    public final static int EXTERNAL_BUFSIZE = 4096; // 外部音频缓冲区大小
    public final static int BOYA_SERVER_MODEL = 1; //波雅服务器版本是否正式服
    /**
     * 1*1024*1024 is computed in int as 1,048,576, which fits without overflow, and is then
     * widened to long.
     */
    public final static long MIN_MEMORY_SIZE = 1*1024*1024; //允许最低内存，单位 B
    public final static int TV_SERVER_MODEL = 1; //天空电视正式还是测试
    /**
     * This is an int flag rather than a boolean: 1 clears the history and 0 keeps it, per the
     * comment.
     */
    public static final int CLEAR_HISTORY = 0; // 每次是否需要清除历史数据，1:清除历史数据 0:不清除数据(保持上下文的语义)
    public static final boolean isLeftMusic = false; // 是否在闲聊中播放音乐
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
    public final static boolean saveRawFile = false; // 是否保存音频文件
    public static final int ASR_MODE = 2;

    // NEED_SEMANTICS_RESULT:该参数的意义在于不仅仅返回asr文本，同时后台进行语义处理，将处理的结果进行返回
    public static final int NEED_SEMANTICS_RESULT = 1; // 0 表示否，不需要语义理解，大于0表示需要语义理解

    // SEND_PACKET_MODE用以控制发包频率
    public static final int SEND_PACKET_MODE = 1; // 1表示间隔15ms发一次包，0表示实时发包(lafite受到数据，写入audioTrack播放)，2表示网络流量节省模式，15ms发包3000字节

    /**
     * These action strings work only when sender and receiver use exactly the same text. Changing
     * a value silently disconnects any component that still uses the old string.
     */
    public static final String THINK_KIT_MIC_ACTION = "cn.thinkit.activeword.activeresultsuccess";
    public static final String SKY_ANIM_START_ACTION = "com.obbetia.srtnj.audio.anim.start";
    public static final String SKY_HOME_START_ACTION = "com.obbetia.srtnj.audio.home.start";
    public static final String SKY_SHOW_LIST_ACTION = "com.obbetia.srtnj.audio.show.list";
    public static final String SKY_UPDATE_RESULT_ACTION = "com.obbetia.srtnj.audio.update.result";
    public static final String SKY_STOP_RECORD_ACTION = "com.obbetia.srtnj.audio.stop.record";
    public static final String SKY_UPDATE_STATUS_ACTION = "com.obbetia.srtnj.audio.update.status";
    public static final String SKY_UPDATE_STATION_ACTION = "com.obbetia.srtnj.audio.update.station";
    public static final String SKY_UPDATE_STOCK_ACTION = "com.obbetia.srtnj.audio.update.stock";
    public static final String SKY_SHOW_DEFAULT_ACTION = "com.obbetia.srtnj.audio.show.default";
    public static final String SKY_UPDATE_WEATHER_ACTION = "com.obbetia.srtnj.audio.update.weather";
    public static final String SKY_UPDATE_RATE_ACTION = "com.obbetia.srtnj.audio.update.rate";
    public static final String SKY_UPDATE_APP_ACTION = "com.obbetia.srtnj.audio.update.app";
    public static final String SKY_UPDATE_KANDIAN_ACTION = "com.obbetia.srtnj.audio.update.kandian.action";
    public static final String SKY_UPDATE_KANDIAN_SHOWTIME = "com.obbetia.srtnj.audio.update.kandian.showtime";
    public static final String SKY_UPDATE_CONTENT = "com.obbetia.srtnj.update.content";
    public static final String SKY_UPDATE_EMPTY_ACTION = "com.obbetia.srtnj.audio.update.empty";
    public static final String SKY_UPDATE_ERROR_ACTION = "com.obbetia.srtnj.audio.update.error";
    public static final String SKY_GET_KANDIAN_ACTION = "com.obbetia.srtnj.audio.get.kandian";
    public static final String SKY_GET_FACE_ACTION = "com.obbetia.srtnj.audio.get.face";
    public static final String SKY_UPDATE_FACE_ACTION = "com.obbetia.srtnj.audio.update.face.action";
    public static final String SKY_MIC_ARRAY_START_WAKEUP = "com.obbetia.srtnj.arraymic.start.wakeup";
    public static final String SKY_RESET_VOICE_SERVICE = "com.obbetia.srtnj.audio.reset.voice";
    public static final String SKY_LAFITE_VOICE_FORCE_DISMISS = "com.obbetia.srtnj.aaudio.force.dismiss.voice.dialog";
    public static final String SKY_QINYOUQUAN_STOP_WAKEUP = "com.obbetia.srtnj.qinyouquan.stop.wakeup";
    public static final String SKY_PART_RESULT_ACTION = "com.obbetia.srtnj.audio.part.result";

    public static final String SKY_LAFITE_STOP_KARAOKETV = "com.obbetia.srtnj.stop.karaoketv";//唱吧发射

    public static final String SKY_MIC_ARRAY_STOP_WAKEUP = "com.obbetia.srtnj.arraymic.stop.wakeup";
    /**
     * Unlike the entries around it, this string is a package name rather than an action.
     */
    public static final String JUHE_PLAYER_PKG = "com.obbetia.polymerize.player";
    public static final String SKY_BLUETOOTH_STOP_WAKEUP = "com.obbetia.srtnj.bluetooth.stop.wakeup";
    public static final String SKY_WAKEUP_START_BLUETOOTH = "com.obbetia.srtnj.wakeup.start.bluetooth";
    public static final String SKY_MIC_ARRAY_ACTION = "com.obbetia.srtnj.arraymic.start.record";
    public static final String SKY_SHUT_DOWN = "com.obbetia.srtnj.shutdown";
    public static final String SKY_TV_LEAN_CLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static final String SKY_TV_LEAN_CLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";


    /**
     * 屏保跟业务需要UI启动标志
     */
    public static final String SKY_UPDATE_UI_START = "com.obbetia.srtnj.uiprocess.start";
    /**
     * 屏保跟业务需要UI重新启动标志
     */
    public static final String SKY_UPDATE_UI_RESTART = "com.obbetia.srtnj.uiprocess.restart";

}
