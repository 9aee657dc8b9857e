/*
 * Turns a device shake into a request for a health topic, then opens that topic in
 * WebViewActivity. onResume registers for accelerometer events and onPause unregisters them.
 * onSensorChanged detects a strong shake, starts the rotating animations and vibration, and sends
 * the request through getDataFromNet. A successful reply reaches the handler as a delayed message
 * so the animation runs at least three seconds, and ofIntent then opens the page. The shared
 * haveVibrated flag allows one shake at a time; onResume clears it, as does a failed request or a
 * missing network.
 */
package com.bradedex.jinkehome.main.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bradedex.jinkehome.Bean.BeanShake;
import com.bradedex.jinkehome.R;
import com.bradedex.jinkehome.Util.MyGson;
import com.bradedex.jinkehome.application.MyApplication;
import com.bradedex.jinkehome.networkservice.NetworkService;
import com.bradedex.jinkehome.networkservice.URLConstants;
import com.bradedex.jinkehome.networkservice.VolleyRequest;
import com.bradedex.jinkehome.networkservice.volleyInterface;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShakeActivity extends Activity implements SensorEventListener {
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	private FrameLayout ll_shake;
	private TextView tv_title;
	private ImageView iv_shake;
	// 定义动画
	private Animation animation;
	private ImageView iv_shake_tip;
	private TextView tv_shake_tip;
	private Animation animation_tip;
	/**
	 * True from a detected shake until a failure or the next onResume; while true, accelerometer
	 * events are ignored.
	 */
	private boolean haveVibrated = false;
	private String TAG = "ShakeActivity";
	/**
	 * Time of the detected shake, compared with endTime when the reply arrives to work out the
	 * remaining delay.
	 */
	private long startTime;
	private long endTime;

	/**
	 * Runs on the main thread, so the message posted from the network callback reaches ofIntent,
	 * which touches views and starts an activity; only what 0 is acted on.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			BeanShake bs = (BeanShake) msg.obj;
			int what = msg.what;
			switch (what) {
			case 0:
				ofIntent(bs.msg.id, bs.msg.name);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		ll_shake = (FrameLayout) findViewById(R.id.ll_shake);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_shake = (ImageView) findViewById(R.id.iv_shake);
		iv_shake_tip = (ImageView) findViewById(R.id.iv_shake_tip);
		tv_shake_tip = (TextView) findViewById(R.id.tv_shake_tip);
		ofTitle(tv_title, getString(R.string.app_name));
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 获取系统振动服务
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		ll_shake.setBackground(ofBitmap(R.drawable.bg_shake));
		createAnimation();
	}

	/**
	 * 显示title
	 * 
	 * @param textView
	 * @param defult
	 */
	public void ofTitle(TextView textView, String defult) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Uses the "title" extra when the caller supplied one, otherwise the given default.
		String title = extras.getString("title", defult);
		textView.setText(title);
	}

	private BitmapDrawable ofBitmap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel instead of 4, halving the memory of this full-screen
		// background, which needs no transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
		return new BitmapDrawable(getResources(), bitmap);
	}

	private void createAnimation() {
		// 加载动画资源文件
		animation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		animation_tip = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation_shake);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// Values are in m/s² and gravity alone gives about 9.8 on the downward axis, so only a
			// jerk above 15 on some axis counts as a shake.
			if (!haveVibrated
					&& ((Math.abs(values[0]) > 15)
							|| (Math.abs(values[1]) > 15) || (Math
							.abs(values[2]) > 15))) {
				haveVibrated = true;
				ofRotateAnimation();
				// 手机振动
				vibrator.vibrate(new long[] { 1000, 400, 600, 400, 600 }, -1);
				startTime = System.currentTimeMillis();
				getDataFromNet();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		animation_tip.cancel();
		animation.cancel();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		animation_tip.cancel();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the prompt and the gate each time the screen returns, for example back from
		// WebViewActivity, so a new shake is taken.
		iv_shake_tip.setVisibility(View.GONE);
		tv_shake_tip.setText("摇一摇！健康话题摇出来！");
		haveVibrated = false;
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	private void ofIntent(String id,String title) {
		animation.cancel();
		animation_tip.cancel();
		haveVibrated = true;
		Intent intent = new Intent();
		// The topic id from the reply becomes a query parameter; WebViewActivity reads the "url"
		// and "title" extras.
		String url=URLConstants.URL_HEALTH_WEBVIEW+"?id="+id;
		Log.e("BeanShake url", url);
		intent.putExtra("url",url);
		intent.putExtra("title", title);
		intent.setClass(this, WebViewActivity.class);
		startActivity(intent);
	}

	public void onBack(View view) {
		finish();
	}

	private void getDataFromNet() {
		// With no network the shake is undone at once: the prompt is restored and the gate
		// reopened.
		if (!NetworkService.isNetworkAvailable(this)) {
			tv_shake_tip.setText("摇一摇！健康话题摇出来！");
			iv_shake_tip.setVisibility(View.GONE);
			Toast.makeText(this, "亲，您的网络不可用", Toast.LENGTH_SHORT).show();
			haveVibrated = false;
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// An empty map gives an empty JSON body, so the shake endpoint gets no parameters.
			org.json.JSONObject params = new org.json.JSONObject(map);
			VolleyRequest.RequestPost(this, URLConstants.URL_HEALTH_SHAKE,
					TAG, params, new volleyInterface() {

						@Override
						public void onMySuccess(JSONObject result) {
							Log.e("BeanShake", result.toString());
							BeanShake beanshake = MyGson
									.jsonToBean(result.toString(),
											BeanShake.class);
							endTime=System.currentTimeMillis();
							if (beanshake.success) {
								Message msg=new Message();
								msg.obj=beanshake;
								msg.what=0;
								// 从摇动起至少等待3秒再跳转
								if((endTime-startTime) < 3000){
									handler.sendMessageDelayed(msg, 3000-(endTime-startTime));
								}else{
									handler.sendMessage(msg);	
								}
								
							} else {
								// On an unsuccessful reply the animations stop and the gate
								// reopens so the user may shake again.
								animation.cancel();
								animation_tip.cancel();
								haveVibrated = false;
								Toast.makeText(ShakeActivity.this, "请求失败",
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							animation.cancel();
							animation_tip.cancel();
							haveVibrated = false;
							Toast.makeText(ShakeActivity.this, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	private void ofRotateAnimation() {
		tv_shake_tip.setText("正在获取健康话题！");
		iv_shake_tip.setVisibility(View.VISIBLE);
		iv_shake.startAnimation(animation);
		iv_shake_tip.startAnimation(animation_tip);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		animation_tip.cancel();
		animation.cancel();
		// Cancels a pending shake request, tagged with TAG, so its callback does not run against a
		// destroyed activity.
		MyApplication.gethttpQueues().cancelAll(TAG);
	}
}
