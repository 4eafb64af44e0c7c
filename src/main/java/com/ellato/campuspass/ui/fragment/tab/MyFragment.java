/*
 * Shows the signed-in user's profile tab: a name and organisation read from SPUtils preferences,
 * an avatar loaded from a local file, a fixed five-row menu, and wallet, points and phone-time
 * figures fetched from the server. onViewCreated wires the identity-switch button, the avatar
 * click and the adapter, then initData fills the list and starts the wallet request. Child screens
 * are opened with startActivityForResult, and onActivityResult acts on the result code: 1 rebuilds
 * the name and menu, and the photo-selection code uploads the chosen avatar, stores it locally and
 * posts it to the server. Logging out ends the chat session, notifies the server and returns to
 * LoginActivity.
 */
package com.ellato.campuspass.ui.fragment.tab;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSONObject;
import com.jk.ui.fragment.BaseIconFragment;
import com.jk.ui.widget.listview.CommentListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.LoginActivity;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.base.NetPhoneInfoActivity;
import com.ellato.campuspass.activity.personal.FeedbackActivity;
import com.ellato.campuspass.activity.personal.IdentityChangeActivity;
import com.ellato.campuspass.activity.personal.MyActivity;
import com.ellato.campuspass.activity.personal.MyCommentActivity;
import com.ellato.campuspass.activity.personal.OpenTeacherColumnActivity;
import com.ellato.campuspass.activity.personal.PointsActivity;
import com.ellato.campuspass.activity.personal.SettingActivity;
import com.ellato.campuspass.activity.personal.SystemNoticeActivity;
import com.ellato.campuspass.activity.photo.CircleCropActivity;
import com.ellato.campuspass.activity.photo.SelectPicPopupWindow;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.adapter.PersonInformationAdapter;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.IdentityItem;
import com.ellato.campuspass.model.PersonInfromation;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseIconFragment {
	@ViewInject(R.id.head_title)
	private TextView headTitle;
	@ViewInject(R.id.listview)
	private CommentListView mList;
	@ViewInject(R.id.userPhoto)
	private ImageView userPhoto;
	@ViewInject(R.id.name)
	private TextView userName;
	@ViewInject(R.id.orgname)
	private TextView orgname;
	@ViewInject(R.id.wallet)
	private TextView wallet;
	@ViewInject(R.id.points)
	private TextView points;
	@ViewInject(R.id.leave_time)
	private TextView leaveTime;
	@ViewInject(R.id.btn_logout)
	private ImageView logoutBtn;
	@ViewInject(R.id.btn_change_identity)
	private Button changeIdentityBtn;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	@ViewInject(R.id.userBackground)
	private ImageView userBackground;

	private PersonInformationAdapter mAdapter;
	/**
	 * Backs mAdapter; initListView clears and refills this same instance, so the adapter never
	 * needs a new list.
	 */
	private List<PersonInfromation> listData = new ArrayList<PersonInfromation>();

	/**
	 * Created in onViewCreated; getPhoto reads its image ids after an upload to name the saved
	 * avatar file and to fill the pic parameter.
	 */
	private ImageUploadManager imageUploadManager;

	private SelectPicPopupWindow photoWindow;

	/**
	 * Written to preferences as login_icon_date each time a new avatar bitmap is saved.
	 */
	private String ndate="";
	
	public MyFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tab_42, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requesting focus on the avatar puts the starting focus at the top of the layout rather
		// than on a lower focusable view.
		userPhoto.setFocusable(true);
		userPhoto.setFocusableInTouchMode(true);
		userPhoto.requestFocus();

		List<IdentityItem> idlist = FileUtils.readIdentity();
		// The switch button is only wired when more than one identity is stored; a null list, an
		// empty list or a single identity hides it.
		if (idlist != null && idlist.size() > 1) {
			changeIdentityBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), IdentityChangeActivity.class);
					// Request code 1; onActivityResult branches on the result code, so a result of
					// 1 from this screen rebuilds the name line and menu.
					startActivityForResult(i, 1);
				}
			});
		} else {
			changeIdentityBtn.setVisibility(View.GONE);
		}

		imageUploadManager = new ImageUploadManager();

		changeFace();
		// The adapter must exist before initData, because initListView calls
		// mAdapter.notifyDataSetChanged.
		mAdapter = new PersonInformationAdapter(getActivity(), listData);
		mList.setAdapter(mAdapter);
		initData();
	}
	
	/**
	 * Rebuilds the header name and organisation from preferences and refills the menu rows. With
	 * no identity key the nickname is shown; for identity type IT_PAR only the description is
	 * shown; any other type joins name and description with a space, so name A and description B
	 * give "A B".
	 */
	public void initListView(){
		SPUtils.getInstance().getString("login_identity_type");
		if(StringUtils.isEmpty(SPUtils.getInstance().getString("login_identity_key"))){
			userName.setText(SPUtils.getInstance().getString("login_nickname"));
		}else{
			if("IT_PAR".equals(SPUtils.getInstance().getString("login_identity_type"))){
				userName.setText(SPUtils.getInstance().getString("login_identity_desc"));
			}
			else{
				userName.setText(SPUtils.getInstance().getString("login_identity_name") + " " + SPUtils.getInstance().getString("login_identity_desc"));
			}
		}
		
		orgname.setText(SPUtils.getInstance().getString("login_orgName"));
		// Clearing first stops repeated calls, one per result code 1, from stacking duplicate
		// rows.
		if(listData!=null&&listData.size()>0)
			listData.clear();
		// These titles must match the strings OnItemClick compares, since rows are routed by title
		// text, not by position.
		listData.add(new PersonInfromation(R.drawable.ic_btn_activity, "我参与的活动",0,true));
		listData.add(new PersonInfromation(R.drawable.ic_btn_reply, "我参与的回复",0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_notice,
				"系统通知",0, true));
		listData.add(new PersonInfromation(R.drawable.ic_btn_feedback, "意见反馈",0));
		listData.add(new PersonInfromation(R.drawable.ic_btn_setting, "设置",0, true));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the phone-time row, its container and the logout button.
	 */
	@OnClick({ R.id.leave_time, R.id.ll_leave_time, R.id.btn_logout })
	protected void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.leave_time:
		case R.id.ll_leave_time:
			intent = new Intent(getActivity(), NetPhoneInfoActivity.class);
			// Started with request code 1, so a result code of 1 returned from this screen
			// refreshes the header and menu.
			startActivityForResult(intent,1);
			break;
		case R.id.btn_logout:
			// The chat session ends first, then the logout URL is built with the current login_key
			// before clearLoginIdentity runs, so the key is still readable when the URL is made.
			JMessageClient.logout();
			HttpUtils http = new HttpUtils();
			String url ="http://www.school.example:88/srvapp/logout" + "?loginkey="+SPUtils.getInstance().getString("login_key");
			// The request is asynchronous and its callbacks only log; the local logout and
			// navigation below go ahead whatever the server answers.
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							System.out.println("退出登陆:"+responseInfo.result);
							Log.e("退出登陆:", "退出登陆:"+responseInfo.result);
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							Log.e("退出登陆1:", "退出登陆1:"+msg);
						}
					});
			ApiClient.clearLoginIdentity();
			intent = new Intent(getActivity(), LoginActivity.class);
			// LoginActivity is launched with logout set to 1, and finishing the host activity
			// removes it from the back stack so Back does not return to the signed-in screen.
			intent.putExtra("logout", "1");
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the cached avatar and makes a tap open CircleCropActivity with request code 1; a
	 * returned result code of Constants.RS_Select_Photo is handled by getPhoto.
	 */
	private void changeFace(){
		readLocalImage();
		userPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CircleCropActivity.class);
				intent.putExtra("title", "更换头像");
				startActivityForResult(intent,1);
				
			}
		});
		
	}
	private void readLocalImage(){
		// The path is FileUtils.IMAGE_PATH joined with the stored file name; with no stored name
		// or a bitmap that fails to load, the layout's default image stays.
		if(StringUtils.notEmpty(SPUtils.getInstance().getString("login_userphoto"))){
			String imgPath = FileUtils.IMAGE_PATH + SPUtils.getInstance().getString("login_userphoto");
			Bitmap bm = FileUtils.getLoacalBitmap(imgPath);
			
			if(bm!=null)
			userPhoto.setImageBitmap(bm);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, whichever request started the activity: 1 rebuilds the
		// header and menu, and Constants.RS_Select_Photo passes the returned intent to getPhoto.
		switch (resultCode) {
		case 1:
			initListView();
			break;
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		default:
			break;
		}
	
	}

	// 返回的头像 设置
	private void getPhoto(Intent data){
		// The selected photos arrive as a serializable list under rs_select_photo; only the first
		// entry becomes the avatar.
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> list = (List<PhotoChooseEntry>) data.getSerializableExtra("rs_select_photo");
		// The upload is started with the whole list; getImageIds is read later in this method to
		// name the local file and to fill the pic parameter.
		imageUploadManager.upload(list);
		if (list != null && list.size() > 0) {
			PhotoChooseEntry item = list.get(0);

			// The chat profile avatar is updated from the chosen file; on a non-zero response code
			// the message is shown as a toast posted through runOnUiThread so it appears on the UI
			// thread.
			JMessageClient.updateUserAvatar(
					new File(item.imagePath),
					new BasicCallback(false) {
						@Override
						public void gotResult(int responseCode,
								final String responseMessage) {
							if (responseCode == 0) {
								// 上传头像成功
							} else {
								getActivity().runOnUiThread(
										new Runnable() {
											@Override
											public void run() {
												Toast.makeText(
														getActivity(),
														responseMessage,
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							}
						}
					});

			Bitmap bitmap = FileUtils
					.getLoacalBitmap(item.imagePath);
			// The local copy, the stored preferences and the server update all happen only when
			// the chosen file decodes to a bitmap.
			if (bitmap != null) {
				userPhoto.setImageBitmap(bitmap);
				try {
					// 存日期
					SPUtils.getInstance().put("login_icon_date", this.ndate);

					// login_userphoto is written only after saveImageFile returns, so an
					// IOException leaves the previous stored name in place and readLocalImage
					// keeps loading the old file.
					String filename = FileUtils.getFileName(imageUploadManager.getImageIds());
					FileUtils.saveImageFile(bitmap, filename);
					SPUtils.getInstance().put("login_userphoto", filename);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				HttpUtils http = new HttpUtils();
				RequestParams params = new RequestParams();
				// The avatar is linked on the server by the user id and the upload's image ids;
				// both callbacks ignore the outcome.
				params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
				params.addBodyParameter("pic", imageUploadManager.getImageIds());
				// 发布头像
				http.sendpost("/head/update", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {

							}
						});
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Redraws the menu on each return to this tab without rebuilding listData.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Routes a menu tap to its screen by comparing the row title; the notice and feedback rows
	 * also clear their hot-marker keys. The host is cast to MainActivity to refresh its unread
	 * label on each tap, so this fragment must be hosted by MainActivity.
	 */
	@OnItemClick(R.id.listview)
	private void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;

		if (position >= 0) {
			PersonInfromation item = mAdapter.getItem(position);
			if (item.getTitle().equals("我参与的活动")) {
				intent = new Intent(getActivity(), MyActivity.class);
			} else if (item.getTitle().equals("我参与的回复")) {
				intent = new Intent(getActivity(), MyCommentActivity.class);
			} else if (item.getTitle().equals("系统通知")) {// 系统通知
				intent = new Intent(getActivity(),SystemNoticeActivity.class);
				SPUtils.getInstance().clearHot("ms_qilin_notice");
			} else if (item.getTitle().equals("积分")) {
				intent = new Intent(getActivity(),PointsActivity.class);
			} else if (item.getTitle().equals("意见反馈")) {
				intent = new Intent(getActivity(), FeedbackActivity.class);
				SPUtils.getInstance().clearHot("ms_custom_service");
			} else if (item.getTitle().equals("设置")) {
				intent = new Intent(getActivity(), SettingActivity.class);
			} else if (item.getTitle().equals("申请开通教师专栏")) {
				intent = new Intent(getActivity(), OpenTeacherColumnActivity.class);
			} else if (item.getTitle().equals("开通服务")) {
			}
			((MainActivity)getActivity()).updateUnreadLabel();
			// A title with no match leaves intent null, so nothing starts, but the unread label is
			// still refreshed.
			if(intent !=null)
				startActivity(intent);
		}

	}

	/**
	 * Fills the header and menu synchronously, then posts userFK to the wallet endpoint. A
	 * response that passes StringUtils.checkHttpReuslt is parsed for the wallet, points and
	 * netphone strings shown in the three text views; a parse error is only printed, and a failed
	 * request leaves the views unchanged.
	 */
	private void initData() {
		initListView();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
		http.sendpost("http://www.school.example:88/srvapp/rest/user/wallet", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (StringUtils.checkHttpReuslt(responseInfo.result)) {
							try {
								JSONObject oj = JsonUtils
										.parseToJSONObejct(responseInfo.result);
								String walletstr = JsonUtils
										.getStringValue("wallet", oj);// 可用积分
								String pointsstr = JsonUtils
										.getStringValue("points", oj);// 个人积分
								String phonestr = JsonUtils
										.getStringValue("netphone", oj);
								wallet.setText(walletstr);
								points.setText(pointsstr);
								leaveTime.setText(phonestr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

}
