/*
 * Speaks a text by streaming audio for it from a text-to-speech HTTP request through one
 * MediaPlayer, and reports the outcome to a registered callback. doSynthPlay builds a fresh player
 * on a worker thread, puts the encoded text into the request and calls prepareAsync. onPrepared
 * then starts playback on another thread. onCompletion and onError post messages to a Handler,
 * which calls the callback, and then doSynthRelease drops and frees the player. The player field
 * is read and replaced from several threads.
 */
package com.obbetia.srtnj.voicestandardsdk.ttsplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SkyStarsPlayer implements OnCompletionListener, OnPreparedListener,OnErrorListener{


	private final static String TAG = "SkyStarsPlayer";

	private Context mContext;

	private SkyStarPlayerCallback mSkyLafitePlayerCallback;
	private MediaPlayer mTTSPlayer = null;
	private boolean initOk = false;
	private static final int MSG_BASE = 1;
	private static final int MSG_PLAY_END = MSG_BASE + 1;
	private static final int MSG_PLAY_ERROR = MSG_BASE + 2;
	private static final int MSG_PLAY_COMPLETE = MSG_BASE + 3;
	private static final int MSG_PLAY = MSG_BASE + 4;
	private String[] chars;

	public void setSkyStarPlayerCallback(SkyStarPlayerCallback callback){
		mSkyLafitePlayerCallback = callback;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_PLAY_ERROR:
				if (mSkyLafitePlayerCallback != null) {
					// MediaPlayer's what and extra codes are only logged; the callback always
					// receives -1.
					mSkyLafitePlayerCallback.onError(-1);
				}
				break;

			case MSG_PLAY_COMPLETE:
				if (mSkyLafitePlayerCallback != null) {
					mSkyLafitePlayerCallback.onComplete();
				}
				break;
			case MSG_PLAY_END:
				if (mSkyLafitePlayerCallback != null) {
					mSkyLafitePlayerCallback.onEnd("success");
				}
				break;
			default:
				break;

			}
		}
	};

	/**
	 * Stores only the context; the notification flag is not read.
	 */
	public SkyStarsPlayer(Context context,boolean notification){
		try{
			mContext = context;

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.w(TAG, "audio complete");

		// Both messages go to the same handler, so onComplete is always delivered before
		// onEnd("success").
		mHandler.sendEmptyMessage(MSG_PLAY_COMPLETE);

		Log.w(TAG, "complete onend");

		mHandler.sendEmptyMessage(MSG_PLAY_END);
		
		// Release comes after posting, so the callback messages do not depend on the player still
		// existing.
		doSynthRelease();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Log.w(TAG, what + " errCode");
		mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
		
		doSynthRelease();
		// Returning true keeps MediaPlayer from also calling onCompletion, so the callback gets
		// onError(-1) alone, not onComplete and onEnd("success") after it.
		return true;
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {


		// If start throws, the current player is released and cleared, but no callback message is
		// sent.
		new Thread(new Runnable() {
			public void run() {
				try {
					mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
					if(mTTSPlayer != null){
						mTTSPlayer.release();
						mTTSPlayer = null;
					}
				}
			}
		}).start();
	}

	/**
	 * Stops and releases any existing player, then builds a new one with this object as prepared,
	 * completion and error listener.
	 */
	private void initPlayer(){
		initOk = false;
		try{
			if(mTTSPlayer != null && mTTSPlayer.isPlaying()){
				mTTSPlayer.stop();
			}
			if(mTTSPlayer != null){
				mTTSPlayer.release();
				mTTSPlayer = null;
			}
		}catch(Exception e){
			e.printStackTrace();
			if(mTTSPlayer != null){
				mTTSPlayer.release();
				mTTSPlayer = null;
			}
		}
		Log.d(TAG,"want to create MediaPlayer");
		mTTSPlayer =  new MediaPlayer();
		try{
			mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}catch(Exception e){
			e.printStackTrace();
		}
		mTTSPlayer.setOnPreparedListener(this);
		mTTSPlayer.setOnCompletionListener(this);
		mTTSPlayer.setOnErrorListener(this);
		initOk = true;
	}

	/**
	 * Returns at once; a new call replaces the current player, so it cuts off speech still
	 * playing.
	 */
	public void doSynthPlay(final String text) {
		chars = new String [0];
		new Thread(new Runnable() {
			public void run() {
				try{
					// Either branch leaves a freshly built player wired to this object's
					// listeners.
					if(mTTSPlayer == null){
						mTTSPlayer =  new MediaPlayer();
						try{
							mTTSPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						}catch(Exception e){
							e.printStackTrace();
						}
						mTTSPlayer.setOnPreparedListener(SkyStarsPlayer.this);
						mTTSPlayer.setOnCompletionListener(SkyStarsPlayer.this);
						mTTSPlayer.setOnErrorListener(SkyStarsPlayer.this);
						initOk = true;
					}else{
						initPlayer();
					}
					String tex = "";
					try {
						// For example, "a b" encodes to "a+b"; if encoding failed, tex would stay
						// empty.
						tex = URLEncoder.encode(text, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = "http://asr.speaker.ainirobot.com:8080/text2audio?&tex="+tex+"&cuid=0&lan=zh&ctp=1&pdt=21&per=0&aue=3&rate=3&spd=5&vol=9";

					try {
						mTTSPlayer.setDataSource(url);
						// prepareAsync returns immediately; onPrepared or onError follows later on
						// the player's callback thread.
						mTTSPlayer.prepareAsync();
						Log.d(TAG,"prepare..."+url);
					} catch (Exception e) {
						e.printStackTrace();
						Log.w(TAG, "prepareAsync errCode");
						if(mTTSPlayer != null && mTTSPlayer.isPlaying()){
							mTTSPlayer.stop();
						}
						if(mTTSPlayer != null ){
							mTTSPlayer.release();
							mTTSPlayer = null;
						}
						mHandler.sendEmptyMessage(MSG_PLAY_ERROR);
					}
				} catch (Exception e) {
					// Failures outside the request step free the player without any callback.
					e.printStackTrace();
					if(mTTSPlayer != null){
						mTTSPlayer.release();
						mTTSPlayer = null;
					}

				}
			}
		}).start();
	}

	public void doSynthRelease() {
		// Runs on a new thread so callers never block on stop or release; the field is nulled at
		// once, so the next doSynthPlay builds a fresh player that this release leaves alone.
		final MediaPlayer player = mTTSPlayer;
		mTTSPlayer = null;
		new Thread(new Runnable() {
			public void run() {
				try{
					// If isPlaying or stop throws, the catch still releases the captured player.
					if(player != null && player.isPlaying()){
						player.stop();
					}
					if(player != null){
						player.release();
					}
				}catch(Exception e){
					e.printStackTrace();
					if(player != null){
						player.release();
					}
				}
			}
		}).start();
	}

	/**
	 * This class calls only onError, onComplete and onEnd, always through the handler.
	 */
	public interface SkyStarPlayerCallback {
		void onComplete();

		void onEnd(String status);

		public void onSpeakProgress(Float speakProgress);

		public void onSegSyn(String[] chars, float[] start_times, byte[] audioData);

		public void onError(int errCode);

	}



}
