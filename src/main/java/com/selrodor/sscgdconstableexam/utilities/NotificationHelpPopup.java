/*
 * Shows a popup that lists the ten newest rows of the pushnotifications table and opens a screen
 * for the row the user taps. The constructor inflates the layout, attaches an adapter to the list,
 * wires the click handlers and calls getAllNotifications. getAllNotifications refills the
 * adapter's list from the database and then refreshes the adapter. A tap marks that row read,
 * reloads the list and starts an activity chosen by the row's type. show must run after a content
 * view is set, because preShow applies the background, size and touch settings and then show
 * places the window next to the anchor.
 */
package com.selrodor.sscgdconstableexam.utilities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrodor.sscgdconstableexam.R;
import com.selrodor.sscgdconstableexam.activities.CourseMenuActivity;
import com.selrodor.sscgdconstableexam.activities.ReadmoreNotiAlertsActivity;
import com.selrodor.sscgdconstableexam.activities.VideoNotiActivity;
import com.selrodor.sscgdconstableexam.activities.VideoNotiYoutubeActivity;
import com.selrodor.sscgdconstableexam.activities.VideoSeriesNotiDetailsActivity;
import com.selrodor.sscgdconstableexam.activities.ViewAllNotificationsAcivity;
import com.selrodor.sscgdconstableexam.activities.ViewSeriesNotiActivity;
import com.selrodor.sscgdconstableexam.adapters.NotificationsAdapter;
import com.selrodor.sscgdconstableexam.models.NotificationsModel;

import java.util.ArrayList;

public class NotificationHelpPopup {
	protected View mView;
	ListView notificationsListView;
	protected PopupWindow mWindow;
	protected Context mContext;
	protected ShowListener showListener;
	private ImageView mUpImageView, mDownImageView;
	protected Drawable mBackgroundDrawable = null;
	protected WindowManager mWindowManager;
	Button viewAllNotifications;
	/**
	 * This list is cleared and refilled in place, so it stays the same object that was handed to
	 * the adapter's constructor.
	 */
	ArrayList<NotificationsModel> notificationsModelArrayList;
	private NotificationsAdapter notificationsAdapter;

	public NotificationHelpPopup(Context context) {
		this(context, "", R.layout.popup);
	}

	public NotificationHelpPopup(Context context, String text) {
		this(context);
	}

	/**
	 * The layout must contain the ids list, arrow_up, arrow_down and viewAllNotifications, because
	 * each found view is used without a null check. The context is cast to Activity for the
	 * adapter, so a non-Activity context throws ClassCastException.
	 */
	public NotificationHelpPopup(Context context, String text, int layout) {
		this.mContext = context;
		mWindow = new PopupWindow(context);

		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// setContentView assigns mView, and the findViewById calls below depend on it.
		setContentView(inflater.inflate(layout, null));
		notificationsListView = mView.findViewById(R.id.list);
		mUpImageView = mView.findViewById(R.id.arrow_up);
		mDownImageView = mView.findViewById(R.id.arrow_down);

		viewAllNotifications = mView
				.findViewById(R.id.viewAllNotifications);

		notificationsModelArrayList = new ArrayList<NotificationsModel>();
		notificationsAdapter = new NotificationsAdapter((Activity) mContext,
				notificationsModelArrayList);
		notificationsListView.setAdapter(notificationsAdapter);
		notificationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked item is turned into a string and split on "@@##@@". Fields 0 to 3
				// are the type, the item id, the title and the table row id, so a string with
				// fewer than four fields throws ArrayIndexOutOfBoundsException.
				String item = "" + notificationsListView.getItemAtPosition(position);
				String type = item.split("@@##@@")[0];
				String itemId = item.split("@@##@@")[1];
				String title = item.split("@@##@@")[2];
				String tblId = item.split("@@##@@")[3];

				Database db = new Database(mContext);
				SQLiteDatabase database = null;
				try {
					database = db.getWritableDatabase();
					ContentValues cv = new ContentValues();
					// Marks the tapped row as read and, if it was unread, lowers the stored
					// total by one so the unread count follows the table.
					cv.put("push_read", "1");
					// The WHERE clause matches only a row that is not yet read. A second tap on
					// the same row updates nothing, so the stored total is not lowered twice.
					if (database.update("pushnotifications", cv, "id = ? AND (push_read IS NULL OR push_read != '1')",
							new String[] { tblId }) > 0) {
						int totalnoti = FreeApps
								.ReadIntPreferences(SharedPrefData.PREF_TOTALNOTIFICATIONS);
						totalnoti = totalnoti - 1;
						FreeApps.writeIntPreference(
								SharedPrefData.PREF_TOTALNOTIFICATIONS, totalnoti);
					}
				} catch (SQLiteException e) {
					e.printStackTrace();
				} finally {
					if (database != null && database.isOpen()) {
						database.close();
					}
				}

				// The list is reloaded so the tapped row shows as read before the next screen
				// opens.
				getAllNotifications();

				if (type.equalsIgnoreCase("series")) {
					Intent intent = new Intent(
							mContext,
							ViewSeriesNotiActivity.class);
					intent.putExtra("id", itemId);
					intent.putExtra("title", title);
					intent.putExtra("type", "");
					mContext.startActivity(intent);
				}
				if (type.equalsIgnoreCase("video_series")) {
					Intent intent = new Intent(
							mContext,
							VideoSeriesNotiDetailsActivity.class);
					intent.putExtra("id", itemId);
					intent.putExtra("title", title);
					intent.putExtra("type", "");
					mContext.startActivity(intent);
				}
				else if (type.equalsIgnoreCase("tra_alert")) {
					Intent intent = new Intent(
							mContext,
							ViewSeriesNotiActivity.class);
					intent.putExtra("id", itemId);
					intent.putExtra("title", title);
					intent.putExtra("type", "");
					mContext.startActivity(intent);
				}
				else if (type.equalsIgnoreCase("alert_video")) {
					Intent intent = new Intent(
							mContext,
							VideoSeriesNotiDetailsActivity.class);
					intent.putExtra("id", itemId);
					intent.putExtra("title", title);
					intent.putExtra("type", "");
					mContext.startActivity(intent);
				}
				else if (type.equalsIgnoreCase("video")) {

					// Only video items are read for fields 4 and 5, the url and the video kind. A
					// kind of "youtube", in any letter case, picks the YouTube player, and any
					// other value picks the plain video screen.
					String url = item.split("@@##@@")[4];
					String videotype = item
							.split("@@##@@")[5];

					if (videotype
							.equalsIgnoreCase("youtube")) {
						Intent intent = new Intent(
								mContext,
								VideoNotiYoutubeActivity.class);
						intent.putExtra("type", "");
						intent.putExtra("videotype",
								"youtube");
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						intent.putExtra("tblId", tblId);
						mContext.startActivity(intent);
					} else {
						Intent intent = new Intent(
								mContext,
								VideoNotiActivity.class);
						intent.putExtra("type", "");
						intent.putExtra("videotype",
								"video");
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						intent.putExtra("tblId", tblId);
						mContext.startActivity(intent);
					}
				}

				else if (type.equalsIgnoreCase("exams")) {
					Intent intent = new Intent(mContext,
							ReadmoreNotiAlertsActivity.class);
					intent.putExtra("type", type);
					intent.putExtra("id", itemId);
					intent.putExtra("tblId", tblId);
					intent.putExtra("typeValue", "");
					mContext.startActivity(intent);
				} else if (type.equalsIgnoreCase("exam_detail")) {
					Intent intent = new Intent(mContext,
							CourseMenuActivity.class);
					intent.putExtra(
							"title",
							"About " + mContext.getString(R.string.app_name)
									+ " Exam");
					intent.putExtra("data", itemId);
					intent.putExtra("tblId", tblId);
					intent.putExtra("typeValue", "");
					mContext.startActivity(intent);
				}
			}
		});

		viewAllNotifications.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ViewAllNotificationsAcivity.class);
				mContext.startActivity(intent);

			}
		});
		getAllNotifications();
	}

	private void getAllNotifications() {
		// Because the list is cleared first, a failed query leaves it empty, and the adapter is
		// still refreshed at the end.
		notificationsModelArrayList.clear();
		Database db = new Database(mContext);
		SQLiteDatabase database = null;
		try {
			database = db.getWritableDatabase();

			Cursor cursor = database
					.rawQuery("select * from pushnotifications ORDER BY id DESC LIMIT 10",
							null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {

						String id = cursor.getString(cursor
								.getColumnIndex("id"));
						String pushType = cursor.getString(cursor
								.getColumnIndex("push_type"));
						String pushData = cursor.getString(cursor
								.getColumnIndex("push_data"));
						String pushRead = cursor
								.getString(cursor
										.getColumnIndex("push_read"));

						NotificationsModel notificationsModel = new NotificationsModel();
						notificationsModel.setId(id);
						notificationsModel.setIsRead(pushRead);

						if (pushType.equalsIgnoreCase("tra_alert")) {
							String product = pushData.split("@#@#@#@#@")[0];

							notificationsModel.setMessage(pushData
									.split("@#@#@#@#@")[1]);
							notificationsModel.setProductId(product
									.split("@@##@@")[0]);
							notificationsModel.setTitle(product
									.split("@@##@@")[1]);
							notificationsModel.setUrl("");
							notificationsModel.setVideotype("");
						}
						else if (pushType.equalsIgnoreCase("alert_video")) {
							String product = pushData.split("@#@#@#@#@")[0];

							notificationsModel.setMessage(pushData
									.split("@#@#@#@#@")[1]);
							notificationsModel.setProductId(product
									.split("@@##@@")[0]);
							notificationsModel.setTitle(product
									.split("@@##@@")[1]);
							notificationsModel.setUrl("");
							notificationsModel.setVideotype("");
						}
						else if (pushType.equalsIgnoreCase("video")) {
							String videoInfo = pushData.split("@@##@@")[1];
							notificationsModel.setMessage("");
							notificationsModel.setProductId(pushData
									.split("@@##@@")[0]);
							notificationsModel.setTitle(videoInfo.split("@#")[0]);
							notificationsModel.setUrl(videoInfo.split("@#")[1]);
							notificationsModel.setVideotype(videoInfo
									.split("@#")[2]);
						} else {
							notificationsModel.setMessage("");
							notificationsModel.setProductId(pushData
									.split("@@##@@")[0]);
							notificationsModel.setTitle(pushData
									.split("@@##@@")[1]);
							notificationsModel.setUrl("");
							notificationsModel.setVideotype("");
						}

						notificationsModel.setType(pushType);
						notificationsModelArrayList.add(notificationsModel);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		// This call sits after the finally block, so the adapter is refreshed on both success and
		// SQLiteException.
		notificationsAdapter.notifyDataSetChanged();
	}

	/**
	 * The position is computed in screen pixels from the anchor's on-screen rectangle and the
	 * measured size of the popup's root view.
	 */
	public void show(View anchor) {
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		mView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mView.getMeasuredHeight();
		int rootWidth = mView.getMeasuredWidth();

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		int xPos = anchorRect.centerX() - (rootWidth / 2);
		int yPos = anchorRect.top - rootHeight;

		boolean onTop = true;

		// display on bottom
		if (anchorRect.top < screenHeight / 2) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		int arrowId = 0;

		if (onTop) {
			arrowId = R.id.arrow_down;
		} else {
			arrowId = R.id.arrow_up;
		}

		ImageView shownArrow;

		int anchorLeft = anchorRect.left;

		ImageView hiddenArrow;

		// This choice replaces the centred x computed above. For example, with a screen 1080 wide
		// and a root 600 wide: an anchor at left 700 gives 700+600 > 1080, so x is 480. An anchor
		// at left 100 gives 100−300 < 0, so x is 100. An anchor at left 400 and 100 wide is
		// centred, with x = 450−300 = 150.
		if (anchorLeft + rootWidth > screenWidth) {
			xPos = screenWidth - rootWidth;
		}

		else if ((anchorLeft - (rootWidth / 2)) < 0) {
			xPos = anchorRect.left;
		} else {
			xPos = (anchorRect.centerX()) - (rootWidth / 2);
		}

		if (arrowId == R.id.arrow_up) {
			shownArrow = mUpImageView;
			hiddenArrow = mDownImageView;
		} else {
			shownArrow = mDownImageView;
			hiddenArrow = mUpImageView;
		}
		int arrowWidth = shownArrow.getMeasuredWidth();

		shownArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) shownArrow
				.getLayoutParams();
		// The arrow's centre is placed under the anchor's centre relative to the popup's left
		// edge. For example, with an anchor centre of 450, x of 150 and an arrow 40 wide, the left
		// margin is 280.
		param.leftMargin = anchorRect.centerX() - xPos - (arrowWidth / 2);

		hiddenArrow.setVisibility(View.INVISIBLE);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * The method throws if no content view was set. It calls onPreShow and then onShow, both
	 * before the window is actually shown. The window fills the width and is as tall as the
	 * display minus the action bar height minus 20 pixels; for example, 1920 − 168 − 20 gives
	 * 1732.
	 */
	protected void preShow() {
		if (mView == null)
			throw new IllegalStateException("view undefined");

		if (showListener != null) {
			showListener.onPreShow();
			showListener.onShow();
		}

		// With no background set, an empty BitmapDrawable is used. A PopupWindow needs a
		// background for a touch outside it to dismiss the window.
		if (mBackgroundDrawable == null) {
			mWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			mWindow.setBackgroundDrawable(mBackgroundDrawable);
		}

		final TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		// If the theme has no actionBarSize attribute, the action bar height stays 0 and only the
		// 20 pixels are subtracted.
		if (mContext.getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					mContext.getResources().getDisplayMetrics());
		}

		mWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		mWindow.setHeight(mWindowManager.getDefaultDisplay().getHeight()
				- actionBarHeight - 20);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);

		mWindow.setContentView(mView);
	}

	public void setBackgroundDrawable(Drawable background) {
		mBackgroundDrawable = background;
	}

	/**
	 * Only mView and the window change here. The list, arrow and button fields found in the
	 * constructor still refer to the first inflated layout.
	 */
	public void setContentView(View root) {
		mView = root;
		mWindow.setContentView(root);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	/**
	 * onDismiss runs only through this method. A dismissal started by the window itself, such as
	 * an outside touch, reaches only a listener set through setOnDismissListener.
	 */
	public void dismiss() {
		mWindow.dismiss();

		if (showListener != null)
			showListener.onDismiss();
	}

	public void setShowListener(ShowListener listener) {
		showListener = listener;
	}

	/**
	 * preShow calls onPreShow and onShow back to back, both before showAtLocation.
	 */
	public interface ShowListener {
		void onPreShow();

		void onShow();

		void onDismiss();
	}

}
