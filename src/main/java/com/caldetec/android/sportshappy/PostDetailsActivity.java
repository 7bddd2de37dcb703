/*
 * Shows one post passed in through the launching Intent: its author, text, images and videos, like
 * state and an optional points badge, with its comments listed below. onCreate runs initViews,
 * initData, bindPostContent, bindListeners and startLoading in that order, because binding needs
 * both the found views and the postData map. The comments list is shared by the list adapter, the
 * paged loader loadComments and the comment popup, which puts a newly sent comment at the top. The
 * points add and cancel requests write back into postData, so the badge and the next tap follow
 * the last server result.
 */
package com.caldetec.android.sportshappy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.caldetec.android.sportshappy.entry.BaseBean;
import com.caldetec.android.sportshappy.entry.ScoreHandleCondition;
import com.caldetec.android.sportshappy.ui.ScrollFitListView;
import com.caldetec.android.sportshappy.utils.AdapterUtils;
import com.caldetec.android.sportshappy.utils.ActivityUtils;
import com.caldetec.android.sportshappy.utils.ApiRequester;
import com.caldetec.android.sportshappy.utils.ApiRequester.ApiCallback;
import com.caldetec.android.sportshappy.utils.ConfirmUtils;
import com.caldetec.android.sportshappy.utils.DialogUtils;
import com.caldetec.android.sportshappy.utils.ImageLoader;
import com.caldetec.android.sportshappy.utils.KeyboardUtils;
import com.caldetec.android.sportshappy.utils.PopupUtils;
import com.caldetec.android.sportshappy.utils.RoleUtils;
import com.caldetec.android.sportshappy.utils.ShareUtils;
import com.caldetec.android.sportshappy.utils.StringUtils;
import com.caldetec.android.sportshappy.utils.ToastUtils;
import com.caldetec.android.sportshappy.utils.UrlUtils;
import com.caldetec.android.sportshappy.utils.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.DateUtils;
import common.DeviceUtils;
import common.HttpTask;
import common.JsonUtils;
import common.MapUtils;
import common.RequestBuilder;
import common.ResourceUtils;
import common.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams") public class PostDetailsActivity extends BaseActivity {

	/**
	 * Tag passed to ApiRequester and showLoadingDialog by the points requests.
	 */
	private static final String logTag = "PostDetailsActivity";

	private View rootView;
	private ImageButton backButton;
	private ImageView avatarView;
	private TextView nickNameView;
	private TextView timeView;
	private TextView messageView;
	private LinearLayout mediaLayout;
	private ImageView likeIconView;

	private View likeButton;
	private View shareButton;
	private View writeCommentButton;
    private View commentLoadingView;
    private View commentFailedView;
	private View noCommentView;

	private PullToRefreshScrollView scrollView;
    private ScrollFitListView commentListView;

    //积分加减
    private View pointLayout;
    private View pointLine;
    ImageView pointView;
    TextView pointNumView;

	private BaseAdapter commentAdapter;
	/**
	 * Backing list for commentAdapter. Loaded pages are appended and a newly sent comment is
	 * inserted at index 0. Whether it is empty decides if the loading, failed and no-comment views
	 * are changed.
	 */
	private List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    private View commentContentView;
    /**
     * Next comment page to request. It starts at 1 and only advances after a page that returned at
     * least one row, so an empty page is asked for again on the next pull.
     */
    private int pageNo = 1;
	/**
	 * Set from the "isCommentShow" extra; when true, startLoading opens the comment popup by
	 * itself.
	 */
	private boolean isCommentShow = false;

	/**
	 * initData must run before bindPostContent and bindListeners, which read postData. The views
	 * must be found first, since both bind steps write into them.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initData();

		bindPostContent();
		bindListeners();

		startLoading();
	}

	@SuppressLint({ "CutPasteId", "InflateParams" }) private void initViews() {
		// Inflated with a null parent and kept in rootView, so getRootView can give it to the
		// share sheet and the comment popup as an anchor.
		rootView = getLayoutInflater().inflate(R.layout.post_data_details, null);
		setContentView(rootView);
		scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.post_data_details_scrollView);
		backButton = (ImageButton) rootView.findViewById(R.id.post_data_details_backBtn);
		avatarView = (ImageView) rootView.findViewById(R.id.post_data_details_avatarView);
		nickNameView = (TextView) rootView.findViewById(R.id.post_data_details_nickNameView);
		timeView = (TextView) rootView.findViewById(R.id.post_data_details_timeView);
		messageView = (TextView) rootView.findViewById(R.id.post_data_details_messageView);
		mediaLayout = (LinearLayout) rootView.findViewById(R.id.post_data_details_mediaLayout);
		likeButton = rootView.findViewById(R.id.post_data_details_likeBtn);
		likeIconView = (ImageView) rootView.findViewById(R.id.post_data_details_likeIconView);
		writeCommentButton = rootView.findViewById(R.id.post_data_details_writeCommentBtn);
		shareButton = rootView.findViewById(R.id.post_data_details_shareBtn);

        //积分
        pointLayout = rootView.findViewById(R.id.post_data_details_pointLayout);
        pointLine = rootView.findViewById(R.id.post_data_details_pointLine);
        pointNumView = (TextView) rootView.findViewById(R.id.post_data_details_pointNumView);
        pointView = (ImageView) rootView.findViewById(R.id.post_data_details_pointView);
        mediaLayout = (LinearLayout) rootView.findViewById(R.id.post_data_details_mediaLayout);

        // The list container; together with the loading, failed and no-comment views it forms four
        // states that the loaders switch between.
        commentContentView = rootView.findViewById(R.id.post_data_details_commentContentView);
		commentListView = (ScrollFitListView) rootView.findViewById(R.id.post_data_details_commentListView);
		commentLoadingView = rootView.findViewById(R.id.post_data_details_commentLoadingView);
		commentFailedView = rootView.findViewById(R.id.post_data_details_commentFailedView);
		noCommentView = rootView.findViewById(R.id.post_data_details_noCommentView);
	}

	private void initData() {
		// The "post" extra must be a serializable map holding every key read later: "avatar",
		// "name", "time", "message", "isLike", "imgs", "videos", "is_students", "points", "id" and
		// "uid". A missing key makes binding throw a NullPointerException.
		Intent intent = getIntent();
		isCommentShow = intent.getBooleanExtra("isCommentShow", false);
		postData = (Map<String, Object>) intent.getSerializableExtra("post");
	}

	@SuppressWarnings("unchecked") private void bindPostContent() {
		ImageLoader.loadAvatar(this, avatarView, postData.get("avatar").toString());
		nickNameView.setText(postData.get("name").toString());
		// "time" is parsed as a long before DateUtils formats it, so a non-numeric value throws
		// NumberFormatException.
		timeView.setText(DateUtils.formatTime(Long.parseLong(postData.get("time").toString())));
		messageView.setText(postData.get("message").toString());
		// isLike is read through toString, so either a Boolean or the text "true" marks the post
		// as liked; any other text counts as not liked.
		if (Boolean.parseBoolean(postData.get("isLike").toString())) {
			likeIconView.setImageResource(R.drawable.icon_liked);
		}

		final List<Map<String, Object>> imgs = (List<Map<String, Object>>) postData.get("imgs");
		final List<Map<String, Object>> videos = (List<Map<String, Object>>) postData.get("videos");
		// Images and videos share one grid. The layout is chosen by their total count; images fill
		// the first slots and videos the slots after them. With 2 images and 1 video, imgNum is 3:
		// the layout is item_summary_img_3, views item_summary_img_3_0 to _2 are used, and the
		// play icon is item_summary_icon_3_2.
		int imgNum = imgs.size() + videos.size();
		if (imgNum > 0) {
			mediaLayout.setVisibility(View.VISIBLE);
			// Layout and view ids are looked up by name at runtime, so a matching layout must
			// exist for every count that can occur.
			LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(ResourceUtils.getLayoutId(this, String.format("item_summary_img_%d", imgNum)), null);
			final ImageView[] imageViews = new ImageView[imgNum];
			ImageView[] iconViews = new ImageView[videos.size()];
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = (ImageView) linearLayout.findViewById(ResourceUtils.getViewId(this, String.format("item_summary_img_%d_%d", imgNum, i)));
				// Copied into a final local so each listener opens MediaShowActvity at its own
				// slot. Both full lists are passed so the viewer can page through images and
				// videos.
				final int imgIndex = i;
				imageViews[i].setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
						Intent intent = new Intent(PostDetailsActivity.this, MediaShowActvity.class);
						intent.putExtra("page", imgIndex);
						intent.putExtra("img", (Serializable) imgs);
						intent.putExtra("video", (Serializable) videos);
						ActivityUtils.openActivity(PostDetailsActivity.this, intent);
					}
				});
			}
			for (int i = 0; i < iconViews.length; i++) {
				// Icon ids are offset by imgs.size(), so each video's play icon sits on the same
				// slot as its thumbnail.
				iconViews[i] = (ImageView) linearLayout.findViewById(ResourceUtils.getViewId(this, String.format("item_summary_icon_%d_%d", imgNum, imgs.size() + i)));
			}

			for (int i = 0; i < imgs.size(); i++) {
				ImageLoader.loadImage(this, imageViews[i], UrlUtils.getImageUrl(imgs.get(i).get("original").toString()));
			}
			for (int i = 0; i < videos.size(); i++) {
				// A video's thumbnail is loaded from the video URL itself, through the same image
				// loader.
				ImageLoader.loadImage(this, imageViews[imgs.size() + i], UrlUtils.getVideoUrl(videos.get(i).get("video").toString()));
				iconViews[i].setVisibility(View.VISIBLE);
			}
			mediaLayout.addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		// Pulling stays off until a first page of comments arrives; showComments then switches to
		// PULL_FROM_END so pulling up loads the next page.
		scrollView.setMode(Mode.DISABLED);

		// The adapter reads the shared comments list directly, so every change to that list must
		// be followed by notifyDataSetChanged.
		commentAdapter = new BaseAdapter() {
			@Override public View getView(int position, View convertView, ViewGroup parent) {
				return AdapterUtils.getItemView(PostDetailsActivity.this, convertView, comments, position, AdapterUtils.TYPE_POST_COMMENT);
			}
			@Override public long getItemId(int position) {
				return position;
			}
			@Override public Object getItem(int position) {
				return comments.get(position);
			}
			@Override public int getCount() {
				return comments.size();
			}
		};
		commentListView.setAdapter(commentAdapter);

        // The points badge appears only when "is_students" is the string "1". A "points" value of
        // "0" means nothing has been awarded; any other value is shown as the awarded amount with
        // the highlighted icon.
        if(postData.get("is_students").equals("1"))
        {
            pointLayout.setVisibility(View.VISIBLE);
            pointLine.setVisibility(View.VISIBLE);
           if(postData.get("points").equals("0"))
           {
               pointNumView.setText("积分");
               pointView.setImageResource(R.drawable.icon_points);
           }else
           {
               pointNumView.setText(postData.get("points").toString());
               pointView.setImageResource(R.drawable.icon_points_hl);
           }

            pointLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Role 1 is refused with a toast saying that only the management side can add
                    // or remove points. Every other role goes on to the add or cancel flow, chosen
                    // by the current "points" value.
                    if(RoleUtils.getRole(PostDetailsActivity.this) == 1){
                        showToast("只有管理端才可以加减积分");
                    }else{
                        if(postData.get("points").equals("0")){
                            // The first request fetches the point categories for the current user
                            // (panduan "1"), each with a name and an amount.
                            ApiRequester.request(PostDetailsActivity.this, 1, "https://www.app-server.example/clientapi/posttypeaboutpoints.php", logTag, ScoreHandleCondition.class,
                                    new String[]{"uid", "panduan"},
                                    new String[]{UserPrefs.getUid(PostDetailsActivity.this),"1"},
                                    new ApiCallback<ScoreHandleCondition>() {
                                        // Kept on the callback so onFinish can dismiss the dialog
                                        // that onStart opened, and the item click can close the
                                        // choice list.
                                        Dialog loadingDialog;
                                        Dialog conditionDialog;

                                        @Override
                                        public void onStart() {
                                            loadingDialog = showLoadingDialog(logTag, true, true);
                                        }

                                        @Override
                                        public void onSuccess(final ScoreHandleCondition condition) {
                                            if (condition.isOK()) {
                                                // Each choice reads as the category name, a plus
                                                // sign and its amount. They are in the same order as
                                                // condition.getData(), so the clicked position maps
                                                // back to that entry.
                                                String[] conditionTxts = new String[condition.getData().size()];
                                                for(int i=0; i<conditionTxts.length;i++){
                                                    conditionTxts[i] = condition.getData().get(i).getName()+"+"+condition.getData().get(i).getAddpo();
                                                }
                                                conditionDialog = DialogUtils.showChoice(PostDetailsActivity.this, conditionTxts, new OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                                            int position, long rowId) {
                                                        final String text = condition.getData().get(position).getName();
                                                        final String id = condition.getData().get(position).getId();
                                                        final String addpo = condition.getData().get(position).getAddpo();
                                                        // Awards the chosen category to the post's author
                                                        // ("stuid" is the post's "uid") for this post, with
                                                        // isadd "1" and the category name as "con".
                                                        ApiRequester.request(PostDetailsActivity.this, 1, "https://www.app-server.example/clientapi/postaddpoints.php", logTag, BaseBean.class,
                                                                new String[]{"uid", "stuid", "pointid","con","isadd","pid"},
                                                                new String[]{UserPrefs.getUid(PostDetailsActivity.this), postData.get("uid").toString(), id, text, "1", postData.get("id").toString()},
                                                                new ApiCallback<BaseBean>() {
                                                                    Dialog pointsDialog;

                                                                    @Override
                                                                    public void onStart() {
                                                                        pointsDialog = showLoadingDialog(logTag, true, true);
                                                                    }

                                                                    @Override
                                                                    public void onSuccess(BaseBean bean) {
                                                                        // When isOK is false, the server's message text is
                                                                        // shown and postData is left unchanged.
                                                                        if (bean.isOK()) {
                                                                            ToastUtils.show(PostDetailsActivity.this, "操作成功");
                                                                            // Stored locally so the badge shows the awarded
                                                                            // amount and the next tap takes the cancel branch,
                                                                            // which needs category_id to name what to take back.
                                                                            postData.put("points",addpo);
                                                                            postData.put("category_id",id);
                                                                            pointNumView.setText(addpo);
                                                                            pointView.setImageResource(R.drawable.icon_points_hl);
                                                                        } else {
                                                                            ToastUtils.show(PostDetailsActivity.this, bean.getMsg().getText());
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onError(String msg) {
                                                                        ToastUtils.show(PostDetailsActivity.this, "操作失败，请检查网络后重试");
                                                                    }

                                                                    @Override
                                                                    public void onFinish() {
                                                                        pointsDialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onCancel() {

                                                                    }
                                                                }
                                                        );
                                                        // The choice list closes as soon as the award
                                                        // request starts, not when it ends; the request
                                                        // shows its own loading dialog.
                                                        conditionDialog.dismiss();
                                                    }
                                                });
                                                conditionDialog.show();
                                            } else {
                                                ToastUtils.show(PostDetailsActivity.this, condition.getMsg().getText());
                                            }
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            ToastUtils.show(PostDetailsActivity.this, "操作失败，请检查网络后重试");
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Dismisses the dialog created in onStart, so it
                                            // relies on onStart having run first for this request.
                                            loadingDialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }else {
                            // A nonzero "points" means points were already awarded. The tap asks
                            // for confirmation, then sends isadd "2" with the stored category_id
                            // and an empty "con" to withdraw them.
                            ConfirmUtils.showConfirm(PostDetailsActivity.this, "确定取消增加的积分吗？", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ApiRequester.request(PostDetailsActivity.this, 1, "https://www.app-server.example/clientapi/postaddpoints.php", logTag, BaseBean.class,
                                            new String[]{"uid", "stuid", "pointid","con","isadd","pid"},
                                            new String[]{UserPrefs.getUid(PostDetailsActivity.this), postData.get("uid").toString(), postData.get("category_id").toString(), "", "2", postData.get("id").toString()},
                                            new ApiCallback<BaseBean>() {
                                                Dialog cancelDialog;

                                                @Override
                                                public void onStart() {
                                                    cancelDialog = showLoadingDialog(logTag, true, true);
                                                }

                                                @Override
                                                public void onSuccess(BaseBean bean) {
                                                    if (bean.isOK()) {
                                                        // Resetting to "0" and an empty category_id gives
                                                        // the badge its unawarded look again and makes the
                                                        // next tap start the add flow.
                                                        postData.put("points","0");
                                                        postData.put("category_id","");
                                                        pointNumView.setText("积分");
                                                        pointView.setImageResource(R.drawable.icon_points);
                                                    } else {
                                                        ToastUtils.show(PostDetailsActivity.this, bean.getMsg().getText());
                                                    }
                                                }

                                                @Override
                                                public void onError(String msg) {
                                                    ToastUtils.show(PostDetailsActivity.this, "操作失败，请检查网络后重试");
                                                }

                                                @Override
                                                public void onFinish() {
                                                    cancelDialog.dismiss();
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }
                            }, null);
                        }
                    }
                }
            });
        }else{
            pointLayout.setVisibility(View.GONE);
            pointLine.setVisibility(View.GONE);
        }
	}

	/**
	 * The post map taken from the Intent. The points flows write "points" and "category_id" back
	 * into it, so later taps see the current state.
	 */
	Map<String, Object> postData;

	/**
	 * Requests one page of 15 comments for this post at the current pageNo and appends it to
	 * comments. Called at start, on pull-up, and when the failed view is tapped.
	 */
	private void loadComments() {
		// The full-area loading view is shown only while nothing is listed; later pages load under
		// the pull-to-refresh footer instead.
		if (comments.size() == 0) {
			noCommentView.setVisibility(View.GONE);
            commentContentView.setVisibility(View.GONE);
			commentLoadingView.setVisibility(View.VISIBLE);
			commentFailedView.setVisibility(View.GONE);
		}

		new HttpTask(getApplicationContext(), new HttpCallback() {

			@Override
			public void onResult(String json, String msg) {
                // Ends the pull animation on every result, success or not, so the view can be
                // pulled again.
                scrollView.onRefreshComplete();
				hideCommentLoading();

				// A null json means the request itself failed. Otherwise code 1 is success and any
				// other code shows the server's message.
				if (json == null) {
					showCommentError("由于网络原因，获取评论列表数据失败..");
				} else {
					JSONObject result = JsonUtils.parse(json);

					String code = JsonUtils.getCode(result);
					String errorMessage = JsonUtils.getMessage(result);

					// Integer.parseInt throws if the code is not numeric.
					switch (Integer.parseInt(code)) {
					case 1:
						showComments(result);
						break;
					default:
						showCommentError(errorMessage);
						break;
					}
				}
			}

			private void hideCommentLoading() {
				if (comments.size() == 0) {
					commentLoadingView.setVisibility(View.GONE);
				}
			}

			// If comments are already on screen, a failure only shows a toast and leaves the list
			// visible; the tappable failed view appears only when the list is empty.
			private void showCommentError(String msg) {
				ToastUtils.show(getApplicationContext(), msg);

				if (comments.size() == 0) {
					commentFailedView.setVisibility(View.VISIBLE);
				}
			}

			private void showComments(JSONObject result) {
				// Each row is read by the five fields the comment item view uses. pageNo advances
				// only when rows came back: if page 2 returns three rows, pageNo becomes 3; if it
				// returns none, pageNo stays 2.
				JSONArray list = JsonUtils.getArray(result);
				if (list.length() > 0) {
					pageNo++;
				}
				String[] fields = { "uid", "avatar", "name", "message", "time" };
				for (int i = 0; i < list.length(); i++) {
					Map<String, Object> data = MapUtils.toMap(fields, JsonUtils.readRow(list, fields, i));
					comments.add(data);
				}
				commentAdapter.notifyDataSetChanged();

				// An empty first load shows the no-comment view and leaves pulling off. Once
				// comments exist, pulling up is enabled to fetch more.
				if (comments.size() == 0) {
					noCommentView.setVisibility(View.VISIBLE);
				} else {
                    commentContentView.setVisibility(View.VISIBLE);
					scrollView.setMode(Mode.PULL_FROM_END);
				}
			}

		}, true, false, null, -1, false, false).execute(RequestBuilder.build(
				"https://www.app-server.example/clientapi/getPostComments.php", 
				new String[]{ "os", "deviceID", "uid", "postID", "pageNo", "pageSize" }, 
				new String[]{ "1", DeviceUtils.getDeviceId(this), UserPrefs.getUid(this), postData.get("id").toString(), pageNo + "", "15" }));
	}

	private void bindListeners() {
		// Only the pull-up callback loads anything; pull-down is left empty, and the modes set in
		// this class never allow pulling from the start.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//不做处理
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadComments();
			}
		});

        // A retry from the failed view reuses the same pageNo, so the page that failed is
        // requested again.
        commentFailedView.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                loadComments();
            }
        });

		// A post that is already liked gets no click listener, so its like button does nothing on
		// this screen.
		if (Boolean.parseBoolean(postData.get("isLike").toString())) {
			likeIconView.setImageResource(R.drawable.icon_liked);
		} else {
			likeButton.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					// Disabled before the request so repeated taps cannot send it twice. It is
					// enabled again only when the result is null or its code is not "1".
					likeButton.setEnabled(false);

					new HttpTask(PostDetailsActivity.this, new HttpCallback() {
						@Override public void onResult(String json, String msg) {
							if (json != null) {
								JSONObject result = JsonUtils.parse(json);
								String code = JsonUtils.getCode(result);
								if (code.equals("1")) {
									markLiked();
								} else {
									enableLikeButton();
								}
							} else {
								enableLikeButton();
							}
						}

						private void markLiked() {
							likeButton.setEnabled(false);
							likeIconView.setImageResource(R.drawable.icon_liked);
						}

						private void enableLikeButton() {
							likeButton.setEnabled(true);
						}
					}, true, false, null, -1, false, false).execute(RequestBuilder.build(
							"https://www.app-server.example/clientapi/sendPostComment.php", 
							new String[]{ "os", "deviceID", "uid", "postID" }, 
							new String[]{ "1", DeviceUtils.getDeviceId(PostDetailsActivity.this), UserPrefs.getUid(PostDetailsActivity.this), postData.get("id").toString() }));
				}
			});
		}

		writeCommentButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				showCommentPopup();
			}
		});

		shareButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				sharePost();
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				finish();
			}
		});
	}

	private void sharePost() {
		String message = messageView.getText().toString().trim();
		message = truncateText(message, 60);
		// The shared text is the post message cut to 60 characters, and the link carries the post
		// id.
		ShareUtils.share(this, message, String.format("http://www.app-server.example/touch/viewthread.php?tid=%s", postData.get("id").toString()), getRootView());
	}

	private void showCommentPopup() {
		// Builds the bottom comment popup. The send button checks the text, posts the comment, and
		// on success closes the popup and shows the new comment at the top of the list.
		View root = this.getLayoutInflater().inflate(R.layout.write_post_comment, null);
		final PopupWindow window = PopupUtils.createPopup(this, root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, R.id.write_post_comment_rootView);
		final EditText editView = (EditText) root.findViewById(R.id.write_post_comment_editView);
		ImageButton sendBtn = (ImageButton) root.findViewById(R.id.write_post_comment_sendBtn);
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				final String content = editView.getText().toString();
				// Empty text is rejected on the device with a toast, and no request is sent.
				if (StringUtils.isEmpty(content)) {
					ToastUtils.show(getApplicationContext(), "请填写评论内容之后再提交.");
					return;
				}
				new HttpTask(PostDetailsActivity.this, new HttpCallback() {
					@Override public void onResult(String json, String msg) {
						if (json == null) {
							showSendError("提交评论失败");
						} else {
							JSONObject result = JsonUtils.parse(json);

							String code = JsonUtils.getCode(result);
							String errorMessage = JsonUtils.getMessage(result);

							switch (Integer.parseInt(code)) {
							case 1:
								onSendSuccess(result);
								break;
							default:
								showSendError(errorMessage);
								break;
							}
						}
					}

					private void showSendError(String msg) {
						ToastUtils.show(getApplicationContext(), msg);
					}

					// The response's data object supplies uid, avatar and name; time and message
					// are filled in locally from the clock and the typed text.
					private void onSendSuccess(JSONObject result) {
						if (window != null && window.isShowing()) {
							window.dismiss();
						}
						String[] fields = { "uid", "avatar", "name" };
						Map<String, Object> data = MapUtils.toMap(fields, JsonUtils.readFields(JsonUtils.getData(result), fields));
						data.put("time", System.currentTimeMillis());
						data.put("message", content);
						// Inserted at index 0 so the new comment shows first. Every placeholder is
						// hidden because the list is no longer empty.
						comments.add(0, data);
						commentAdapter.notifyDataSetChanged();
                        commentContentView.setVisibility(View.VISIBLE);
                        commentFailedView.setVisibility(View.GONE);
                        commentLoadingView.setVisibility(View.GONE);
                        noCommentView.setVisibility(View.GONE);
					}

				}, true, true, null, R.string.post_comment_send, true, true).execute(RequestBuilder.build(
						"https://www.app-server.example/clientapi/sendPostComment.php", 
						new String[]{ "os", "deviceID", "uid", "postID", "message" }, 
						new String[]{ "1", DeviceUtils.getDeviceId(PostDetailsActivity.this), UserPrefs.getUid(PostDetailsActivity.this), postData.get("id").toString(), content }));
			}
		});
		try {
			// Shown at the bottom centre of rootView. Any exception while showing the popup or
			// hiding the keyboard is caught and only printed.
			window.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			KeyboardUtils.hide(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cuts only when the text is longer than maxLength, then appends "...". A 75-character message
	 * becomes its first 60 characters plus "...", 63 in all; a 60-character one is returned
	 * unchanged.
	 */
	private String truncateText(String msg, int maxLength) {
		if (msg.length() > maxLength) {
			msg = msg.substring(0, maxLength) + "...";
		}
		return msg;
	}

	/**
	 * Starts loading the first comment page and, when the Intent asked for it, opens the comment
	 * popup.
	 */
	private void startLoading() {
		loadComments();

		if (isCommentShow && !isFinishing()) {
			try {
				// Posting the click 500 ms later moves showAtLocation out of onCreate.
				// performClick goes through the same listener as a real tap, so the popup is built
				// the same way.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						writeCommentButton.performClick();
					}
				}, 500L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the inflated layout root, used as the anchor for the share sheet and the comment
	 * popup.
	 */
	@Override public View getRootView() {
		return rootView;
	}

}
