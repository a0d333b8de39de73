/*
 * Places an outgoing call through a server request instead of the phone dialer. It shows the
 * contact, records an outgoing entry in the system call log, then shows the server's reply and may
 * play a locally stored sound. Delayed finish calls bound the screen's life: 28 s from loadData, 8
 * s after a reply and 5 s after a network error, whichever fires first. stopMusic releases the
 * shared player and restores normal audio mode on hangup, pause, destroy and playback completion.
 */
package com.talsalia.mihutao.activity;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.mihutao.R;
import com.talsalia.mihutao.entity.UserConfig;
import com.talsalia.mihutao.net.AppAction;
import com.talsalia.mihutao.net.AppActionImpl;
import com.talsalia.mihutao.tools.IcallUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OutCallActivity extends BaseActivity {

	private UserConfig config;

	private String phone, name;
	private TextView call_num, call_name, call_state;
	private ImageView outcall_hangup;
	private MediaPlayer player;
	private AudioManager audio;
	private long start;

	@Override
	public void initVariables() {
		super.initVariables();
		config = UserConfig.instance();
		mAllowFullScreen = false;
		name = getIntent().getStringExtra("name");
		// The intent must carry a "phone" extra; dashes and spaces are removed, so "555-12 34"
		// becomes "5551234".
		phone = getIntent().getStringExtra("phone").replace("-", "")
				.replace(" ", "").trim();
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.outcall);
		call_name = (TextView) getView(R.id.call_name);
		call_num = (TextView) getView(R.id.call_num);
		call_state = (TextView) getView(R.id.call_state);
		outcall_hangup = (ImageView) getView(R.id.outcall_hangup);
		outcall_hangup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				stopMusic();
				finish();
			}
		});
		// The log entry uses the time the screen was built, with type "2", the value of
		// CallLog.Calls.OUTGOING_TYPE.
		start = System.currentTimeMillis();
		insertCallLog(name, phone, start, "2");
	}

	private void insertCallLog(String name, String number, long date, String type) {
		// 插入系统通话记录
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		try {
			// Any exception from the insert, such as a missing call-log permission, is only
			// logged, and the call still proceeds.
			getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
		} catch (Exception ex) {
			Log.e("InCallActivity", "插入通话记录出错 " + ex.getMessage());
		}
	}

	@Override
	public void loadData() {
		call_name.setText(name);
		call_num.setText(phone);
		outCall();
		mhandler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 28000);
	}

	protected void onPause() {
		stopMusic();
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		stopMusic();
	}

	public void stopMusic() {
		// stop and reset run only while playing, but release always runs; nulling the field makes
		// a later call skip this block.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
				player.reset();
			}
			player.release();
			player = null;
		}
		if (audio == null)
			audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Audio mode is reset on every call, even when no sound was played, undoing the
		// communication mode set in the reply handler.
		audio.setMode(AudioManager.MODE_NORMAL);
	}

	private void outCall() {
		AppAction app = new AppActionImpl(this);
		app.OutGoingCall(phone, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Shown when the reply has no "msg" field or reading it fails.
				String msg = "请求失败，请稍后再试";
				try {
					if (response.has("msg")) {
						msg = response.getString("msg");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				call_state.setText(msg);
				mhandler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 8000);
				if (!IcallUtils.isNull(config.sound)) {
					// Switches to communication mode with the speaker off before any sound plays;
					// stopMusic switches it back.
					audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
					audio.setSpeakerphoneOn(false);

					String path = Environment.getExternalStorageDirectory()
							+ "/data/";
					File fp = new File(path);
					if (!fp.exists())
						fp.mkdir();
					// Only the last path segment of config.sound is used, and only if that file
					// already exists in the data folder on external storage. For example,
					// "x/y/ring.mp3" plays data/ring.mp3 there; the value "123" and values without
					// "/" play nothing.
					if (!config.sound.equals("123")
							&& config.sound.indexOf("/") > -1) {
						String sfile = config.sound.substring(config.sound
								.lastIndexOf("/") + 1);
						String fname = path + sfile;
						File file = new File(fname);
						if (file.exists()) {
							player = new MediaPlayer();
							try {
								player.setDataSource(fname);
								player.prepare();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								// After an IOException from setDataSource or prepare, the player
								// is released and nulled, so the start block below is skipped.
								player.release();
								player = null;
							}
						}
					}
					if (player != null) {
						player.setLooping(false);
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// When playback ends, the player is released and the audio mode restored
						// at once, without waiting for the screen to close.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								stopMusic();
							}
						});
						player.start();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "呼叫错误,请检查网络!";
				call_state.setText(msg);
				mhandler.postDelayed(new Runnable() {
					public void run() {
						finish();
					}
				}, 5000);
			}
		});
	}
}
