/*
 * Base for paged list screens, built on a plain ListView, with pull-to-refresh and load-more.
 * onCreate reads the logged-in uid and orgId through SPUtils and binds the subclass adapter over
 * mDataList, and onPostCreate triggers the first refresh. Refresh and load-more both go through
 * loadList, which lets only one HttpPostAsyncTask run at a time. The task calls the subclass's
 * asyncLoadList off the main thread, and onPostExecute then replaces or extends mDataList and
 * notifies the adapter. Ids marked as read are kept in mAlreadyList and saved or read through
 * FileUtils, per uid and file name.
 */
package com.jk.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.widget.swiperefresh.JSwipeRefreshLayout;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.Constants;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 下拉刷新 上接加载更多 的列表基类
 * 与BaseSwipeList区别为这个采取的是ListView，BaseSwipeList采取的是SwipeMenuListView
 */
public abstract class BaseSwipeRefreshActivity<T> extends BaseActivity
        implements JSwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the action of the latest loadList call, even when that call was refused because a load
     * was running.
     */
    private int mListViewAction = Constants.LISTVIEW_ACTION_NONE;
    /**
     * Moves from STATE_NONE to STATE_LOADING in loadList and to STATE_LOADED in onPostExecute; it
     * is the only guard against overlapping tasks.
     */
    private int mState = Constants.STATE_NONE;

    protected String uid;
    protected String orgId;
    /**
     * The 1-based page last requested; onRefresh sets it back to 1, and onLoadMore increments it
     * before loading.
     */
    protected int pageNumber = 1;
    /**
     * Set only by subclasses; 0 means the total is unknown, and onLoadMore then never stops at a
     * last page.
     */
    protected int pageCount = 0;
    /**
     * The list the adapter is built over; each load clears or appends to this same instance on the
     * main thread.
     */
    protected List<T> mDataList = new ArrayList<T>();
    /**
     * Read or handled ids; appending through addAlreadyList or getAlreadyRead does not check for
     * repeats.
     */
    protected List<String> mAlreadyList = new ArrayList<String>();

    protected boolean isFirstLoad = true;

    //Views
    protected JSwipeRefreshLayout mSwipeLayout;
    protected ListView mlistView;
    protected JBaseAdapter<T> mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uid and orgId are read here, before the first load (onPostCreate), as asyncLoadList may
        // need them.
        uid = SPUtils.getInstance().getString("login_uid");
        orgId = SPUtils.getInstance().getString("login_orgfk");
        initListView();
    }

    /**
     * Runs inside onCreate, so getAdapter is called before any subclass code that follows
     * super.onCreate. The first load waits for onPostCreate, once the subclass has set its inputs.
     */
    private void initListView() {
        mlistView = (ListView) findViewById(R.id.swipe_list);
        mAdapter = getAdapter(this.mDataList);
        mlistView.setAdapter(mAdapter);
        // 点击一行交给子类的 OnItemClick
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClick(parent, view, position, id);
            }
        });

        mSwipeLayout = (JSwipeRefreshLayout) findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        mSwipeLayout.setMode(JSwipeRefreshLayout.Mode.BOTH);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Starts with a page-1 refresh, so the first fetch clears the list just as a pull-down
        // does.
        onRefresh();
    }

    public void notifyRefresh() {
        mAdapter.notifyDataSetChanged();
    }

    public List<String> getAlreadyList() {
        return mAlreadyList;
    }

    public void setAlreadyList(List<String> mAlreadyList) {
        this.mAlreadyList = mAlreadyList;
    }

    public void addAlreadyList(String id) {
        this.mAlreadyList.add(id);
    }

    /**
     * True only while a task started by loadList has not yet reached onPostExecute.
     */
    public boolean isLoadding() {
        return (mState == Constants.STATE_LOADING);
    }


    @Override
    public void onRefresh() {
        // 第1页，下拉刷新
        pageNumber = 1;
        loadList(1, Constants.LISTVIEW_ACTION_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // 正在加载时不翻页，以免跳过一页
        if (isLoadding()) {
            return;
        }
        // For example, with pageCount 5 and pageNumber 5 the spinner is just reset; with
        // pageNumber 4 it becomes 5 and page 5 loads. A pageCount of 0 never ends paging.
        if (pageNumber >= pageCount && pageCount != 0) {
            setSwipeRefreshLoadedState();
        } else {
            pageNumber++;
            // 上拉加载
            loadList(pageNumber, Constants.LISTVIEW_ACTION_SCROLL);
        }
    }

    void setSwipeRefreshLoadingState() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setEnabled(false);
        }
    }

    /**
     * Ends the refreshing animation and re-enables the gesture; it does nothing while mSwipeLayout
     * is still null.
     */
    void setSwipeRefreshLoadedState() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setEnabled(true);
        }
    }


    /**
     * A call made while a task runs does not queue; it only resets the indicator. The action
     * passed in later decides whether the results replace the data or are appended to it.
     */
    public void loadList(int page, int action) {
        this.mListViewAction = action;
        if (mState != Constants.STATE_LOADING) {
            mState = Constants.STATE_LOADING;
            HttpPostAsyncTask task = new HttpPostAsyncTask(page, action);
            task.execute();
        } else {
            setSwipeRefreshLoadedState();
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载列表的异步任务
     *
     */
    private class HttpPostAsyncTask extends AsyncTask<String, Void, List<T>> {

        private int page = 0;
        private int action = 0;

        public HttpPostAsyncTask(int page, int action) {
            this.page = page;
            this.action = action;
        }

        @Override
        protected List<T> doInBackground(String... urls) {
            // Runs off the main thread, so asyncLoadList must not update views; the varargs urls
            // are never read, as execute gets none.
            return asyncLoadList(page, action);
        }

        @Override
        protected void onPostExecute(List<T> result) {
            // Runs on the main thread; clearing the loading state first lets the next refresh or
            // load-more begin.
            mState = Constants.STATE_LOADED;
            // 非上拉加载时先清空旧数据
            if (action != Constants.LISTVIEW_ACTION_SCROLL) {
                mDataList.clear();
            }
            // After a refresh, a null or empty result means an empty list: 8 rows followed by an
            // empty page 1 gives 0 rows. A scroll that returns nothing keeps the existing rows.
            if (result != null && result.size() > 0) {
                mDataList.addAll(result);
            }
            setSwipeRefreshLoadedState();
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<T> getmDataList() {
        return mDataList;
    }

    public void setmDataList(List<T> mDataList) {
        this.mDataList = mDataList;
    }

    /**
     * Invoked on the background thread with the 1-based page and the REFRESH or SCROLL action;
     * returning null or an empty list adds no rows.
     */
    protected abstract List<T> asyncLoadList(int page, int action);

    public JBaseAdapter<T> getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(JBaseAdapter<T> mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * Is given mDataList itself, the instance that every later load clears or appends to.
     */
    public abstract JBaseAdapter<T> getAdapter(List<T> mList);

    /**
     * Gets the list's item clicks, with their arguments forwarded unchanged.
     */
    public abstract void OnItemClick(AdapterView<?> listView, View v, int index, long id);

    /**
     * 标为已读的或已处理的，并保存到文件
     */
    public boolean saveAlreadyRead(String id, String fileName, boolean addNoRepeat) {
        // With addNoRepeat false, the id is added and saved even if it is already present. Returns
        // true on every path, since id is in the list afterwards.
        if (addNoRepeat) {
            //不重复添加
            if (!isAlreadyRead(id)) {
                // If addNoRepeat is true and the id is already present, nothing is added or saved,
                // and the method still returns true.
                mAlreadyList.add(id);
                // Passes the full list, saved under the current uid and the given file name.
                FileUtils.saveFileList(mAlreadyList, this.uid, fileName);
            }
        } else {
            mAlreadyList.add(id);
            FileUtils.saveFileList(mAlreadyList, this.uid, fileName);
        }
        return isAlreadyRead(id);
    }

    /**
     * 是否已标为已读的或已处理的
     */
    public boolean isAlreadyRead(String id) {
        return mAlreadyList.contains(id);
    }

    /**
     * 读取
     */
    public void getAlreadyRead(String fileName) {
        // Adds the file's ids on top of the ids in memory; it does not clear them first, so
        // reading the same file twice repeats entries.
        mAlreadyList.addAll(FileUtils.readFileList(this.uid, fileName));
    }

    /**
     * 得到item
     */
    public T getItem(int position) {
        return mAdapter.getItem(position);
    }
}
