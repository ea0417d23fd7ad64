package com.obbetia.srtnj.voicestandardsdk.utils;

/**
 * 语音指令对应的分类：
 * 播放器操作类
 * 系统设置类
 * 应用商店
 * 影视中心
 * 应用中心
 * 微聊
 * 通用
 */

public class SkyLafiteVoiceKey {
	
	/**
	 * =====================语音：播放器操作类 功能ID编号：2xx===============
	 */

	/**1、开始播放(播放)**/
	public static final String PLAYER_PLAY = "play";
	/**2、停止播放(停止)**/
	public static final String PLAYER_STOP = "stop";
	/**3、播放前一个文件(上一个,上一首)**/
	public static final String PLAYER_PREVIOUS = "previous";
	/**4、播放下一个文件（下一个，下一首）**/
	public static final String PLAYER_NEXT = "next";
	/**5、播放列表（打开播放列表）**/
	public static final String PLAYER_OPEN_PLAYLIST = "open_playlist";
	/**6、关闭播放列表**/
	public static final String PLAYER_CLOSE_PLAYLIST = "close_playlist";
	/**7、单集播放（播放当前集（单集播放））**/
	public static final String PLAYER_SINGLE = "single";
	/**8、顺序播放（顺序播放只播放本专辑）**/
	public static final String PLAYER_ORDER = "order";
	/**9、单集循环(循环播放)**/
	public static final String PLAYER_SINGLE_LOOP = "single_loop";
	/**10、全集循环（循环播放）**/
	public static final String PLAYER_FULL_LOOP = "full_loop";
	/**11、随机播放（随机播放(播放除了当前文件之外的文件)）**/
	public static final String PLAYER_RANDOM = "random";
	/**12、前进（快进（进度条快进））**/
	public static final String PLAYER_FORWARD = "forward";
	/**13、后退（快退（进度条快退））**/
	public static final String PLAYER_BACKWARD = "backward";
	/**14、定位（定位（进度条拉去播放））**/
	public static final String PLAYER_LOCATE = "locate";
	/** 15、暂停播放（暂停）**/
	public static final String PLAYER_PAUSE = "pause";
	/** 16、播放器退出（退出播放器）**/
	public static final String PLAYER_EXIT = "exit";
	/** 17、亮度调高**/
	public static final String PLAYER_TURN_BRIGHTNESS_UP = "brightness_up";
	/** 18、亮度调低**/
	public static final String PLAYER_TURN_BRIGHTNESS_DOWN = "brightness_down";
	/** 19、亮度调最暗**/
	public static final String PLAYER_TURN_BRIGHT = "turn_bright";
	/** 20、音量调高**/
	public static final String PLAYER_TURN_UP_VOICE = "turn_up_voice";
	/** 21、音量降低**/
	public static final String PLAYER_TURN_DOWN_VOICE = "turn_down_voice";
	/** 22、调整音量(音量)**/
	public static final String PLAYER_TURN_VOICE = "turn_voice";
	/** 23、最小音量**/
	public static final String PLAYER_TURN_MIN_VOICE = "turn_min_voice";
	/** 24、最大音量**/
	public static final String PLAYER_TURN_MAX_VOICE = "turn_max_voice";
	/** 25、静音开（静音）**/
	public static final String PLAYER_MUTE_ON = "mute_on";
	/** 26、静音关（开声音）**/
	public static final String PLAYER_MUTE_OFF = "mute_off";

	/**
	 * =====================语音：系统设置类 功能ID编号：3xx===============
	 */
	/** 1、软件更新**/
	public static final String OPEN_SOFTWARE_UPDATE_ACTION = "open_software_update";
	/** 2、调用设置（打开设置）**/
	public static final String OPEN_SETTING = "setting";
	/** 3、关机**/
	public static final String SET_SHUT_DOWN_ACTION = "shutdown";
	/** 4、系统版本（关于本机里面）**/
	public static final String SET_SYS_VERSION_ACTION = "sys_version";
	/** 5、IP地址显示**/
	public static final String SET_IP_ADDRESS_ACTION = "IP_address";
	/** 6、设置>网络>无线局域网（打开wifi）**/
	public static final String OPEN_WLAN_ACTION = "open_wlan";
	/** 7、设置>音视频>电视信号（打开电视信号）**/
	public static final String OPEN_SIGNAL_ACTION = "open_signal";
	/**
	 * =====================语音：应用商店 功能ID编号：4xx===============
	 */
	/**1、找应用（打开搜索界面）**/
	public static final String OPEN_SEARCH_ACTION = "open_search";
	/**2、应用主页（打开主页应用中心主界面）**/
	public static final String OPEN_APP_HOME_ACTION = "open_apphome";
	/**3、应用主页（打开主页应用中心主界面）**/
	public static final String OPEN_HOME_PAGE_ACTION = "open_homepage";
	/**4、返回主页（返回主页应用中心主界面）**/
	public static final String RETURN_HOME_PAGE_ACTION = "home";
	/**5、返回**/
	public static final String SYSTEM_RETURN = "return";
	/**6、退出**/
	public static final String SYSTEM_QUIT = "quit";
	
	/**7、打开软件商店**/
	public static final String OPEN_APP_STORE_ACTION = "open_appstore";
	/**
	 * =====================语音：影视中心 功能ID编号：5xx===============
	 */
	/** 1、影视中心主页**/
	public static final String OPEN_VIDEOS_ACTION = "open_videos";
	/** 2、音乐中心主界面**/
	public static final String OPEN_MEDIA_ACTION = "open_media";
	/** 3、收藏记录（收藏记录）**/
	public static final String OPEN_FAVORITE_ACTION = "open_favorite";
	/** 4、播放历史（播放历史）**/
	public static final String OPEN_HISTORY_ACTION = "open_history";
	/**
	 * =====================语音：应用中心 功能ID编号：7xx===============
	 */
	/**1、应用中心（应用中心）**/
	public static final String OPEN_GENERAL_ACTION = "open_general";
	/**2、应用主页界面**/
	public static final String OPEN_DESKTOP_ACTION = "open_desktop";
	
	/**
	 * =====================语音：微聊 功能ID编号：6xx===============
	 */
	/** 1、关于(关于)**/
	public static final String OPEN_ABOUT_ACTION = "open_about";
	/** 2、设置页(设置)**/
	public static final String OPEN_SETTING_ACTION = "open_setting";
	/** 3、相册主页(相册)**/
	public static final String OPEN_PICSET_ACTION = "open_picset";
	/** 4、语音主页(语音回放)**/
	public static final String OPEN_VOICE_ACTION = "open_voice";
	/** 5、个人主页(个人信息)**/
	public static final String OPEN_ACCOUNT_ACTION = "open_account";
	/** 6、游戏中心**/
	public static final String OPEN_GAME_CENTER_ACTION = "open_gamecenter";
	
	/**
	 * =====================语音：通用 功能ID编号：8xx===============
	 */
	/** 1、下一页(下一页)**/
	public static final String NEXT_PAGE = "next_page";
	/** 2、上一页 (上一页)**/
	public static final String PREVIOUS_PAGE = "previous_page";
	/** 3、左滑 (左滑)**/
	public static final String SLIDE_LEFT = "slide_left";
	/** 4、右滑 (右滑)**/
	public static final String SLIDE_RIGHT = "slide_right";
	/** 5、上滑 (上滑)**/
	public static final String SLIDE_UP = "slide_up";
	/** 6、下滑 (下滑)**/
	public static final String SLIDE_DOWN = "slide_down";
	/** 7、选择(选择)**/
	public static final String SELECT = "select";
	/** 8、页面选择 (页面选择)**/
	public static final String SELECT_PAGE = "select_page";
	/** 9、下一组**/
	public static final String NEXT_GROUP = "next_group";
	/** 10、上一组**/
	public static final String PREVIOUS_GROUP = "previous_group";
	/** 11、好的 (好的)**/
	public static final String YES = "yes";
	/** 12、不用 (不用)**/
	public static final String NO = "no";
	/** 13、打开(打开)**/
	public static final String OPEN = "open";
	/** 14、下一个(下一个)**/
	public static final String NEXT = "next";
	/** 15、上一个(上一个)**/
	public static final String PREVIOUS = "previous";
}
