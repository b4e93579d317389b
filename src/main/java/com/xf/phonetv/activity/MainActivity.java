/*
 * Checks for an app update as soon as the screen is created, showing the installed version name
 * and a looping loading animation while the check runs. The update listener must fire after
 * initView, because it stops the animation and hides the image that initView sets up. Only an
 * up-to-date result moves on to MiddleActivity; the other results leave this screen showing.
 */
package com.xf.phonetv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xf.phonetv.R;
import com.xf.phonetv.bean.VersionInfo;
import com.xf.phonetv.updateversion.ApkUtils;
import com.xf.phonetv.updateversion.UpdateStatus;
import com.xf.phonetv.updateversion.UpdateVersionUtil;
import com.xf.phonetv.utils.ToastUtils;

/**
 * 检查更新界面
 */
public class MainActivity extends Activity {
	private final String TAG = MainActivity.class.getSimpleName();
	private Context mContext;
	private ImageView mLoadingImageView;
	private AnimationDrawable mAnimationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		checkVersion();
		initView();
	}

	private void initView() {
		TextView versionInfo = findViewById(R.id.version_info);
		// Prefixes "v" to the version name, so a version name of 1.2 shows as v1.2.
		versionInfo.setText("v" + ApkUtils.getVersionName(mContext));
		mLoadingImageView = findViewById(R.id.main_program_loading_image);
		mLoadingImageView.setImageResource(R.drawable.progress_round);
		mAnimationDrawable = (AnimationDrawable) mLoadingImageView.getDrawable();
		mAnimationDrawable.start();
	}

	/**
	 * 检查更新
	 */
	private void checkVersion() {
		// 检查更新
		UpdateVersionUtil.checkVersion(mContext, new UpdateVersionUtil.UpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, VersionInfo versionInfo) {
				// On YES the dialog from UpdateVersionUtil takes over. ERROR, TIMEOUT and NOWIFI
				// only show a toast and stay on this screen.
				switch (updateStatus) {
				case UpdateStatus.NO:// 版本无更新
					ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.version_isLatest));
					startActivity(new Intent(mContext, MiddleActivity.class));
					break;
				case UpdateStatus.YES:// 版本有更新
					UpdateVersionUtil.showDialog(mContext, versionInfo);
					break;
				case UpdateStatus.ERROR:// 检查版本出错
					ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.check_version_error));
					break;
				case UpdateStatus.TIMEOUT:// 连接超时
					ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.connect_timeout));
					break;
				case UpdateStatus.NOWIFI:// 移动网络，不提示更新
					ToastUtils.showToast(getApplicationContext(), mContext.getString(R.string.update_inWifi));
					break;
				default:
					break;
				}
				// Runs after every status, including unknown ones that fall to default, so the
				// loading image is hidden once the check answers.
				mAnimationDrawable.stop();
				mLoadingImageView.setVisibility(View.GONE);
			}
		});
	}
}
