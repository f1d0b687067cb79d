/*
 * A reusable pop-up dialog that shows a theme-styled frame with an optional title bar, a summary
 * area and a bottom button bar. The constructor inflates the frame once and keeps references to
 * its parts. Content, summary text and loading text are then added into the summary area, and
 * setTitle or the button setters reveal their bars. showLoading instead swaps the whole window
 * content for a loading layout. Back presses and touches are filtered so that the dialog closes
 * only through its own buttons, or through back when it is not blocked.
 */
package com.garnotra.ec.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotra.ec.R;

public class ShopFrontDialog extends Dialog {
	
	private TextView titleView;
	protected Button leftButton;
	protected Button rightButton;
	private Button middleButton;
	private LinearLayout summaryLayout;
	private LinearLayout neverShowAgainLayout;
	private LinearLayout dialogLayout;
	/**
	 * When true, onBackPressed ignores the back key, so the dialog can only be closed from its
	 * buttons or by code.
	 */
	private boolean backBlocked = false;

	protected Context context;

	/**
	 * Default click action for a button set up with a null listener, so that button simply closes
	 * the dialog.
	 */
	private View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	
	public ShopFrontDialog(Context context) {
		// Uses the library's own dialog theme when no theme is given.
		this(context, R.style.Cafe24ShopFrontDialog);
	}
	
	public ShopFrontDialog(Context context, int theme) {
		super(context, theme);


		// The frame layout goes through super because this class overrides setContentView to add
		// views into summaryLayout, which is still null at this point.
		super.setContentView(R.layout.cafe24shopfront_dialog);
		this.context = context;
		titleView = (TextView) findViewById(R.id.tvTitle);
		leftButton = (Button) findViewById(R.id.btnLeft);
		middleButton = (Button) findViewById(R.id.btnMiddle);
		
		rightButton = (Button) findViewById(R.id.btnRight);
		summaryLayout = (LinearLayout) findViewById(R.id.lLSummary);
		dialogLayout = (LinearLayout) findViewById(R.id.lLSdialog);
		neverShowAgainLayout = (LinearLayout) findViewById(R.id.lLNeverShowAgain);
		// The never-show-again row starts hidden, and nothing in this class makes it visible
		// again.
		neverShowAgainLayout.setVisibility(View.GONE);

		// A transparent window background lets the rounded or shaped background of the inflated
		// layout show without the default dialog box behind it.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
	/**
	 * 로딩 다이얼로그를 만든다.
	 * @param message
	 */
	public void showLoading(CharSequence message) {

		FrameLayout parent = (FrameLayout)findViewById(android.R.id.content);
		// Removes the whole dialog frame from the window, so title, summary and buttons leave the
		// screen. The fields above keep pointing at the detached views.
		parent.removeAllViews();
		View v = getLayoutInflater().inflate(R.layout.cafe24shopfront_dialog_loading, null);
		parent.addView(v);

		TextView loading_summary = (TextView) v.findViewById(R.id.tvLoadingMessage);
		// Clearing with null and then appending lets any CharSequence, including styled text,
		// become the only text shown.
		loading_summary.setText(null);
		loading_summary.append(message);
	}
	
	/**
	 * 지정된 화면을 표시할 수 있다.
	 * @param layoutResID
	 */
	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// summaryLayout is passed only so the root's layout params are resolved. attachToRoot is
		// false because the next call adds the view itself.
		View inflatedView = inflater.inflate(layoutResID, summaryLayout, false);
		setContentView(inflatedView);
	}
	
	/**
	 * 지정된 화면을 표시할 수 있다.
	 * @param view
	 */
	@Override
	public void setContentView(View view) {
		// Adds rather than replaces, so each call stacks another view below the earlier ones in
		// the summary area.
		summaryLayout.addView(view);
	}
	
	/**
	 * 지정된 화면을 표시할 수 있다.
	 * @param view
	 * @param params
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		summaryLayout.addView(view, params);
	}	
	
	/**
	 * 주어진 텍스트로 화면표시.<br/> 
	 * 요약 영역 정렬은 왼쪽, 세로 가운데.
	 * 
	 * @param message
	 */
	public void setSummary(CharSequence message, final float textSize) {
		setSummaryGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a root given and attachToRoot left true, inflate adds the text layout to
		// summaryLayout and returns summaryLayout itself, so findViewById searches the whole
		// summary area.
		View inflatedView = inflater.inflate(R.layout.dialog_base_textview, summaryLayout);
		TextView tempTextView = (TextView)inflatedView.findViewById(R.id.tvSummary);

		tempTextView.setText(message);
	}

	public void setSummaryPair(CharSequence message, CharSequence preMessage, final float textSize) {

		setSummaryGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.dialog_base_textview, summaryLayout);
		TextView preTextview = (TextView)inflatedView.findViewById(R.id.tvSummary);
		// The first argument goes into tvSummary and the second into tvSummary2, which is made
		// visible here.
		TextView tempTextView = (TextView)inflatedView.findViewById(R.id.tvSummary2);

		tempTextView.setVisibility(View.VISIBLE);

		preTextview.setText(message);

		tempTextView.setText(preMessage);
	}

	public void setSummaryWithGravity(CharSequence message, final float textSize, int gravity) {
		// The summary area keeps left and vertical-centre gravity, while the passed gravity
		// applies only to the text inside the TextView.
		setSummaryGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.dialog_base_textview, summaryLayout);
		TextView tempTextView = (TextView)inflatedView.findViewById(R.id.tvSummary);
		tempTextView.setGravity(gravity);
		tempTextView.setText(message);
	}


	/**
	 * 주어진 텍스트로 로딩화면.<br/>
	 * 텍스트 정렬 기본값은 CENTER.
	 *
	 * @param message
	 */
	public void setLoadingSummary(CharSequence message, final float textSize) {
		// Loading text is centred in the summary area rather than left-aligned.
		setSummaryGravity(Gravity.CENTER);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inflatedView = inflater.inflate(R.layout.dialog_base_loading, summaryLayout);
		TextView tempTextView = (TextView)inflatedView.findViewById(R.id.tvSummary);
		tempTextView.setText(message);
	}
	
	public void setSummaryGravity(int gravity) {
		summaryLayout.setGravity(gravity);
	}

	/**
	 * 타이틀을 설정하면 상단 타이틀바가 표시된다.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// The title bar container is shown together with the title text on the first call to
		// setTitle.
		findViewById(R.id.lLTitleBar).setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}
	/**
	 * 버튼을 설정하면 하단 버튼바가 표시된다.
	 */
	public void setLeftButton(int textresid, final View.OnClickListener listener) {
		// Resolves the string resource and delegates, so both overloads share the null-listener
		// rule.
		setLeftButton(context.getResources().getString(textresid), listener);
	}
	
	public void setRightButton(int textresid, final View.OnClickListener listener) {
		setRightButton(context.getResources().getString(textresid), listener);
	}	
	
	public void setLeftButton(String text, final View.OnClickListener listener) {
		View.OnClickListener listenerToSet = listener;
		findViewById(R.id.lLBtnGroup).setVisibility(View.VISIBLE);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(text);
		// A null listener means the button just dismisses the dialog.
		if (listener == null) {
			listenerToSet = dismissListener;
		}
		leftButton.setOnClickListener(listenerToSet);
	}
	
	public void setRightButton(String text, final View.OnClickListener listener) {
		View.OnClickListener listenerToSet = listener;
		findViewById(R.id.lLBtnGroup).setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText(text);
		if (listener == null) {
			listenerToSet = dismissListener;
		}
		rightButton.setOnClickListener(listenerToSet);
	}
	
	public void setBackBlocked(boolean back) {
		this.backBlocked = back;
	}
	
	@Override
	public void onBackPressed() {
		// Only forwards to Dialog's default back handling, which cancels the dialog, while back is
		// not blocked.
		if(backBlocked == false) {
			super.onBackPressed();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch that reaches the dialog skips Dialog's own onTouchEvent, so a tap
		// outside never cancels it.
		return true;
	}
}
