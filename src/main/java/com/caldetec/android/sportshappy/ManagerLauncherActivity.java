/*
 * Runs the coach home screen. On create it binds its views, picks a random background and fetches
 * the unread-notification count. After a 300 ms delay it starts a pull-to-refresh that loads the
 * user profile from the server. A successful profile response fills the name, signature, sports
 * and avatar views and stores the fields in userInfo for the edit screen and the QR dialog; only
 * then is the shared click listener attached to the tiles, so the tiles do nothing until the first
 * profile load succeeds. The notification count is fetched again on every resume, and CRM access
 * is checked with the server once and cached in two flags.
 */
package com.caldetec.android.sportshappy;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import storage.FileUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caldetec.android.sportshappy.entry.BaseBean;
import com.caldetec.android.sportshappy.utils.ActivityUtils;
import com.caldetec.android.sportshappy.utils.ApiRequester;
import com.caldetec.android.sportshappy.utils.ImageLoader;
import com.caldetec.android.sportshappy.utils.QrCodeUtils;
import com.caldetec.android.sportshappy.utils.ToastUtils;
import com.caldetec.android.sportshappy.utils.UserPrefs;
import com.caldetec.android.sportshappy.utils.ViewSnapshotUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.HttpCallback;
import common.HttpTask;
import common.DeviceUtils;
import common.JsonUtils;
import common.Logger;
import common.MapUtils;
import common.RandomUtils;
import common.RequestBuilder;
import common.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerLauncherActivity extends BaseActivity {

	/**
	 * Request codes passed to ActivityUtils.startForResult and matched again in onActivityResult
	 * to decide whether to reload the profile or clear the red dot.
	 */
	public static final int REQUEST_NEWS_READ = 1;
	public static final int REQUEST_EDIT_INFO = 0;
	private static final String LOG_TAG = "ManagerLauncherActivity";
	@BindView(R.id.launcher_red_dot) TextView redDotView;
	@BindView(R.id.launcher_alert) LinearLayout alertLayout;
	@BindView(R.id.manager_me_avatar) ImageView avatarView;
	@BindView(R.id.manager_me_name) TextView nameView;
	@BindView(R.id.manager_me_genderView) ImageView genderView;
	@BindView(R.id.manager_me_sports) TextView sportsView;
	@BindView(R.id.manager_me_desc) TextView descView;
	@BindView(R.id.manager_me_qr) ImageView qrView;
	@BindView(R.id.manager_me_shecule) LinearLayout scheduleLayout;
	@BindView(R.id.manager_me_class) LinearLayout classLayout;
	@BindView(R.id.manager_me_dynamic) LinearLayout dynamicLayout;
	@BindView(R.id.manager_me_crm) LinearLayout crmLayout;
	@BindView(R.id.manager_me_sms) LinearLayout smsLayout;
	@BindView(R.id.manager_me_score) LinearLayout scoreLayout;
	@BindView(R.id.manager_me_video) LinearLayout videoLayout;
	@BindView(R.id.manager_me_announcement) LinearLayout announcementLayout;
	@BindView(R.id.manager_me_more) LinearLayout moreLayout;
	@BindView(R.id.manager_me_scrollView) PullToRefreshScrollView scrollView;
	@BindView(R.id.manager_me_bg) FrameLayout bgLayout;

	/**
	 * Holds the profile fields under the keys read in showUserInfo, plus "sports" as a
	 * List<String>. It stays null until the first successful profile load, which is why
	 * showQrDialog checks it.
	 */
	private Map<String, Object> userInfo;
	/**
	 * Becomes true only in a successful permission callback and is never reset. While crmChecked
	 * is false, crmAllowed has no meaning.
	 */
	private boolean crmAllowed = false;
	/**
	 * Stays false after a failed check, so the next tap on the CRM tile asks the server again.
	 */
	private boolean crmChecked = false;
	/**
	 * Last count reported by checkNews.php; onActivityResult sets it to 0 when the notification
	 * screen returns RESULT_OK.
	 */
	private int newsCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_me3);
		ButterKnife.bind(this);

		setupRefresh();
		loadNewsCount();
		setupBackground();

		// The profile request waits 300 ms after setup. The refresh indicator shown here is hidden
		// by onRefreshComplete in the loadUserInfo callback.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.setRefreshing();
				loadUserInfo();
			}
		}, 300);
	}

	private void setupBackground() {
		// The drawable name is "u_info_bg" followed by whatever RandomUtils.nextInt(0, 2) returns.
		// A drawable with that suffix must exist for every value it can return.
		int resourceId = ResourceUtils.getDrawableId(this, "u_info_bg" + RandomUtils.nextInt(0, 2));
		bgLayout.setBackgroundResource(resourceId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first start as well, after the call in onCreate. Coming back from any screen
		// therefore refreshes the red dot.
		loadNewsCount();
	}

	@Override
	public View getTitleBarView() {
		return null;
	}

	private void setupRefresh() {
		// A pull-down gesture reloads the profile through the same path used at startup.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadUserInfo();
			}
		});
	}

	/**
	 * Sends the stored uid to getUserInfo.php. A null response shows a failure toast, status 1
	 * passes the JSON to showUserInfo, and any other status shows the server's message as a toast.
	 */
	private void loadUserInfo() {
		final Map queryItem = RequestBuilder.build("https://api.coachapp.example/clientapi/getUserInfo.php", new String[]{"uid"}, new String[]{UserPrefs.getUid(this)});
		new HttpTask(this, new HttpCallback() {
			@Override
			public void onResult(String response, String errMsg) {
				// The refresh indicator is stopped before any branch, so it ends on failure as
				// well as on success.
				scrollView.onRefreshComplete();

				if (response == null) {
					showMessage("获取用户信息失败...");
				} else {
					JSONObject root = JsonUtils.parse(response);
					String statusCode = JsonUtils.getCode(root);
					String statusDesc = JsonUtils.getMessage(root);
					switch (Integer.parseInt(statusCode)) {
						case 1:
							handleUserInfo(root);
							break;

						default:
							showMessage(statusDesc);
							break;
					}
				}
			}

			private void showMessage(String msg) {
				ToastUtils.show(ManagerLauncherActivity.this, msg);
			}

			private void handleUserInfo(JSONObject root) {
				showUserInfo(root);
			}
		}, true, false, null, -1, false, false).execute(queryItem);
	}

	private void showUserInfo(JSONObject root) {
		final JSONObject data = JsonUtils.getData(root);
		String[] keys = {"name", "teachTime", "classNum", "avatar", "career", "addr", "gender", "city", "signature"};
		// readFields returns the values in the same order as keys, and MapUtils.toMap pairs the
		// two arrays by index.
		Object[] values = JsonUtils.readFields(data, keys);

		userInfo = MapUtils.toMap(keys, values);

		JSONArray sportsArray = JsonUtils.getArray(data, "sports");

		List<String> sportList = new ArrayList<>();
		// A missing "sports" array leaves the list empty. An element that throws JSONException is
		// logged and skipped.
		if (sportsArray != null) {
			for (int i = 0; i < sportsArray.length(); i++) {
				try {
					sportList.add(sportsArray.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		userInfo.put("sports", sportList);

		String name = JsonUtils.getString(data, "name");
		String avatar = JsonUtils.getString(data, "avatar");
		String signature = JsonUtils.getString(data, "signature");

		nameView.setText(name);
		descView.setText(signature);

		// Joins the sports with "、" and then drops the trailing separator. For example,
		// ["swim","run"] becomes "swim、run、" and then "swim、run". An empty or missing array leaves
		// the text empty.
		StringBuilder sportsBuilder = new StringBuilder();
		if (sportsArray != null) {
			for (int i = 0; i < sportsArray.length(); i++) {
				try {
					sportsBuilder.append(sportsArray.get(i));
					sportsBuilder.append("、");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (sportsBuilder.length() > 0) {
			sportsBuilder.deleteCharAt(sportsBuilder.length() - 1);
		}
		sportsView.setText(sportsBuilder.toString());

		ImageLoader.loadAvatar(this, avatarView, avatar);

		//加载事件
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routes by view id. Ids with no case, such as the gender icon, which is never
				// registered, do nothing.
				int id = v.getId();
				switch (id) {
					case R.id.manager_me_avatar:
						openEditInfo();
						break;
					case R.id.manager_me_qr:
						showQrDialog();
						break;
					case R.id.manager_me_shecule:
						openSchedule();
						break;
					case R.id.manager_me_class:
						openClass();
						break;
					case R.id.manager_me_dynamic:
						openPost();
						break;
					case R.id.manager_me_crm:
						openCrm();
						break;
					case R.id.manager_me_sms:
						openSms();
						break;
					case R.id.manager_me_score:
						openScoreManage();
						break;
					case R.id.manager_me_video:
						openSmallVideo();
						break;
					case R.id.manager_me_more:
						openMore();
						break;
					case R.id.manager_me_announcement:
						openAnnouncement();
						break;
					case R.id.launcher_alert:
						openNotify();
						break;
				}
			}
		};
		// Every successful reload registers a new listener, and each setOnClickListener call
		// replaces the previous one, so a tap never fires twice.
		avatarView.setOnClickListener(listener);
		qrView.setOnClickListener(listener);
		scheduleLayout.setOnClickListener(listener);
		classLayout.setOnClickListener(listener);
		dynamicLayout.setOnClickListener(listener);
		crmLayout.setOnClickListener(listener);
		smsLayout.setOnClickListener(listener);
		scoreLayout.setOnClickListener(listener);
		videoLayout.setOnClickListener(listener);
		announcementLayout.setOnClickListener(listener);
		moreLayout.setOnClickListener(listener);
		alertLayout.setOnClickListener(listener);
	}

	/**
	 * Sends os "1", the device id, the uid and apiversion "2". The request uses the application
	 * context rather than the activity.
	 */
	private void loadNewsCount() {
		Map queryItem = RequestBuilder.build("https://api.coachapp.example/clientapi/checkNews.php", new String[]{"os", "deviceID", "uid", "apiversion"},
				new String[]{"1", DeviceUtils.getDeviceId(getApplicationContext()), UserPrefs.getUid(this), "2"});
		new HttpTask(getApplicationContext(), new HttpCallback() {
			@Override
			public void onResult(String response, String errMsg) {
				// A failed request is only logged, and the red dot keeps its previous state.
				if (response == null) {
					Logger.log(LOG_TAG, "检查通知更新列表失败...");
				} else {
					JSONObject jsonObject = JsonUtils.parse(response);
					String statusCode = JsonUtils.getCode(jsonObject);

					// Any status other than "1" is ignored silently.
					if (statusCode.equals("1")) {
						JSONObject data = JsonUtils.getData(jsonObject);

						newsCount = Integer.parseInt(JsonUtils.getString(data, "news"));

						// A count above zero is shown on the dot; zero hides it.
						if (newsCount > 0) {
							redDotView.setText(newsCount + "");
							redDotView.setVisibility(View.VISIBLE);
						} else {
							redDotView.setVisibility(View.GONE);
						}
					}
				}
			}
		}, true, false, null, -1, false, false).execute(queryItem);
	}

	/**
	 * The edit screen receives the current userInfo map. When it returns RESULT_OK,
	 * onActivityResult reloads the profile.
	 */
	private void openEditInfo() {
		Intent intent = new Intent(this, UInfoEditActivity.class);
		intent.putExtra("info", (Serializable) userInfo);
		ActivityUtils.startForResult(this, intent, REQUEST_EDIT_INFO);
	}

	private void openSchedule() {
		startActivity(new Intent(this, ScheduleActivity.class));
	}

	private void openClass() {
		startActivity(new Intent(this, ClassActivity.class));
	}

	private void openPost() {
		startActivity(new Intent(this, PostActivity.class));
	}

	/**
	 * The first tap asks the server for permission. onSuccess records the answer and calls openCrm
	 * again, and that second call takes the cached branch: it either opens CRMManageActivity or
	 * shows a toast.
	 */
	private void openCrm() {
		if (crmChecked) {
			if (crmAllowed) {
				startActivity(new Intent(this, CRMManageActivity.class));
			} else {
				ToastUtils.show(this, "免费版暂未开通该模块");
			}
		} else {
			// 第一次检查，看看有没有专业版权限
			ApiRequester.request(this, 1, "https://api.coachapp.example/clientapi/postiscangetcrm.php", LOG_TAG, BaseBean.class,
					new String[]{"uid"}, new String[]{UserPrefs.getUid(this)}, new ApiRequester.ApiCallback<BaseBean>() {
						// The loading dialog is created in onStart and dismissed in onFinish.
						Dialog progressDialog;

						@Override
						public void onStart() {
							progressDialog = showLoadingDialog(LOG_TAG, true, true);
						}

						@Override
						public void onSuccess(BaseBean bean) {
							crmChecked = true;
							crmAllowed = bean.isOK();
							openCrm();
						}

						@Override
						public void onError(String msg) {
							ToastUtils.show(ManagerLauncherActivity.this, "crm开通权限检查失败，请检查网络后重试");
						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onFinish() {
							progressDialog.dismiss();
						}
					});
		}
	}

	private void openSms() {
		SendSMSActivity.start(this, null);
	}

	private void openSmallVideo() {
		startActivity(new Intent(this, SmallVideoActivity.class));
	}

	private void openAnnouncement() {
		startActivity(new Intent(this, ClassAnnouncementActivity.class));
	}

	private void openMore() {
		startActivity(new Intent(this, MoreActivity.class));
	}

	/**
	 * Opened for a result; RESULT_OK from NotifyActivity hides the red dot in onActivityResult.
	 */
	private void openNotify() {
		Intent intent = new Intent(getApplicationContext(),
				NotifyActivity.class);
		ActivityUtils.startForResult(this, intent, REQUEST_NEWS_READ);
	}

	private void showQrDialog() {
		final View qrDialogView = getLayoutInflater().inflate(R.layout.qr_code_dialog, null);
		TextView nameText = (TextView) qrDialogView.findViewById(R.id.qr_code_dialog_nameView);
		ImageView avatarImage = (ImageView) qrDialogView.findViewById(R.id.qr_code_dialog_avatarView);
		ImageView qrImage = (ImageView) qrDialogView.findViewById(R.id.qr_code_dialog_arView);

		// Name and avatar are filled in only once a profile has loaded; otherwise the dialog shows
		// its layout defaults.
		if (userInfo != null) {
			nameText.setText(userInfo.get("name").toString());
			ImageLoader.loadAvatar(this, avatarImage, userInfo.get("avatar").toString());
		}

		try {
			// Encodes UserPrefs.getQrCodeContent at size 500. If encoding throws WriterException,
			// the QR image stays empty and the dialog still opens.
			Bitmap qrBitmap = QrCodeUtils.createQrCode(UserPrefs.getQrCodeContent(this), 500);
			qrImage.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}

		qrImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press saves a snapshot of the whole dialog view, not just the QR image,
				// as a .jpg named by the current time in milliseconds.
				File f = new File(FileUtils.getSaveDir(ManagerLauncherActivity.this), System.currentTimeMillis() + ".jpg");
				qrDialogView.buildDrawingCache();
				ViewSnapshotUtils.saveToFile(qrDialogView, f.getAbsolutePath());
				ToastUtils.show(ManagerLauncherActivity.this, "已存储到手机：" + f.toString());
				return true;
			}
		});

		final Dialog dialog = new Dialog(this, R.style.custom_window_dialog);
		dialog.setContentView(qrDialogView);
		dialog.show();
	}

	private void openScoreManage() {
		startActivity(new Intent(this, ManagerScoreManageActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The two checks are independent, so each request code is handled on its own, and results
		// other than RESULT_OK are ignored.
		if (requestCode == REQUEST_EDIT_INFO && resultCode == RESULT_OK) {
			scrollView.setRefreshing();
			loadUserInfo();
		}
		if (requestCode == REQUEST_NEWS_READ && resultCode == RESULT_OK) {
			redDotView.setVisibility(View.GONE);
			newsCount = 0;
		}
	}
}
