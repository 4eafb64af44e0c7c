/*
 * Shows two channel grids for one school: the user's chosen channels and the remaining ones. Both
 * grids are filled from one server list, where each entry's selected flag decides its grid.
 * Tapping an item appends it to the other grid's adapter and saves the move with flag 0 when it
 * leaves the user's grid or 1 when it joins it. A bitmap snapshot of the tapped cell is then
 * animated toward the last visible cell of the other grid. While that animation runs, isMove makes
 * further taps do nothing, and the source adapter drops the item through setRemove and then remove
 * at the animation's end.
 */
package com.ellato.campuspass.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jk.ui.activity.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.ellato.campuspass.R;
import com.ellato.campuspass.ui.widget.draggrid.ChannelItem;
import com.ellato.campuspass.ui.widget.draggrid.DragAdapter;
import com.ellato.campuspass.ui.widget.draggrid.DragGrid;
import com.ellato.campuspass.ui.widget.draggrid.OtherAdapter;
import com.ellato.campuspass.ui.widget.draggrid.OtherGridView;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 频道列表
 */
@ContentView(R.layout.activity_channel)
public class ChannelActivity extends BaseActivity{

	@ViewInject(R.id.head_title)
    private TextView headTitle;

	@ViewInject(R.id.my_channel_gridview)
	private DragGrid myGridView;

	@ViewInject(R.id.other_channel_gridview)
	private OtherGridView otherGridView;

	private String orgId;
    private String name;
    private String uid;
    /**
     * True while the channel list request is pending; initData sends nothing more until the
     * success or failure callback clears it.
     */
    private boolean  conntionBusy;

	@ViewInject(R.id.btn_left)
	private ImageView leftBtn;

	@ViewInject(R.id.btn_right)
	private ImageView rightBtn;
	
	/**	已选频道与其它频道*/
	private List<ChannelItem> myChannels;
	private List<ChannelItem> otherChannels;
	/**
	 * Created in initView over myChannels and otherChannels; the fetch callback adds to those
	 * lists and then notifies these adapters.
	 */
	private DragAdapter myAdapter;
	private OtherAdapter otherAdapter;

	/**
	 * True from the start to the end of a move animation; onItemClick returns at once while it is
	 * set.
	 */
	boolean isMove = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        name = getIntent().getStringExtra("schoolname");          //获取传过来的title
        if (StringUtils.notEmpty(name)) {
            headTitle.setText(name);
        }
		// initView must run before initData, because it sets orgId and uid and creates the lists
		// and adapters that the request and its callback use.
		initView();
		initData();
	}


    private void initData() {
        if(!conntionBusy) {
            conntionBusy = true;
            HttpUtils http = new HttpUtils();

            RequestParams params = new RequestParams();

            // Both values are set by initView: uid comes from preferences under login_uid and
            // orgId from the intent.
            params.addBodyParameter("userFK", uid);
            params.addBodyParameter("schoolFK", orgId);
            http.sendpost("http://www.campus-server.example:88/srvzxt/rest/follower/list/channel", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The flag is cleared before the result is checked, so a rejected or
                    // unparsable reply still allows a later request.
                    conntionBusy = false;
                    if ((StringUtils.checkHttpReuslt(responseInfo.result))) {
                        JSONArray channels = JsonUtils.parseToJSONArray(responseInfo.result);
                        // An empty or unparsable list leaves both grids as they are and does not
                        // notify the adapters.
                        if (channels == null || channels.size() <= 0) {
                            return;
                        }

                        for (int i = 0; i < channels.size(); i++) {
                            JSONObject channelJson = channels.getJSONObject(i);
                            if (channelJson != null) {
                                String id = JsonUtils.getStringValue("id", channelJson);
                                String name = JsonUtils.getStringValue("name", channelJson);
                                // The value must be exactly the string true. Each entry's array
                                // index is passed on. For example, [{id a, selected true}, {id b,
                                // selected false}] adds ChannelItem(a, name, 0, 1) to myChannels
                                // and ChannelItem(b, name, 1, 0) to otherChannels.
                                if (JsonUtils.getStringValue("selected", channelJson).equals("true")) {
                                    myChannels.add(new ChannelItem(id, name, i, 1));
                                } else {
                                    otherChannels.add(new ChannelItem(id, name, i, 0));
                                }
                            }
                        }

                        myAdapter.notifyDataSetChanged();
                        otherAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    conntionBusy = false;
                }
            });
        }
    }

	@SuppressLint("NewApi")
	private void initView() {
		Intent intent = this.getIntent();
		// orgId comes from the intent and uid from shared preferences; both are sent with every
		// list and save request.
		orgId = intent.getStringExtra("orgId");
		uid = SPUtils.getInstance(context).getString("login_uid");
		conntionBusy = false;
		String currCaption = intent.getStringExtra("schoolname");

		rightBtn.setImageResource(R.drawable.btn_dropup);
		//**	判断当前显示的什么栏目，根据选中栏目 显示headertitle*/
		if (StringUtils.isEmpty(currCaption)) {
			headTitle.setText(R.string.app_name);
		} else {
			headTitle.setText(currCaption);
		}
		
		myChannels = new ArrayList<ChannelItem>();
		otherChannels = new ArrayList<ChannelItem>();
		myAdapter = new DragAdapter(this, myChannels);
		otherAdapter = new OtherAdapter(this, otherChannels);
		myGridView.setAdapter(myAdapter);
		otherGridView.setAdapter(otherAdapter);
	}

	/**
	 * 点击回退按钮
	 * @param v
	 */
	@OnClick({R.id.head_back,R.id.btn_left,R.id.btn_right,R.id.head_right})
	public void goBack(View v){
        // All four header buttons close the screen.
        finish();
	}


	/*保存更改频道
	* @parm userId
	* @parm channelid
	* @parm flag
	* */
	private void updateChannel(String userId, String channelid, String type) {
		// Saves one channel move without waiting. Both callbacks are empty, so the grids keep the
		// local change whatever the server replies. userFK is taken from the uid field.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userFK", uid);
		params.addBodyParameter("schoolFK", orgId);
		params.addBodyParameter("channelFK", channelid);
		params.addBodyParameter("flag", type);
		http.sendpost("http://www.campus-server.example:88/srvzxt/rest/follower/save/channel", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/** GridView 的onItemLick监听事件
	 * @parm parent,段值源
	 * @parm view,
	 * @parm position,项位置
	 * @parm id,项ID
	 *
	 * */
	@OnItemClick({R.id.my_channel_gridview,R.id.other_channel_gridview})
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		/* 判断频道拖动是否完成*/
		if (isMove) {
			return;
		}
		switch (parent.getId()) {
		case R.id.my_channel_gridview: {//用户频道项点击
			// MoveAnim moves a bitmap snapshot of the tapped cell, not the cell itself.
			ImageView moveImageView = getViewSnapshot(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.item_text);
				final int[] startLocation = new int[2];
				// The item text's window position becomes the start offset of the animation.
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击频道项
				// Called before addItem; the matching setVisible(true) and notifyDataSetChanged
				// come only in onAnimationEnd.
				otherAdapter.setVisible(false);
				//添加到最后一个
				otherAdapter.addItem(channel);
				// Flag 0 is sent for an item leaving the user's grid. Here the save goes out
				// before the delayed animation; in the other branch it is sent inside it.
				updateChannel(uid,channel.getId(),"0");
				// The 50 ms delay gives the other grid time to lay out the appended item, so its
				// last visible child can supply the end point.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							//获取终点的坐标
							otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel,myGridView);
							Log.i("hello",channel.name);
							// setRemove receives the tapped position now; the adapter's remove()
							// is called when the animation ends.
							myAdapter.setRemove(position);
						} catch (Exception ignored) {
						}
					}
				}, 50L);
			}
			break;
		}
		case R.id.other_channel_gridview: {//其它频道项点击
			
			ImageView moveImageView = getViewSnapshot(view);
			if (moveImageView != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.item_text);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				// Mirror of the branch above: the item moves from the other grid into the user's
				// grid.
				final ChannelItem channel = ((OtherAdapter) parent.getAdapter()).getItem(position);
				myAdapter.setVisible(false);
				//添加到最后一个
				myAdapter.addItem(channel);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							/**	点击频道添加到我的频道，通过http请求保存更改
							 * @parm userid
							 * @parm channelid
							 * @parm flag1
							 * @define*/
							int[] endLocation = new int[2];

							// Flag 1 saves the channel as joining the user's grid; this save is
							// sent only after the 50 ms delay.
							updateChannel(uid,channel.getId(),"1");
							myGridView.getChildAt(myGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
							MoveAnim(moveImageView, startLocation, endLocation, channel,otherGridView);
							otherAdapter.setRemove(position);
						} catch (Exception ignored) {
						}
					}
				}, 50L);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * 点击ITEM移动动画
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView 当前点击的GRIDVIEW

	 */
	private void MoveAnim(View moveView, int[] startLocation,int[] endLocation, final ChannelItem moveChannel,final GridView clickGridView) {
		// initLocation is read from the snapshot view and becomes its margins in the overlay, the
		// base that the translation offsets start from.
		int[] initLocation = new int[2];
		//获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
		//得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View movingView = getMoveView(moveViewGroup, moveView, initLocation);
		//创建移动动画				*/
		TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
		//动画时间
		moveAnimation.setDuration(300L);
		//动画配置
		AnimationSet moveAnimationSet = new AnimationSet(true);
		//动画执行完毕后，是否保持动画状态
		moveAnimationSet.setFillAfter(false);
		//将创建移动动画添加安排动画集内
		moveAnimationSet.addAnimation(moveAnimation);
		// The offsets run from the start cell's window position to the end cell's. For example,
		// start (40, 300) and end (200, 900) slide the snapshot 160 px right and 600 px down over
		// 300 ms.
		movingView.startAnimation(moveAnimationSet);
		// This listener keeps isMove set for the length of the animation and makes the list
		// changes at its end.
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMove = true;
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				// Removes the snapshot and then its overlay layout from the decor view, so each
				// tap's overlay lasts only for its own animation.
				moveViewGroup.removeView(movingView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				// instanceof 方法判断2边实例是不是一样，如果一样返回TRUE
				if (clickGridView instanceof DragGrid) {
					// The clicked grid was the user's DragGrid, so the item went to the other
					// grid: reveal it there and drop it from the user's adapter.
					otherAdapter.setVisible(true);
					otherAdapter.notifyDataSetChanged();
					myAdapter.remove();
				}
				else
				{
					// Reverse case: the item joined the user's grid, so reveal it there and drop
					// it from the other adapter.
					myAdapter.setVisible(true);
					myAdapter.notifyDataSetChanged();
					otherAdapter.remove();
				}
				isMove = false;
			}
		});
	}

	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation)
	{
		// Places the view at initLocation inside the overlay through its left and top margins; the
		// view is added first and then given the layout params.
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = x;
		layoutParams.topMargin = y;
		view.setLayoutParams(layoutParams);
		return view;
	}
	/**
	 * Adds a new full-size LinearLayout on top of the window's decor view to hold the moving
	 * snapshot; onAnimationEnd removes it again.
	 */
	private ViewGroup getMoveViewGroup() {
		ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
		LinearLayout moveLinearLayout = new LinearLayout(this);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}
	private ImageView getViewSnapshot(View view) {
		// Drops any stale cache so that the drawing cache rebuilt below matches the cell's current
		// look; caching is turned off again once the bitmap is made.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(cache);
		return iv;
	}
}
