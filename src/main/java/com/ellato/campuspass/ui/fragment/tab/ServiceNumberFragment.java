/*
 * Shows the service tab: a header with the user's name, school, photo and a changeable background,
 * plus a grid of top services and a list of the rest, both filled from one POST request.
 * onCreateView inflates the layout and creates the progress dialog. onViewCreated then runs
 * initView, which reads login values from SPUtils, binds the two adapters to listTop and listData,
 * and calls loadData. loadData sorts each returned item into one of the two lists by its flag, and
 * a click in either view looks the item up in the matching list, where onItemClick turns its id
 * into an activity to start. The conncetionBusy flag is shared by loadData and goToContacts, so
 * only one of those requests runs at a time. A background picked through BackgroundChangeMenu
 * comes back through onActivityResult and is shown, saved locally and posted to the server.
 */
package com.ellato.campuspass.ui.fragment.tab;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.fragment.BaseIconFragment;
import com.jk.ui.widget.listview.CommentListView;
import com.jk.ui.widget.shape.rounded.RoundedImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.activity.MainActivity;
import com.ellato.campuspass.activity.photo.BackgroundChangeMenu;
import com.ellato.campuspass.activity.photo.choose.PhotoChooseEntry;
import com.ellato.campuspass.activity.service.album.AlbumListActivity;
import com.ellato.campuspass.activity.service.announce.SchoolAnnouncementActivity;
import com.ellato.campuspass.activity.service.attendance.AttendanceDetailActivity;
import com.ellato.campuspass.activity.service.attendance.AttendanceStatisticsActivity;
import com.ellato.campuspass.activity.service.attendance.TeacherAttendanceListActivity;
import com.ellato.campuspass.activity.service.column.TeacherColumnListActivity;
import com.ellato.campuspass.activity.service.contacts.ContactsBookActivity;
import com.ellato.campuspass.activity.service.homework.HomeworkListActivity;
import com.ellato.campuspass.activity.service.leave.LeaveListActivity;
import com.ellato.campuspass.activity.service.meal.MealActivity;
import com.ellato.campuspass.activity.service.news.NewsListActivity;
import com.ellato.campuspass.activity.service.notice.ClassNoticeListActivity;
import com.ellato.campuspass.activity.service.publishnormal.PublishNormalDetailActivity;
import com.ellato.campuspass.activity.service.repair.RepairListActivity;
import com.ellato.campuspass.activity.service.score.ScoreQueryListActivity;
import com.ellato.campuspass.adapter.GridViewServiceTopAdapter;
import com.ellato.campuspass.adapter.ImageRedHotAdapter;
import com.ellato.campuspass.common.AuthorityService;
import com.ellato.campuspass.manager.ImageUploadManager;
import com.ellato.campuspass.model.ServiceNumber;
import com.ellato.campuspass.ui.widget.draggrid.OtherGridView;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ServiceNumberFragment
 * @Description: 服务号
 * 
 */
public class ServiceNumberFragment extends BaseIconFragment {

	@ViewInject(R.id.gridview)
	private OtherGridView gridview;

	@ViewInject(R.id.listview)
	private CommentListView listview;

	/**
	 * Set while a loadData or goToContacts request is in flight and cleared in both callbacks of
	 * each. A call made while it is set returns without doing anything, so tapping the contacts
	 * item during the first list load is ignored.
	 */
	private boolean conncetionBusy;

	@ViewInject(R.id.head_title)
	private TextView headTitle;

	@ViewInject(R.id.name)
	private TextView name;

	@ViewInject(R.id.school_name)
	private TextView schoolName;

	private ProgressDialog dlg;
	@ViewInject(R.id.userPhoto)
	private RoundedImageView userPhoto;

	@ViewInject(R.id.service_head_ly)
	private LinearLayout serviceHeadLy;
	@ViewInject(R.id.top_service_ly)
	private RelativeLayout topServiceLy;
	/**
	 * Holds the services not flagged for the top grid. The list adapter is built on this same
	 * list, so a position from the list view indexes it directly.
	 */
	private List<ServiceNumber> listData;
	/**
	 * Holds the flagged services shown in the grid; the grid adapter shares this list, so grid
	 * positions index it directly.
	 */
	private List<ServiceNumber> listTop;
	private ImageRedHotAdapter adapter;
	private GridViewServiceTopAdapter gridViewAdapter;

	private String uid;
	private String orgId;
	private String ndate = "";
	private ImageUploadManager imageUploadManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tab_22, container, false);
		// Created here because loadData shows it from initView, which runs later in onViewCreated.
		dlg = new ProgressDialog(getActivity());
		return v;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView reads the injected views, so it runs here, once the layout has been inflated.
		initView();
	}
	private void initView() {
		serviceHeadLy.setFocusable(true);
		serviceHeadLy.setFocusableInTouchMode(true);
		serviceHeadLy.requestFocus();
		
		changeBackground();
		imageUploadManager = new ImageUploadManager();
		headTitle.setText(R.string.title_sevice_number);
		uid = SPUtils.getInstance().getString("login_uid");
		orgId = SPUtils.getInstance().getString("login_orgfk");
		// With no identity key stored, the nickname is shown; otherwise the identity name is
		// shown, falling back to an empty string if it is absent.
		if (StringUtils.isEmpty(SPUtils.getInstance().getString("login_identity_key"))) {
			name.setText(SPUtils.getInstance().getString("login_nickname"));
		} else {
			name.setText(SPUtils.getInstance().getString("login_identity_name",""));
		}
		schoolName.setText(SPUtils.getInstance().getString("login_orgName"));
		conncetionBusy = false;
		// The lists are built fresh each time the view is built. loadData only appends, so
		// creating them here keeps a rebuilt view from showing every service twice.
		listData = new ArrayList<ServiceNumber>();
		listTop = new ArrayList<ServiceNumber>();
		adapter = new ImageRedHotAdapter(getActivity(), listData);
		gridViewAdapter = new GridViewServiceTopAdapter(getActivity(), listTop);
		listview.setAdapter(adapter);
		gridview.setAdapter(gridViewAdapter);
		loadData();
	}


	private void changeBackground() {
		readLocalImage();
		topServiceLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BackgroundChangeMenu.class);
				intent.putExtra("height", 1);
				intent.putExtra("width", 2);
				intent.putExtra("title", "更换背景");
				// Uses request code 1. The menu's reply is handled in onActivityResult, which
				// looks only at the result code.
				startActivityForResult(intent, 1);
			}
		});
	}
	private void readLocalImage() {
		// 读取本地背景
		if (StringUtils.notEmpty(SPUtils.getInstance().getString("login_usertheme"))) {
			// The preference holds only a file name, which is joined to FileUtils.IMAGE_PATH. If
			// no bitmap can be loaded, the layout keeps its current background.
			String imgPath = FileUtils.IMAGE_PATH
					+ SPUtils.getInstance().getString("login_usertheme");
			Bitmap bm = FileUtils.getLoacalBitmap(imgPath);
			if (bm != null) {
				topServiceLy.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(bm));
			}
		}
		// 读取本地图像
		if (StringUtils.notEmpty(SPUtils.getInstance().getString("login_userphoto"))) {
			// Same lookup for the profile photo; a missing or unreadable file leaves the current
			// image in place.
			String imgPath = FileUtils.IMAGE_PATH
					+ SPUtils.getInstance().getString("login_userphoto");
			Bitmap bm = FileUtils.getLoacalBitmap(imgPath);
			if (bm != null) {
				userPhoto.setImageBitmap(bm);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RS_Select_Photo carries the photos chosen from the background menu; every other result is
		// ignored.
		switch (resultCode) {
		case Constants.RS_Select_Photo:
			getPhoto(data);
			break;
		default:

			break;
		}
	}

	private void getPhoto(Intent data) {
		@SuppressWarnings("unchecked")
		List<PhotoChooseEntry> list = (List<PhotoChooseEntry>) data
				.getSerializableExtra("rs_select_photo");
		// getImageIds is read after this call, both to name the local file and as the pic
		// parameter of the server post.
		imageUploadManager.upload(list);
		if (list != null && list.size() > 0) {
			// Only the first chosen photo is used as the background; an empty or null list changes
			// nothing on screen.
			PhotoChooseEntry item = list.get(0);
			Bitmap bitmap = FileUtils.getLoacalBitmap(item.imagePath);
			// 显示背景
			if (bitmap != null) {
				topServiceLy
						.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(bitmap));
				try {

					//记录成功设置主题的时间
					SPUtils.getInstance().put("login_theme_date", ndate);
					// The saved file is named from the uploaded image ids. That name is stored
					// under login_usertheme so that readLocalImage shows the same background the
					// next time the view is built. An IOException here skips the save but still
					// lets the server post run.
					String filename = FileUtils.getFileName(imageUploadManager.getImageIds());
					FileUtils.saveImageFile(bitmap, filename);
					SPUtils.getInstance().put("login_usertheme", filename);

					
				} catch (IOException e) {
					e.printStackTrace();
				}	
				//上传服务端
				HttpUtils http = new HttpUtils();
				// Sends the new background to the server as user id and image ids. Both callbacks
				// are empty, so a failed post changes only the local copy.
				RequestParams params = new RequestParams();
				params.addBodyParameter("userFK", SPUtils.getInstance().getString("login_uid"));
				params.addBodyParameter("pic", imageUploadManager.getImageIds());
				http.sendpost("/background/update", params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error, String msg) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								
							}
						});
			}
		}
	}
	private void loadData() {
		if (!conncetionBusy) {
			conncetionBusy = true;
			// The dialog and the busy flag are both reset in each callback, so a failed request
			// does not leave the dialog up or block later requests.
			dlg.show();
			HttpUtils http = new HttpUtils();

			RequestParams params = new RequestParams();
			params.addBodyParameter("userFK", uid);
			params.addBodyParameter("schoolFK", orgId);
			params.addBodyParameter("identityType",
					SPUtils.getInstance().getString("login_identity_type"));
			http.sendpost("http://service.example:88/srvzxt/rest/post/list/service", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dlg.dismiss();
							conncetionBusy = false;
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							conncetionBusy = false;
							dlg.dismiss();
							// A response that fails checkHttpReuslt, or parses to no array or an
							// empty one, leaves both lists unchanged. The dialog is dismissed and
							// the flag cleared before these checks.
							if (StringUtils.checkHttpReuslt(responseInfo.result)) {
								JSONArray ja = JsonUtils
										.parseToJSONArray(responseInfo.result);
								if (ja == null || ja.size() <= 0) {
									return;
								}
								for (int i = 0; i < ja.size(); i++) {

									JSONObject oj = ja.getJSONObject(i);

									String name = JsonUtils.getStringValue(
											"name", oj);
									String imgIndex = JsonUtils.getStringValue(
											"icon", oj);
									int eventKey = JsonUtils.getIntValue("id",
											oj);
									String imgName = JsonUtils.getStringValue(
											"imageName", oj);// 图片名称
									String serviceType = JsonUtils
											.getStringValue("serviceType", oj);
									String params = JsonUtils.getStringValue(
											"params", oj);
									String flag = JsonUtils.getStringValue(
											"flag", oj);
									String desc = JsonUtils.getStringValue(
											"desc", oj);
									
									ServiceNumber item = new ServiceNumber(
											name, imgIndex, imgName, eventKey,
											serviceType, params,
											desc);
									// Items whose id has a key here get a red-point name, and
									// onItemClick clears the same key through SPUtils.clearHot
									// when that item is opened. Ids 22, 106, 107 and any unlisted
									// id get no key.
									switch (eventKey) {
									//成绩
									case 22:
										break;
									//学校公告
									case 96:
										item.setRedPointName("ms_school_announcement");
										break;

									//班级通知
									case 98:
										item.setRedPointName("ms_class_notice");
										break;
									//报修
									case 99:
										item.setRedPointName("ms_repair");
										break;
										
									//班级相册
									case 100:
										item.setRedPointName("ms_album");
										break;
									//课程表
									case 102:
										item.setRedPointName("ms_curriculum");
										break;
										
									//作业
									case 103:
										item.setRedPointName("ms_homework");
										break;
									//学校食谱
									case 105:
										item.setRedPointName("ms_recipes");
										break;
									//考勤查询
									case 106:
										break;
									//教师考勤
									case 107:
										break;
									//老师专栏
									case 108:
										item.setRedPointName("ms_teacher_column");
										break;
									//请假服务
									case 137:
										item.setRedPointName("ms_leave");
										break;
									default:
										break;
									}
									
									// An item goes to the top grid only when its flag is non-empty
									// and checkTrueOrFalse accepts it; a missing or rejected flag
									// puts it in the list. For example, an array of three items
									// where only the second has an accepted flag gives a grid of
									// one and a list of two, in array order.
									if (StringUtils.notEmpty(flag)
											&& StringUtils.checkTrueOrFalse(flag)) {
										listTop.add(item);
									} else {
										listData.add(item);
									}

								}
								// Both views are refreshed once, after the whole array has been
								// sorted.
								adapter.notifyDataSetChanged();
								gridViewAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	@OnItemClick({ R.id.gridview })
	public void onGridItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// Indexes listTop because the grid adapter was built on that list.
		ServiceNumber item = listTop.get(position);
		
		
		 onItemClick(item);
	}

	@OnItemClick(R.id.listview)
	public void itemClick(AdapterView<?> parent, final View view, int position,
			long id) {
		// Indexes listData, the list adapter's own backing list.
		ServiceNumber item = listData.get(position);
		
		 onItemClick(item);
	}

	private void onItemClick(ServiceNumber item) {
		int eventKey = item.getEventKey();
		Intent intent = null;
		// Each case picks a screen for the item's id, and ids that carry a red-point key clear it
		// before opening. An id not listed here leaves intent null, so nothing starts.
		switch (eventKey) {
		case 22:
			intent = new Intent(getActivity(),
					ScoreQueryListActivity.class);
			break;
			
			case 95:
				// The contacts screen is opened from goToContacts's callback once the server
				// answers, so intent stays null here.
				goToContacts();
				break;
				
				case 96:
					SPUtils.getInstance().clearHot("ms_school_announcement");
					intent = new Intent(getActivity(), SchoolAnnouncementActivity.class);
					intent.putExtra("servicelisttype", true);
					break;
				
				case 97:
					intent = new Intent(getActivity(), NewsListActivity.class);
					break;
					
				case 98:
					SPUtils.getInstance().clearHot("ms_class_notice");
					intent = new Intent(getActivity(),
							ClassNoticeListActivity.class);
					intent.putExtra("servicelisttype", false);
					break;
				
				case 99:
					SPUtils.getInstance().clearHot("ms_repair");
					intent = new Intent(getActivity(),
							RepairListActivity.class);
					break;
					
				case 100:
					SPUtils.getInstance().clearHot("ms_album");
					intent = new Intent(getActivity(),
							AlbumListActivity.class);
					break;
					
				case 102:
					SPUtils.getInstance().clearHot("ms_curriculum");
					intent = new Intent(getActivity(),
							PublishNormalDetailActivity.class);
					intent.putExtra("publish_type", "publish_curriculum");
					break;
				
				case 103:
					SPUtils.getInstance().clearHot("ms_homework");
					intent = new Intent(getActivity(), HomeworkListActivity.class);
					break;
				
			case 105:
				SPUtils.getInstance().clearHot("ms_recipes");
				intent = new Intent(getActivity(), MealActivity.class);
				intent.putExtra("publish_type", "publish_recipes");
				break;
				
			case 106:
				// Authority 2 opens the statistics screen; 1 and every other value open the detail
				// screen.
				if(AuthorityService.getThreeAuthority() == 2){
					intent = new Intent(getActivity(), AttendanceStatisticsActivity.class);	
				}else if(AuthorityService.getThreeAuthority() == 1){
					intent = new Intent(getActivity(), AttendanceDetailActivity.class);
				}else{					
					intent = new Intent(getActivity(), AttendanceDetailActivity.class);
				}
				break;

			case 107:
				intent = new Intent(getActivity(), TeacherAttendanceListActivity.class);
				break;
				
			case 108:
				SPUtils.getInstance().clearHot("ms_teacher_column");
				intent = new Intent(getActivity(), TeacherColumnListActivity.class);
				break;
				
			case 137:
				SPUtils.getInstance().clearHot("ms_leave");
				intent = new Intent(getActivity(), LeaveListActivity.class);
				break;
				
		default:
			break;
		}
		
		((MainActivity) getActivity()).updateUnreadLabel();//从新加载站内信数量
		
		// The cast before this check requires the host activity to be MainActivity. It runs on
		// every click, including clicks on ids that open nothing.
		if (intent != null) {
			startActivity(intent);
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws both views each time the fragment resumes, for example after returning from a
		// screen opened by onItemClick whose red-point key was cleared.
		notifyRefresh();
	}
	
	public void notifyRefresh() {
		adapter.notifyDataSetChanged();
		gridViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * @Description: 是否通讯录授权
	 */
	public void goToContacts() {
		if (!conncetionBusy) {
			conncetionBusy = true;
			HttpUtils http = new HttpUtils();

			RequestParams params = new RequestParams();
			// Sends the user id with opId 1002; the answer becomes the isAuth extra of the
			// contacts screen.
			params.addBodyParameter("userId", uid);
			params.addBodyParameter("opId", "1002");
			http.sendpost("/json/isAuth.do",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

							// On failure only the flag is cleared, and no screen opens.
							conncetionBusy = false;
							
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							conncetionBusy = false;
							Intent intent = new Intent(
									getActivity(), ContactsBookActivity.class);
							
								// For login_type "3", CheckFlag is reset to "0" before the
								// contacts screen opens.
								if (SPUtils.getInstance(getActivity()).getString("login_type")
									.equals("3")) {
								SPUtils.getInstance(getActivity()).put("CheckFlag", "0");
							}
							
							// isAuth is true only when the response passes checkHttpReuslt, parses
							// to an object, and that object's isAuth value is true. Every other
							// path sends false, and ContactsBookActivity opens in each case.
							if (StringUtils.checkHttpReuslt(responseInfo.result)) {
								JSONObject oj = JsonUtils.parseToJSONObejct(responseInfo.result);
								if (oj !=null) {
									intent.putExtra("isAuth",
											JsonUtils.getBooleanValue("isAuth", oj));
								} else {
									intent.putExtra("isAuth",false);
								}
							} else {
								intent.putExtra("isAuth",false);
							}
							
							if (intent != null)
								startActivity(intent);
						}

					});
		}
	}
}
