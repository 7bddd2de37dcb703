/*
 * Runs the student's profile home screen. After binding views it picks a random header background,
 * checks the unread-notice count, and 300 ms later starts a pull-to-refresh load of the profile. A
 * successful profile response fills the header, caches the fields in userInfo, and only then
 * attaches the shared click listener that routes taps to other screens, the QR dialog or the
 * account switcher. Every profile load also fetches mapped accounts to show or hide the switch
 * entry. Results from the profile editor and the notice list either reload the profile or clear
 * the unread badge.
 */
package com.caldetec.android.sportshappy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.caldetec.android.sportshappy.entry.MapUserInfo;
import com.caldetec.android.sportshappy.utils.ActivityUtils;
import com.caldetec.android.sportshappy.utils.ApiRequester;
import com.caldetec.android.sportshappy.utils.ImageLoader;
import com.caldetec.android.sportshappy.utils.QrCodeUtils;
import com.caldetec.android.sportshappy.utils.ToastUtils;
import com.caldetec.android.sportshappy.utils.UserPrefs;
import com.caldetec.android.sportshappy.utils.ViewHolder;
import com.caldetec.android.sportshappy.utils.ViewHolderHelper;
import com.caldetec.android.sportshappy.utils.ViewSnapshotUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.DeviceUtils;
import common.HttpCallback;
import common.HttpTask;
import common.JsonUtils;
import common.Logger;
import common.MapUtils;
import common.RandomUtils;
import common.RequestBuilder;
import common.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentLauncherActivity extends BaseActivity {

    private static final String TAG = "StudentLauncherActivity";
    /**
     * Request codes for the two screens started for a result; onActivityResult tells their results
     * apart by these values, so they must stay distinct.
     */
    public static final int REQUEST_REFRESH = 0;// 刷新个人信息
    public static final int REQUEST_NOTIFY = 1;
    @BindView(R.id.launcher_red_dot)
    TextView redDotView;
    @BindView(R.id.launcher_alert)
    LinearLayout alertLayout;
    @BindView(R.id.student_me_avatar)
    ImageView avatarView;
    @BindView(R.id.student_me_name)
    TextView nameView;
    @BindView(R.id.student_me_genderView)
    ImageView genderView;
    @BindView(R.id.student_me_sports)
    TextView sportsView;
    @BindView(R.id.student_me_desc)
    TextView descView;
    @BindView(R.id.student_me_qr)
    ImageView qrView;
    @BindView(R.id.student_me_shecule)
    LinearLayout scheduleLayout;
    @BindView(R.id.student_me_class)
    LinearLayout classLayout;
    @BindView(R.id.student_me_dynamic)
    LinearLayout dynamicLayout;
    @BindView(R.id.student_me_comment)
    LinearLayout commentLayout;
    @BindView(R.id.student_me_vip)
    LinearLayout vipLayout;
    @BindView(R.id.student_me_score)
    LinearLayout scoreLayout;
    @BindView(R.id.student_me_video)
    LinearLayout videoLayout;
    @BindView(R.id.student_me_announcement)
    LinearLayout announcementLayout;
    @BindView(R.id.student_me_more)
    LinearLayout moreLayout;
    @BindView(R.id.student_me_scrollView)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.student_me_mapUser)
    View changeUserView;
    @BindView(R.id.student_me_bg)
    FrameLayout bgLayout;

    /**
     * Last unread-notice count reported by the server; reset to 0 when the notice screen returns
     * RESULT_OK.
     */
    private int unreadNewsCount = 0;

    /**
     * Profile fields from the last successful load, plus a "sports" list. It stays null until the
     * first success, and both the profile editor extra and the QR dialog read it.
     */
    private Map<String, Object> userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_me3);
        // Binding must follow setContentView, because the annotated fields are looked up in the
        // inflated layout; every later step uses them.
        ButterKnife.bind(this);

        setupRefresh();

        checkNewsCount();

        setRandomBackground();

        // The first profile load is posted 300 ms later and shows the refresh indicator, so the
        // indicator is visible before the request starts; the response callback ends it with
        // onRefreshComplete.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.setRefreshing();
                loadUserInfo();
            }
        }, 300);
    }

    private void setRandomBackground() {
        // The random index becomes part of a drawable name. For example, index 1 looks up the
        // drawable named u_info_bg1, so a drawable must exist for each index the call can return.
        int randomIndex = RandomUtils.nextInt(0, 2);
        bgLayout.setBackgroundResource(ResourceUtils.getDrawableId(this, "u_info_bg" + randomIndex));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is re-queried on every return to this screen, including right after
        // onActivityResult has cleared it.
        checkNewsCount();
    }

    @Override
    public View getTitleBarView() {
        // Returns null, so this screen supplies no title bar view to BaseActivity.
        return null;
    }

    private void setupRefresh() {
        // A manual pull reloads the same data as the delayed first load.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadUserInfo();
            }
        });
    }

    private void loadUserInfo() {
        HttpTask task = new HttpTask(this, new HttpCallback() {
            @Override
            public void onResult(String response, String errMsg) {
                // The indicator is stopped first, so it ends whether the request failed, was
                // rejected or succeeded.
                scrollView.onRefreshComplete();

                if (response == null) {
                    showMessage("获取用户信息失败...");
                } else {
                    JSONObject result = JsonUtils.parse(response);
                    String status = JsonUtils.getCode(result);
                    String msg = JsonUtils.getMessage(result);
                    // The status code is parsed as an integer. Only 1 fills the screen; any other
                    // value shows the server's message. A null response shows a fixed failure
                    // toast instead.
                    switch (Integer.parseInt(status)) {
                        case 1:
                            showUserInfo(result);
                            break;
                        default:
                            showMessage(msg);
                            break;
                    }
                }
            }

            private void showMessage(String msg) {
                ToastUtils.show(StudentLauncherActivity.this, msg);
            }

            private void showUserInfo(JSONObject result) {
                populateUserInfo(result);
            }
        }, true, false, null, -1, false, false);
        // The request carries only the stored uid, so after an account switch the restarted screen
        // loads the new account.
        task.execute(RequestBuilder.build("https://www.appserver.example/clientapi/getUserInfo.php", new String[]{"uid"},
                new String[]{UserPrefs.getUid(this)}));
        // The mapped-account lookup starts right after the profile request and does not wait for
        // its result, so the two responses can arrive in either order.
        loadMappedUsers();//绑定用户的信息
    }

    /**
     * Decides only whether the switch-account entry is shown. Errors and the other callbacks are
     * ignored, so on failure the entry keeps its current visibility.
     */
    private void loadMappedUsers() {
        ApiRequester.request(this, 1, "https://www.appserver.example/clientapi/getMappedUserInfos.php",
                TAG, MapUserInfo.class,
                new String[]{"uid"},
                new String[]{UserPrefs.getUid(this)},
                new ApiRequester.ApiCallback<MapUserInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(String errMsg) {

                    }

                    @Override
                    public void onSuccess(MapUserInfo mapUserInfo) {
                        if (mapUserInfo.isOK()) {
                            // The entry is hidden for a null list or a list of at most one entry.
                            // For example, a single mapped account gives size 1, so it is hidden;
                            // two accounts show it.
                            if (mapUserInfo.getData() == null
                                    || mapUserInfo.getData().size() <= 1) {
                                changeUserView.setVisibility(View.GONE);
                            } else {
                                changeUserView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Fills the header from the "data" object of a successful response and rebuilds userInfo. The
     * click listeners are attached here, so the entries do not respond to taps until the first
     * load succeeds; each reload replaces them with a new listener.
     */
    private void populateUserInfo(JSONObject result) {
        JSONObject data = JsonUtils.getData(result);

        String[] keys = new String[]{"name", "teachTime", "classNum", "avatar",
                "career", "addr", "gender", "city", "signature"};
        // readFields returns values in the order of keys, and toMap pairs them up by position, so
        // the two arrays must stay aligned.
        userInfo = MapUtils.toMap(keys, JsonUtils.readFields(data, keys));
        // A missing "sports" array leaves the list empty and the sports text blank. An element
        // that cannot be read is logged and skipped.
        JSONArray sportsJsonArray = JsonUtils.getArray(data, "sports");
        List<String> sportList = new ArrayList<>();
        if (sportsJsonArray != null) {
            for (int i = 0; i < sportsJsonArray.length(); i++) {
                try {
                    sportList.add(sportsJsonArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The list is stored in the map so the profile editor receives the sports along with the
        // other fields.
        userInfo.put("sports", sportList);

        String name = JsonUtils.getString(data, "name");
        String avatar = JsonUtils.getString(data, "avatar");
        String signature = JsonUtils.getString(data, "signature");
        String gender = JsonUtils.getString(data, "gender");

        nameView.setText(name);
        descView.setText(signature);
        // Any gender value other than "male", including an empty string, shows the female icon.
        genderView.setImageResource(
                gender.equals("male") ? R.drawable.icon_male : R.drawable.icon_femal);

        // Each sport is followed by the "、" separator. For example, ["swim","run"] builds
        // "swim、run、", and the trailing separator is then removed.
        StringBuilder sportsStringBuilder = new StringBuilder();
        if (sportsJsonArray != null) {
            for (int i = 0; i < sportsJsonArray.length(); i++) {
                try {
                    sportsStringBuilder.append(sportsJsonArray.get(i));
                    sportsStringBuilder.append("、");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (sportsStringBuilder.length() > 0) {
            // Removes only the last character, the trailing separator. When the array is empty or
            // missing, the builder stays empty and nothing is removed.
            sportsStringBuilder.deleteCharAt(sportsStringBuilder.length() - 1);
        }

        sportsView.setText(sportsStringBuilder.toString());

        ImageLoader.loadAvatar(this, avatarView, avatar);

        // One listener serves all entries and branches on the clicked view's id, so any view given
        // this listener needs a matching case to do anything.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.student_me_avatar:
                        openEditProfile();
                        break;
                    case R.id.student_me_qr:
                        showQrCodeDialog();
                        break;
                    case R.id.student_me_shecule:
                        openSchedule();
                        break;
                    case R.id.student_me_class:
                        openClass();
                        break;
                    case R.id.student_me_dynamic:
                        openPost();
                        break;
                    case R.id.student_me_comment:
                        openComment();
                        break;
                    case R.id.student_me_vip:
                        openVip();
                        break;
                    case R.id.student_me_score:
                        openScoreManage();
                        break;
                    case R.id.student_me_video:
                        openVideo();
                        break;
                    case R.id.student_me_announcement:
                        openAnnouncement();
                        break;
                    case R.id.student_me_more:
                        openMore();
                        break;
                    case R.id.launcher_alert:
                        openNotify();
                        break;
                    case R.id.student_me_mapUser:
                        // This case has no break, but it falls only into default, which does
                        // nothing more.
                        showMappedUserDialog();
                    default:
                        break;
                }
            }
        };

        avatarView.setOnClickListener(listener);
        qrView.setOnClickListener(listener);
        scheduleLayout.setOnClickListener(listener);
        classLayout.setOnClickListener(listener);
        dynamicLayout.setOnClickListener(listener);
        commentLayout.setOnClickListener(listener);
        vipLayout.setOnClickListener(listener);
        scoreLayout.setOnClickListener(listener);
        videoLayout.setOnClickListener(listener);
        announcementLayout.setOnClickListener(listener);
        moreLayout.setOnClickListener(listener);
        alertLayout.setOnClickListener(listener);
        changeUserView.setOnClickListener(listener);
    }

    /**
     * Fetches the mapped accounts again, with a loading dialog, instead of reusing the visibility
     * check's result. It then shows them in a grid dialog where choosing one switches the account
     * on the server.
     */
    private void showMappedUserDialog() {
        ApiRequester.request(this, 1, "https://www.appserver.example/clientapi/getMappedUserInfos.php",
                TAG, MapUserInfo.class,
                new String[]{"uid"},
                new String[]{UserPrefs.getUid(this)},
                new ApiRequester.ApiCallback<MapUserInfo>() {
                    // Set in onStart and dismissed in onFinish, which closes the loading dialog
                    // after either success or error.
                    Dialog loadingDialog;
                    @Override
                    public void onStart() {
                        loadingDialog = showLoadingDialog(TAG, true, true);
                    }

                    @Override
                    public void onError(String errMsg) {
                        ToastUtils.show(StudentLauncherActivity.this,"获取绑定账号失败，请重试");
                    }

                    @Override
                    public void onSuccess(final MapUserInfo mapUserInfo) {
                        if (mapUserInfo.isOK()) {
                            // An empty or missing list only shows a toast; unlike the visibility
                            // check, a single account still opens the dialog.
                            if(mapUserInfo.getData() == null || mapUserInfo.getData().size() == 0){
                                ToastUtils.show(StudentLauncherActivity.this,"您没有绑定其他账号");
                            }else {
                                final List<MapUserInfo.DataBean> students = mapUserInfo.getData();
                                // The grid dialog is final so the item-click callback can dismiss
                                // it once the switch succeeds.
                                final Dialog dialog=new Dialog(StudentLauncherActivity.this,R.style.custom_window_dialog);
                                View mapUserView= getLayoutInflater().inflate(R.layout.map_user_info_show, null);
                                GridView showMapView = (GridView) mapUserView.findViewById(R.id.map_user_info_show_grdiView);
                                showMapView.setAdapter(new BaseAdapter() {
                                    LayoutInflater inflater = getLayoutInflater();
                                    @Override
                                    public int getCount() {
                                        return students.size();
                                    }

                                    @Override
                                    public Object getItem(int position) {
                                        return students.get(position);
                                    }

                                    @Override
                                    public long getItemId(int position) {
                                        return position;
                                    }

                                    // Reuses convertView when the grid recycles one. The
                                    // background marks the account whose uid equals the stored uid
                                    // with the blue dot and every other account with the gray dot.
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        if (convertView == null) {
                                            convertView = inflater.inflate(R.layout.item_map_user, parent, false);
                                        }
                                        ViewHolder helper = ViewHolderHelper.from(convertView);
                                        TextView nameView = (TextView) helper.findView(convertView, R.id.item_map_user_nameView);
                                        ImageView avatarView = (ImageView) helper.findView(convertView, R.id.item_map_user_avatarView);
                                        if(UserPrefs.getUid(StudentLauncherActivity.this).equals(students.get(position).getUid())){
                                            avatarView.setBackgroundResource(R.drawable.xml_dot_blue);//设置蓝色圆点
                                        }else {
                                            avatarView.setBackgroundResource(R.drawable.xml_dot_dark_gray);//设置灰色圆点
                                        }
                                        nameView.setText(students.get(position).getName());
                                        ImageLoader.loadAvatar(StudentLauncherActivity.this, avatarView, students.get(position).getAvatar());
                                        return convertView;
                                    }
                                });
                                showMapView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        final String uid =students.get(position).getUid();
                                        // Sends both the current uid and the chosen uid (as toID).
                                        // Choosing the account already in use still sends a
                                        // request.
                                        ApiRequester.request(StudentLauncherActivity.this, 1, "https://www.appserver.example/clientapi/changeUserAndClub.php",
                                                TAG, BaseBean.class,
                                                new String[]{"uid", "toID"},
                                                new String[]{UserPrefs.getUid(StudentLauncherActivity.this), uid},
                                                new ApiRequester.ApiCallback<BaseBean>() {
                                                    Dialog loadingDialog;
                                                    @Override
                                                    public void onStart() {
                                                        loadingDialog = showLoadingDialog(TAG, true, true);
                                                    }

                                                    @Override
                                                    public void onSuccess(BaseBean baseBean) {
                                                        if (baseBean.isOK()) {
                                                            dialog.dismiss();
                                                            ToastUtils.show(StudentLauncherActivity.this,"切换账号成功");
                                                            // The new uid is stored before the new instance
                                                            // starts, so its requests read the switched account.
                                                            // Finishing this instance leaves a single copy of
                                                            // the screen.
                                                            UserPrefs.setUid(StudentLauncherActivity.this,uid);
                                                            Intent intent = new Intent(StudentLauncherActivity.this, StudentLauncherActivity.class);
                                                            StudentLauncherActivity.this.startActivity(intent);
                                                            finish();
                                                        } else {
                                                            // A rejected switch leaves the dialog open so
                                                            // another account can be chosen.
                                                            ToastUtils.show(StudentLauncherActivity.this, baseBean.getMsg().getText());
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String errMsg) {
                                                        ToastUtils.show(StudentLauncherActivity.this,"切换账号失败，请重试");
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        // Closes the switch request's own loading dialog,
                                                        // separate from the one opened for the list.
                                                        loadingDialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    }
                                });

                                dialog.setContentView(mapUserView);
                                dialog.show();
                            }

                        }else {
                            // A response that is not OK shows the server's message text.
                            ToastUtils.show(StudentLauncherActivity.this,mapUserInfo.getMsg().getText());
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Uses the application context for the request, so it is not tied to this activity's view
     * context. Failures are only logged, and the badge keeps its current state.
     */
    private void checkNewsCount() {
        HttpTask task = new HttpTask(getApplicationContext(), new HttpCallback() {
            @Override
            public void onResult(String response, String errMsg) {
                if (response == null) {
                    Logger.log(TAG, "检查通知更新列表失败...");
                } else {
                    JSONObject result = JsonUtils.parse(response);
                    String status = JsonUtils.getCode(result);
                    // Here the status is compared as the string "1", while loadUserInfo parses it
                    // to an int.
                    if (status.equals("1")) {
                        JSONObject data = JsonUtils.getData(result);
                        String news = JsonUtils.getString(data, "news");
                        // The "news" string is parsed as a count. For example, "3" shows the badge
                        // with 3, and "0" hides it.
                        unreadNewsCount = Integer.parseInt(news);
                        if (unreadNewsCount > 0) {
                            redDotView.setText(unreadNewsCount + "");
                            redDotView.setVisibility(View.VISIBLE);
                        } else {
                            redDotView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, true, false, null, -1, false, false);

        // Sends an os value of "1", the device id, the stored uid and an apiversion value of "2".
        task.execute(RequestBuilder.build("https://www.appserver.example/clientapi/checkNews.php", new String[]{"os", "deviceID", "uid","apiversion"},
                new String[]{"1", DeviceUtils.getDeviceId(getApplicationContext()), UserPrefs.getUid(this),"2"}));
    }

    /**
     * Passes the cached userInfo map as the "info" extra. A RESULT_OK reply to REQUEST_REFRESH
     * triggers a reload in onActivityResult.
     */
    private void openEditProfile() {
        Intent intent = new Intent(this, UInfoEditActivity.class);
        intent.putExtra("info", (Serializable) userInfo);
        ActivityUtils.startForResult(this, intent, REQUEST_REFRESH);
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

    private void openComment() {
        startActivity(new Intent(this, CommentAndSummaryActivity.class));
    }

    private void openVip() {
        startActivity(new Intent(this, VIPCardActivity.class));
    }

    private void openVideo() {
        startActivity(new Intent(this, SmallVideoActivity.class));
    }

    private void openMore() {
        startActivity(new Intent(this, StudentMoreActivity.class));
    }

    private void openAnnouncement() {
        startActivity(new Intent(this, ClassAnnouncementActivity.class));
    }

    /**
     * Started for a result so a RESULT_OK return can clear the badge without waiting for the
     * server.
     */
    private void openNotify() {
        ActivityUtils.startForResult(this, new Intent(getApplicationContext(), NotifyActivity.class), REQUEST_NOTIFY);
    }

    /**
     * Builds the QR dialog from a fresh layout each time. The name and avatar come from userInfo
     * and are set only after a profile load; the code content comes from UserPrefs.
     */
    private void showQrCodeDialog() {
        final View qrCodeLayout = getLayoutInflater().inflate(R.layout.qr_code_dialog, null);
        final TextView nameView = (TextView) qrCodeLayout.findViewById(R.id.qr_code_dialog_nameView);
        final ImageView avatarView = (ImageView) qrCodeLayout.findViewById(R.id.qr_code_dialog_avatarView);
        final ImageView qrView = (ImageView) qrCodeLayout.findViewById(R.id.qr_code_dialog_arView);

        if (userInfo != null) {
            // Assumes the cached map holds "name" and "avatar" entries whenever it is non-null.
            nameView.setText(userInfo.get("name").toString());
            ImageLoader.loadAvatar(this, avatarView, userInfo.get("avatar").toString());
        }

        try {
            // If encoding fails, the error is logged and the image stays empty, but the dialog
            // still opens.
            qrView.setImageBitmap(QrCodeUtils.createQrCode(UserPrefs.getQrCodeContent(this), 500));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        qrView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Each save gets a new name from the current time in milliseconds plus ".jpg", so
                // repeated saves do not overwrite each other.
                File file = new File(FileUtils.getSaveDir(StudentLauncherActivity.this),
                        System.currentTimeMillis() + ".jpg");
                // Snapshots the whole dialog layout, not only the QR image, so the saved picture
                // includes the name and avatar. The path is then shown in a toast.
                qrCodeLayout.buildDrawingCache();
                ViewSnapshotUtils.saveToFile(qrCodeLayout, file.getAbsolutePath());
                ToastUtils.show(StudentLauncherActivity.this, "已存储到手机：" + file.toString());
                // Returning true consumes the long press, so no click is also delivered.
                return true;
            }
        });

        Dialog dialog = new Dialog(this, R.style.custom_window_dialog);
        dialog.setContentView(qrCodeLayout);
        dialog.show();
    }

    private void openScoreManage() {
        startActivity(new Intent(this, StudentScoreManageActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply from the editor shows the refresh indicator and reloads the profile,
        // so the header reflects the edits.
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            scrollView.setRefreshing();
            loadUserInfo();
        }
        // The badge is cleared locally. onResume, which runs after this callback, then asks the
        // server for the count again.
        if (requestCode == REQUEST_NOTIFY && resultCode == Activity.RESULT_OK) {
            redDotView.setVisibility(View.GONE);
            unreadNewsCount = 0;
        }
    }
}
