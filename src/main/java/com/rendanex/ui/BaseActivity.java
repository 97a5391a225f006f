/*
 * Sets up each screen: the orientation is locked to portrait, every instance is passed to
 * MainApplication.addActivity, and the content can be placed under a title banner. addBanner must
 * run before either setContentView overload. It inflates the banner and wires the back and right
 * buttons to hooks that subclasses override. setContentView then stacks the banner above the
 * content in a vertical LinearLayout. The class also keeps one progress dialog in pd and offers a
 * static helper that shows the soft keyboard after a short delay.
 */
package com.rendanex.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.rendanex.MainApplication;

import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends Activity {
	protected View btn_back;
	protected ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		// 把当前的Activity加入到队列中
		MainApplication.addActivity(this);
	}

	@Override
	public void setContentView(View view) {
		// Records the content on every call, with or without a banner. addBanner checks this field
		// to reject calls made too late.
		contentView = view;

		// With a banner, the banner goes first and the content second in a new full-size vertical
		// container, so the banner sits on top.
		if (banner != null) {
			LinearLayout contentLay = new LinearLayout(this);
			LayoutParams viewLp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			contentLay.setLayoutParams(viewLp);
			contentLay
					.setBackgroundResource(R.drawable.nsdk_drawable_common_btn_white_pressed);
			contentLay.setOrientation(LinearLayout.VERTICAL);
			contentLay.addView(banner);
			contentLay.addView(view);
			super.setContentView(contentLay);
		} else {
			super.setContentView(contentView);
		}
	}

	@Override
	public void setContentView(int res) {
		// Inflates with no parent and goes through the View overload, so the banner wrapping also
		// applies to layouts given by resource id.
		setContentView(getLayoutInflater().inflate(res, null));
	}

	/**
	 * Null until setContentView runs; once set, addBanner throws.
	 */
	private View contentView;
	/**
	 * Null unless addBanner has run; setContentView only wraps the content when this is set.
	 */
	private View banner;

	/**
	 * Focus is taken at once so that the delayed showSoftInput call targets a focused view.
	 */
	public static void autoPopupKeyboard(final EditText editText) {
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();

		// A new Timer is created on every call and cancelled once its task has run. showSoftInput
		// runs 300 ms later on the timer's own thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				 inputManager.showSoftInput(editText, 0);
				 timer.cancel();
			}
		}, 300);
	}

	/**
	 * banner的按钮点击事件
	 * 
	 */
	public void onBannerRightButtonClick() {

	}

	/**
	 * Hook that runs when the banner back button is clicked, after finish() has already been
	 * called.
	 */
	public void onBackButtonClick() {

	}

	/**
	 * @param title
	 *            标题名
	 * @param rightButtonText
	 *            按钮名,与背景都传null时隐藏按钮
	 * @param rightBtttonBackground
	 *            按钮背景，与按钮名都传null时隐藏按钮
	 */
	public void addBanner(String title, String rightButtonText,
			Drawable rightBtttonBackground) {
		// The banner is inflated and assigned before the order check below, so the field is
		// already replaced when that check throws.
		banner = getLayoutInflater()
				.inflate(com.rendanex.activity.R.layout.layout_banner, null);

		TextView tv_bannerRightButton = (TextView) banner
				.findViewById(com.rendanex.activity.R.id.tv_bannerRightButton);

		btn_back = banner.findViewById(com.rendanex.activity.R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() comes first, so the hook runs on an activity that is already finishing.
				finish();
				onBackButtonClick();
			}
		});
		TextView tv_title = (TextView) banner.findViewById(com.rendanex.activity.R.id.tv_title);
		tv_title.setText(title);

		// Any setContentView call before this one makes addBanner throw IllegalArgumentException.
		if (contentView != null) {
			throw new IllegalArgumentException("addBanner方法的调用必须在setContentView之前");
		}

		// The right button is hidden only when both arguments are null. If either one is given,
		// the button stays visible, takes whichever values were passed and forwards clicks to
		// onBannerRightButtonClick.
		if (rightButtonText == null && rightBtttonBackground == null) {
			tv_bannerRightButton.setVisibility(View.GONE);
		} else {
			if (rightButtonText != null) {
				tv_bannerRightButton.setText(rightButtonText);
			}

			if (rightBtttonBackground != null) {
				tv_bannerRightButton
						.setBackgroundDrawable(rightBtttonBackground);
			}
			tv_bannerRightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onBannerRightButtonClick();
				}
			});
		}
	}

	public void showProgressDialog(String title, String msg) {
		// Dismisses any earlier dialog first, so repeated calls do not stack dialogs.
		hideProgressDialog();
		// The two true flags make the dialog indeterminate and cancelable by the user.
		pd = ProgressDialog.show(this, title, msg, true, true);
	}

	public void hideProgressDialog() {
		// pd is not cleared after dismiss, so later calls dismiss the same dialog again.
		if (pd != null) {
			pd.dismiss();
		}
	}
}
