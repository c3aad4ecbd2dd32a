/*
 * Runs the room playback screen for one movie id and keeps only the newest such screen alive
 * through a static slot. The static starters pack the movie id, cover and create flag into an
 * intent. startDetailWithParams also stores the room id, movie id and password in
 * DramaCacheManager first. initView reads the intent back and stops at once if the id is missing.
 * Otherwise it connects the room socket, registers for EventBus, attaches the player layout, loads
 * its data and starts the ads and the battery receiver. onPause (when finishing) and onDestroy
 * undo this setup.
 */
package com.galvivo.module.room.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galvivo.base.BaseActivity;
import com.galvivo.module.player.RoomDetailLayout;
import com.galvivo.third.screen_lock.BatteryChangeReceiver;
import com.galvivo.utils.AppContext;
import com.galvivo.views.RoomDialogs;
import com.galvivo.views.widgets.ToastUtils;
import com.llktkzhic.android.R;

import a5.DramaCacheManager;

import ads2.MaxAdsManager;

import events.AutoCloseAppEvent;

import screen.DensityUtils;

import k7.AppExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import room.RoomPlayerManager;
import room.RoomSocketManager;

public class RoomDetailActvity extends BaseActivity {

	/**
	 * Looked up in initView only after the intent parses, so it stays null when the screen
	 * finishes early; onDestroy checks for that.
	 */
	RoomDetailLayout playerLayout;
	private int movieId = -1;
	/**
	 * Holds the most recent screen: each initView finishes the previous holder, and onDestroy
	 * clears the slot only when it still points at itself.
	 */
	private static RoomDetailActvity instance;
	private BatteryChangeReceiver batteryReceiver;
	private boolean isCreate;
	private String cover;


	/**
	 * Both onPause (when finishing) and onDestroy call this; resetting the field to null makes the
	 * second call do nothing instead of unregistering twice.
	 */
	private void unregisterBatteryReceiver() {
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
	}

	/**
	 * An id of -1 is the same value parseIntent rejects, so nothing starts. When the caller is
	 * itself a detail screen, it is finished first so the new one replaces it. The extra keys must
	 * match those read in parseIntent.
	 */
	public static void startDetail(Context activity, int movieInfoId, String cover,boolean isCreate) {

		if (movieInfoId == -1)
			return;

		if (activity instanceof RoomDetailActvity) {
			((Activity) activity).finish();
		}

		Intent intent = new Intent(activity, RoomDetailActvity.class);
		intent.putExtra("movieId", movieInfoId);
		intent.putExtra("cover",cover);
		intent.putExtra("create", isCreate);
		activity.startActivity(intent);
	}

	public static void startDetailWithoutCover(Context activity, int movieInfoId,boolean isCreate) {
		startDetail(activity, movieInfoId, "",isCreate);
	}

	/**
	 * movieId must be a decimal integer string, since Integer.parseInt throws
	 * NumberFormatException on input such as "12a". String.valueOf turns a null roomId into the
	 * text "null". onDestroy clears the stored password.
	 */
	public static void startDetailWithParams(Context activity,String movieId,String roomId,boolean isCreate,String password){
		DramaCacheManager.getInstance().roomId = String.valueOf(roomId);
		DramaCacheManager.getInstance().movieId = String.valueOf(movieId);
		DramaCacheManager.getInstance().roomPassword = password;
		startDetailWithoutCover(activity, Integer.parseInt(movieId),isCreate);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.room_player;
	}

	@Override
	protected void initView(Bundle bundle) {

		if (instance != null) {
			instance.finish();
		}

		instance = this;


		// Returning here skips the socket connect and every registration below.
		if (!parseIntent()) {
			ToastUtils.getInstance().show("参数获取异常！");
			finish();
			return;
		}

		RoomSocketManager.getInstance().connect(this);


		EventBus.getDefault().register(this);
		playerLayout = findViewById(R.id.room_detail_player);

		playerLayout.bindActivity(this);

		RoomPlayerManager.getInstance().attach(this, playerLayout);
		// setupWindow lets content draw under a transparent status bar, so the top padding is set
		// to the status bar height to keep the player below it.
		playerLayout.setPadding(playerLayout.getPaddingLeft(), DensityUtils.getStatusBarHeight(AppContext.getContext()),
				playerLayout.getPaddingRight(), playerLayout.getPaddingBottom());

		playerLayout.loadData(movieId,cover,isCreate);
		com.galvivo.adv.views.AdvManager.requestInterstitial(this, AppContext.getInteger(R.integer.ad_interstitial_play));

		registerBatteryReceiver();
		
		MaxAdsManager.getInstance().showPlayPauseAd(this,false);

		MaxAdsManager.getInstance().loadOrShowPlayDetailAd(this);
	}

	@Override
	public void setupWindow(Context context) {
		super.setupWindow(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// These flags lay the window out behind the status and navigation bars; the bar color
			// setters need API 21, hence the version check.
			int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			window.getDecorView().setSystemUiVisibility(flags);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.WHITE);
		}
	}

	public boolean parseIntent() {

		Intent intent = getIntent();
		movieId = intent.getIntExtra("movieId", -1);
		cover = getIntent().getStringExtra("cover");
		isCreate = intent.getBooleanExtra("create",false);
		// false when the extra is absent or -1; cover may be null or the empty string from
		// startDetailWithoutCover.
		return movieId != -1;
	}

	public void registerBatteryReceiver() {
		// 注册电池栏
		IntentFilter filter = new IntentFilter();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
		// state as soon as it is registered.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryChangeReceiver();
		registerReceiver(batteryReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		playerLayout.handleActivityResult(requestCode, resultCode, data);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAutoCloseAppEvent(AutoCloseAppEvent event) {
		Log.d("AutoClosePlayManager","onAutoCloseAppEvent ... ");
		Toast.makeText(this, "播放定时关闭...", Toast.LENGTH_LONG).show();
		// After 100 ms this finishes every activity with this task's affinity and then kills the
		// whole process.
		AppExecutors.getInstance().postDelayed(new Runnable() {
			@Override
			public void run() {
				RoomDetailActvity.this.finishAffinity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 100l);

	}

	@Override
	public void onBackPressed() {

		// The player layout gets the back press first. After that, signed-in users get the exit
		// dialog, and only guests leave directly.
		if (playerLayout.handleBackPressed())
			return;
		if (!DramaCacheManager.getInstance().isGuest()) {
			RoomDialogs.showExitDialog(this);
			return;
		}
		super.onBackPressed();
	}




	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		RoomPlayerManager.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Clears the single-instance slot (unless a newer screen holds it) and the cached room
		// password. The user exit is sent before the socket manager is destroyed.
		if (instance == this) instance = null;
		DramaCacheManager.getInstance().roomPassword = null;
		RoomSocketManager.getInstance().sendUserExit(this);
		if (playerLayout != null)
			playerLayout.onDestroy();
		EventBus.getDefault().unregister(this);
		com.galvivo.adv.views.AdvManager.getInstance().release(this);



		unregisterBatteryReceiver();
		RoomSocketManager.getInstance().destroy(this);
		super.onDestroy();

	}

	@Override
	protected void onPause() {

		super.onPause();
		// The player and battery receiver are released here only when the screen is really
		// closing; a pause for backgrounding keeps them.
		if (isFinishing()) {
			RoomPlayerManager.getInstance().release();
			unregisterBatteryReceiver();
		}
	}


	@Override
	public void setRequestedOrientation(int requestedOrientation) {

		// Portrait insets the layout for the system bars; any other orientation lets it draw edge
		// to edge. This is set before the orientation request is passed on.
		if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			playerLayout.setFitsSystemWindows(true);
		} else {
			playerLayout.setFitsSystemWindows(false);
		}
		super.setRequestedOrientation(requestedOrientation);
	}


}
