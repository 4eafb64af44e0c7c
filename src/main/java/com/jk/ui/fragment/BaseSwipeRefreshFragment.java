/*
 * Shows a paged list in a swipe-refresh layout over a plain ListView, fetching each page on a
 * background thread. Subclasses provide the adapter over mDataList, the page loader asyncLoadList
 * and the row click handler. Page 1 is loaded from onActivityCreated and on pull-down refresh, and
 * onLoadMore requests following pages until pageCount. All loads pass through loadList, where
 * mState keeps a single HttpPostAsyncTask running at once. Read ids are tracked in a list
 * persisted by FileUtils per uid and postfix.
 */
package com.jk.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.widget.swiperefresh.JSwipeRefreshLayout;
import com.lidroid.xutils.ViewUtils;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeRefreshFragment<T> extends BaseIconFragment implements JSwipeRefreshLayout.OnRefreshListener {

	protected Context context;
	protected String uid;
	protected String orgId;
	protected JSwipeRefreshLayout mSwipeLayout;
	protected ListView mListView;
	private JBaseAdapter<T> mAdapter;// ListView的Adapter
	private int mListViewAction = Constants.LISTVIEW_ACTION_NONE;// ListView动作
	private int mState = Constants.STATE_NONE;

	protected int pageNumber = 1; //默认的加载页数1
	protected int pageCount = 0;//默认服务器返回的数据总页数

	protected List<T> mDataList = new ArrayList<T>();
	protected List<String> mAlreadyList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The adapter is created from mDataList, which the task and clearData modify in place
		// before notifying it.
		mAdapter = getAdapter(mDataList);
		// uid also keys the read-list file used by saveAlreadyRead and getAlreadyRead.
		uid = SPUtils.getInstance().getString("login_uid");
		orgId = SPUtils.getInstance().getString("login_orgfk");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_swiperefresh, null);
		// 注入控件
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadList(1, Constants.LISTVIEW_ACTION_INIT);// 子类 onViewCreated 设好参数后再加载第一个页面
	}

	private void initView(View view) {
		mSwipeLayout = (JSwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		mListView = (ListView) view.findViewById(R.id.swipe_list);
		// Attaching the adapter here comes before onActivityCreated triggers the first load.
		mListView.setAdapter(mAdapter);
		// 点击一行交给子类的 OnItemClick
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemClick(parent, view, position, id);
			}
		});
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		// BOTH lets the layout call both listener methods here: onRefresh on pull-down and
		// onLoadMore for the next page.
		mSwipeLayout.setMode(JSwipeRefreshLayout.Mode.BOTH);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onRefresh() {
		// After a refresh, onLoadMore counts pages from 1 again.
		pageNumber = 1;
		loadList(1, Constants.LISTVIEW_ACTION_REFRESH);// 下拉刷新第一页
	}
	
	/*
	 * 加载是否正在加载中
	 */
	public boolean isLoadding()
	{
		return mState == Constants.STATE_LOADING;
	}

	@Override
	public void onLoadMore() {
		// 正在加载时不翻页，以免跳过一页
		if (isLoadding()) {
			return;
		}
		// pageCount 0 stands for an unknown total, so paging continues; subclasses may set it. For
		// pageCount 4, pageNumber 4 stops and clears the spinner, and pageNumber 3 requests page
		// 4.
		if(pageNumber >= pageCount && pageCount != 0){
			setSwipeRefreshLoadedState();
		}else{
			// The counter moves forward before loading and is not reverted when that page is
			// empty.
			pageNumber ++;
			loadList(pageNumber, Constants.LISTVIEW_ACTION_SCROLL);// 加载下一页
		}
		
	}

	/*
	 * 提供给外部更新函数
	 */
	public void notifyRefresh() {
		mAdapter.notifyDataSetChanged();
	}

	public void setSwipeRefreshLoadingState() {
		if (null != mSwipeLayout) {
			mSwipeLayout.setRefreshing(true);
			// While disabled, the layout takes no new pull gestures; setSwipeRefreshLoadedState
			// turns it back on.
			mSwipeLayout.setEnabled(false);
		}
	}

	public void setSwipeRefreshLoadedState() {
		if (null != mSwipeLayout) {
			mSwipeLayout.setRefreshing(false);
			mSwipeLayout.setEnabled(true);
		}
	}
	
	/**
	 * 传入1-onCreate初始加载第一页,2-刷新加载第一页,3-上滑加载下一页
	 * @param action
	 */
	public void loadList(int page, int action)
	{
		// Stored even when no task is started; the task holds its own action.
		mListViewAction = action;
		// If a load is already running, no second task starts and the spinner is just cleared.
		if (mState != Constants.STATE_LOADING) {
			mState = Constants.STATE_LOADING;
			setSwipeRefreshLoadingState();
			HttpPostAsyncTask task = new HttpPostAsyncTask(page, action);
			task.execute();
		}else
			setSwipeRefreshLoadedState();
	}
	/**
	 * 异步加载列表的方法
	 */
	protected abstract List<T> asyncLoadList(int page, int action);

	public Object getData(int pos) {
		// Throws IndexOutOfBoundsException when pos is outside the list.
		return mDataList.get(pos);
	}

	/**
	 * 清空listView数据
	 */
	public void clearData() {
		mDataList.clear();
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * 获得已读列表
	 */
	public List<String> getAlreadyList() {
		return mAlreadyList;
	}

	public void setAlreadyList(List<String> list) {
		this.mAlreadyList = list;
	}

	// 是否保存在已读列表
	public boolean saveAlreadyRead(String id, String postfix, boolean isSave) {
		// isSave true adds and saves an id only if absent; false adds and saves regardless, which
		// can create duplicates.
		if (isSave) {
			if (isAlreadyRead(id)) {

			} else {
				mAlreadyList.add(id);
				FileUtils.saveFileList(mAlreadyList, uid, postfix);
			}
		} else {
			mAlreadyList.add(id);
			FileUtils.saveFileList(mAlreadyList, uid, postfix);
		}

		// Returns true after any add.
		return isAlreadyRead(id);
	}
	
	/*
	 * 判断是否已读
	 */
	public boolean isAlreadyRead(String id) {
		return mAlreadyList.contains(id);
	}
	

	/**
	 * 
	 * @param postfix
	 *            已读文件的名字
	 */
	public void getAlreadyRead(String postfix) {
		// Appends what the file holds without merging, so repeated calls duplicate ids.
		mAlreadyList.addAll(FileUtils.readFileList(uid, postfix));
	}

	public T getItem(int pos) {
		return mAdapter.getItem(pos);
	}

	public abstract void OnItemClick(AdapterView<?> parent, View view,
			int position, long id);

	public abstract JBaseAdapter<T> getAdapter(List<T> list);

	// 异步加载
	private class HttpPostAsyncTask extends AsyncTask<String, Void, List<T>> {
		private int page = 0;
		private int action = 0;
		public HttpPostAsyncTask(int page, int action) {
			this.page = page;
			this.action = action;
		}
		protected List<T> doInBackground(String... params) {
			// Called on a worker thread; asyncLoadList must leave views alone.
			return asyncLoadList(page, action);
		}

		protected void onPostExecute(List<T> result) {
			// On the main thread; marking LOADED reopens loadList for the next request.
			mState = Constants.STATE_LOADED;
			// Init and refresh replace the contents and scroll appends; a null or empty result
			// empties the list on refresh and leaves it as is on scroll.
			if (action != Constants.LISTVIEW_ACTION_SCROLL) {
				mDataList.clear();
			}
			if(result != null && result.size() > 0)
			{
				mDataList.addAll(result);
			}
			setSwipeRefreshLoadedState();
			if (null != mAdapter)
				mAdapter.notifyDataSetChanged();
		}
	}
}
