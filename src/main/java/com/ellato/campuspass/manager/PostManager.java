/*
 * Turns paged JSON replies about posts into PostEntry objects, or into PostADEntry wrappers for ad
 * display, and can also fetch such pages with a blocking HTTP POST. Each parse method reads the
 * page object and stores its "totalPages" and "pageNo" in shared fields, so the getters always
 * describe the page parsed last. Every element of the "result" array goes through getEntry.
 * getEntry builds the PostEntry, marks it read from mAlreadyList, derives image URLs from the
 * excerpt and attaches the post's comments. The send methods fill request parameters, some of them
 * from login values stored in SPUtils, post them and parse the reply with getPageList.
 */
package com.ellato.campuspass.manager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.ellato.campuspass.model.CommentEntry;
import com.ellato.campuspass.model.PostADEntry;
import com.ellato.campuspass.model.PostEntry;
import com.ellato.campuspass.util.JsonUtils;
import com.ellato.campuspass.util.SPUtils;
import com.ellato.campuspass.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance keeps the state of the page it parsed last, so calling several convert methods on
 * it overwrites the same counters and lists.
 */
public class PostManager {

    /**
     * Raw "totalPages" value of the latest parsed page; getTotalCount raises it to at least 1
     * before handing it out.
     */
    private int totalCount = 0;
    private int pno;
    /**
     * Only convertPagePostModel fills this, and only when the page has a non-empty "result" array,
     * so an empty page leaves the previous list in place.
     */
    private List<PostEntry> list = new ArrayList<>();
    private List<PostADEntry> adList = new ArrayList<>();
    private PostADEntry adHead = new PostADEntry();
    private List<PostADEntry> adBody = new ArrayList<>();

    /**
     * Ids of posts already read; getEntry checks this for null before calling isAlreadyRead, so
     * without a list no post is marked read.
     */
    private List<String> mAlreadyList;

    public PostManager() {
    }

    /**
     * Parses at once, but mAlreadyList is still null here, so no entry from this page is marked
     * read.
     */
    public PostManager(String result) {
        convertPagePostModel(result);
    }

    public PostManager(String result, List<String> readList) {
        // Assigned before parsing so that getEntry can already mark read posts while
        // convertPagePostModel runs.
        mAlreadyList = readList;
        convertPagePostModel(result);
    }

    public PostManager(List<String> readList) {
        mAlreadyList = readList;
    }

    //convertToADHead
    public PostADEntry convertToADHead(String result) {

        // A page that does not parse gives an empty PostADEntry. A page with a missing or empty
        // "result" array gives null from the private overload, and that null is both stored in
        // adHead and returned.
        JSONObject page = JsonUtils.parseToJSONObejct(result);
        if (page != null) {
            JSONArray ads = JsonUtils.getListValue("result", page);
            adHead = convertToADHead(ads);
        } else {
            adHead = new PostADEntry();
        }
        return adHead;
    }

    // 没有数据时返回null，解析出错时返回空的PostADEntry
    private PostADEntry convertToADHead(JSONArray ary) {

        // A null array and an empty array both return null, the empty one by falling through to
        // the last return; any exception while converting gives an empty PostADEntry instead.
        // Example: three objects, one with no "id", give one PostADEntry holding two posts.
        try {
            if (ary == null) {
                return null;
            } else if (ary.size() > 0) {
                List<PostEntry> items = new ArrayList<PostEntry>();
                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    if (ob == null) {
                        continue;
                    }
                    PostEntry item = getEntry(ob);
                    if (item != null) {
                        items.add(item);
                    }
                }
                //设置广告的abheadad
                return new PostADEntry(items);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new PostADEntry();
        }
        return null;
    }

    public List<PostADEntry> convertToADBody(String result) {
        // adBody is replaced only when the page parses, so an unparseable string returns whatever
        // adBody held before.
        JSONObject page = JsonUtils.parseToJSONObejct(result);
        if (page != null) {
            totalCount = JsonUtils.getIntValue("totalPages", page);
            pno = JsonUtils.getIntValue("pageNo", page);

            adBody = new ArrayList<PostADEntry>();
            JSONArray ary = JsonUtils.getListValue("result", page);
            if (ary != null && ary.size() > 0) {
                adBody.addAll(convertToADBody(ary));
            }
        }
        return adBody;
    }

    //convertToADBody提供给其他使用
    public List<PostADEntry> convertToADBody(JSONArray ary) {
        // A null array gives an empty list, never null. If an exception stops the loop, the posts
        // converted so far are still returned.
        List<PostADEntry> items = new ArrayList<PostADEntry>();
        try {
            if (ary == null) {
                return items;
            } else if (ary.size() > 0) {
                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    if (ob == null) {
                        continue;
                    }
                    PostEntry item = getEntry(ob);
                    if (item != null) {
                        //PostEntry转PostADEntry
                        PostADEntry itemad = new PostADEntry(item);
                        items.add(itemad);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The head entry, which wraps every post, comes first, followed by one entry per post. So a
     * "result" array of two valid posts gives three entries. The string is parsed again by both
     * helpers, and they write the same totalCount and pno once more.
     */
    public List<PostADEntry> convertPagePostADModel(String result) {
        JSONObject page = JsonUtils.parseToJSONObejct(result);
        if (page != null) {
            totalCount = JsonUtils.getIntValue("totalPages", page);
            pno = JsonUtils.getIntValue("pageNo", page);

            adList = new ArrayList<>();
            //表头广告
            adHead = convertToADHead(result);
            // adHead is null when the "result" array is missing or empty, and then adList holds
            // only body entries.
            if (adHead != null) {
                adList.add(adHead);
            }
            //列表广告
            adBody = convertToADBody(result);
            // convertToADBody(String) returns the adBody field, which is only ever set to a new
            // list, so this check does not skip anything in practice.
            if (adBody != null) {
                adList.addAll(adBody);
            }
        }
        return adList;
    }


    /**
     * Returns nothing; callers read the posts through getList and the paging values through
     * getTotalCount and getPno.
     */
    public void convertPagePostModel(String result) {
        JSONObject page = JsonUtils.parseToJSONObejct(result);
        if (page != null) {
            totalCount = JsonUtils.getIntValue("totalPages", page);
            pno = JsonUtils.getIntValue("pageNo", page);

            JSONArray ary = JsonUtils.getListValue("result", page);
            if (ary != null && ary.size() > 0) {
                list = new ArrayList<PostEntry>();
                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    if (ob == null) {
                        continue;
                    }
                    PostEntry item = getEntry(ob);
                    if (item != null) {
                        list.add(item);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the string does not parse, an empty list when "result" is missing or
     * empty, and otherwise only the posts that have an id.
     */
    public List<PostEntry> getPageList(String result) {
        JSONObject page = JsonUtils.parseToJSONObejct(result);
        List<PostEntry> entries = null;
        if (page != null) {
            entries = new ArrayList<PostEntry>();
            totalCount = JsonUtils.getIntValue("totalPages", page);
            pno = JsonUtils.getIntValue("pageNo", page);

            JSONArray ary = JsonUtils.getListValue("result", page);
            if (ary != null && ary.size() > 0) {
                entries = new ArrayList<PostEntry>();

                for (int i = 0; i < ary.size(); i++) {
                    JSONObject ob = ary.getJSONObject(i);
                    if (ob == null) {
                        continue;
                    }
                    PostEntry item = getEntry(ob);
                    if (item != null) {
                        entries.add(item);
                    }
                }
            }
        }
        return entries;
    }

    /**
     * Returns null when "id" is empty, and every caller skips null entries. The PostEntry
     * constructor is positional, so its argument order matters: each FK value comes before its
     * name (spaceFk, space; typeFk, type; statusFk, status), and isSingle comes before owners.
     */
    public PostEntry getEntry(JSONObject ob) {
        PostEntry item = null;
        String id = JsonUtils.getStringValue("id", ob);
        if (StringUtils.isEmpty(id)) {
            item = null;
        } else {
            String title = JsonUtils.getStringValue("title", ob);
            String excerpt = JsonUtils.getStringValue("excerpt", ob);
            String content = JsonUtils.getStringValue("content", ob);
            String author = JsonUtils.getStringValue("author", ob);

            String coverPic = JsonUtils.getStringValue("cover", ob);
            String space = JsonUtils.getStringValue("space", ob);
            String spaceFk = JsonUtils.getStringValue("spaceFK", ob);
            String type = JsonUtils.getStringValue("type", ob);
            String typeFk = JsonUtils.getStringValue("typeFK", ob);

            String status = JsonUtils.getStringValue("status", ob);
            String statusFk = JsonUtils.getStringValue("statusFK", ob);
            String readCnt = JsonUtils.getStringValue("readCnt", ob);
            String commentCnt = JsonUtils.getStringValue("commentCnt", ob);
            String peakCnt = JsonUtils.getStringValue("peakCnt", ob);
            String treadCnt = JsonUtils.getStringValue("treadCnt", ob);
            String followCnt = JsonUtils.getStringValue("followCnt", ob);
            String voteCnt = JsonUtils.getStringValue("voteCnt", ob);
            String joinCnt = JsonUtils.getStringValue("joinCnt", ob);

            String sequence = JsonUtils.getStringValue("sequence", ob);
            boolean isSticky = JsonUtils.getBooleanValue("isSticky", ob);
            String limitCnt = JsonUtils.getStringValue("limitCnt", ob);
            String amount = JsonUtils.getStringValue("amount", ob);
            String startTime = JsonUtils.getStringValue("startTime", ob);
            String endTime = JsonUtils.getStringValue("endTime", ob);
            String deadLine = JsonUtils.getStringValue("deadLine", ob);

            String parentFk = JsonUtils.getStringValue("parentFk", ob);
            String parent = JsonUtils.getStringValue("parent", ob);
            String publishTime = JsonUtils.getStringValue("publishTime", ob);
            String creator = JsonUtils.getStringValue("creator", ob);
            String createTime = JsonUtils.getStringValue("createTime", ob);
            String textExt = JsonUtils.getStringValue("textExt", ob);
            String owners = JsonUtils.getStringValue("owners", ob);
            String createTimeStr = JsonUtils.getStringValue("createTimeStr", ob);
            String creatorName = JsonUtils.getStringValue("creatorName", ob);
            String publishTimeStr = JsonUtils.getStringValue("publishTimeStr", ob);
            boolean isSingle = JsonUtils.getBooleanValue("isSingle", ob);

            //构造函数
            item = new PostEntry(id, title, excerpt, content, author, coverPic, spaceFk, space, typeFk, type, statusFk, status, readCnt, commentCnt, peakCnt, treadCnt, followCnt, voteCnt, joinCnt, sequence, isSticky, limitCnt, amount, startTime, endTime, deadLine, parentFk, parent, publishTime, creator, createTime, textExt, isSingle, owners, creatorName, publishTimeStr);

            // createTimeStr is not a constructor argument, so it has to be set separately.
            item.setCreateTimeStr(createTimeStr);

            // 标记已读
            if (null != mAlreadyList && isAlreadyRead(id)) {
                item.setRead(true);
            }
            // Image URLs are derived only for posts that have a non-empty "type", even though
            // setPic reads the excerpt and not the type.
            if (StringUtils.notEmpty(type)) {
                setPic(item);
            }

            //动态
            String dept = JsonUtils.getStringValue("dept", ob);
            item.setDept(dept);
            String schoolName = JsonUtils.getStringValue("schoolName", ob);
            item.setSchoolName(schoolName);
            // dept, schoolName, comments and phone are set on every entry, with no type check.
            setComment(item, ob);

            String phone = JsonUtils.getStringValue("phone", ob);
            item.setPhone(phone);
        }

        return item;
    }

    public void setPic(PostEntry post) {

        if (StringUtils.notEmpty(post.getExcerpt())) {
            String[] images = post.getExcerpt().split(",");
            String smallpath;
            String imagepath;
            List<String> pic = new ArrayList<String>();
            List<String> picBig = new ArrayList<String>();
            for (int ix = 0; ix < images.length; ix++) {
                if (StringUtils.notEmpty(images[ix])) {
                    imagepath = images[ix];
                    if (imagepath.contains(".")) {
                        if (imagepath.startsWith("http:")) {
                            picBig.add(imagepath);
                            smallpath = new StringBuilder(imagepath.substring(0, imagepath.lastIndexOf(".")))
                                    .append("_1")
                                    .append(imagepath.substring(imagepath.lastIndexOf("."))).toString();
                            pic.add(smallpath);
                        } else {
                            // Relative paths get the fixed file-server prefix for both the
                            // full-size image and the thumbnail.
                            picBig.add("http://img.example:88/files/" + imagepath);
                            smallpath = "http://img.example:88/files/" + imagepath.substring(0, imagepath.lastIndexOf(".")) +
                                    "_1" +
                                    imagepath.substring(imagepath.lastIndexOf("."));
                            pic.add(smallpath);
                        }

                    }
                }
            }
            if (pic.size() > 0) {
                post.setPic(pic);
            }
            if (picBig.size() > 0) {
                post.setBigpic(picBig);
            }
        }
    }

    /**
     * Each element of "comments" becomes a CommentEntry tied to this post's id. If any exception
     * occurs, setComments is never called, so the post gets none of its comments and not just some
     * of them.
     */
    public void setComment(PostEntry entry, JSONObject object) {
        try {
            JSONArray comments = JsonUtils.getListValue("comments", object);
            if (comments != null && comments.size() > 0) {

                List<CommentEntry> items = new ArrayList<>();
                for (int i = 0; i < comments.size(); i++) {
                    JSONObject ob = comments.getJSONObject(i);
                    String id = JsonUtils.getStringValue("id", ob);
                    String action = JsonUtils.getStringValue("action", ob);
                    String actionFK = JsonUtils.getStringValue("actionFK", ob);
                    String content = JsonUtils.getStringValue("content", ob);
                    String creator = JsonUtils.getStringValue("creator", ob);
                    String createTime = JsonUtils.getStringValue("createTime", ob);

                    CommentEntry singleItem = new CommentEntry(id, entry.getId(), action, actionFK, content, creator, createTime);

                    items.add(singleItem);
                }

                entry.setComments(items);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes an empty actionFK, which makes the main overload use "/post/list" and send no
     * actionFK parameter.
     */
    public List<PostEntry> sendSyncPost(String type, String pageNo) {
        String uid = SPUtils.getInstance().getString("login_uid");
        String identity = SPUtils.getInstance().getString("login_identity_key");
        String identityType = SPUtils.getInstance().getString("login_identity_type");
        return sendSyncPost(type, pageNo, uid, identity, identityType, "");
    }

    public List<PostEntry> sendSyncPost(String type, String pageNo, String actionFK) {
        // An empty actionFK falls back to "CA_CMET", so this overload always goes to
        // "/post/list2".
        String action = StringUtils.isEmpty(actionFK) ? "CA_CMET" : actionFK;
        String uid = SPUtils.getInstance().getString("login_uid");
        String identity = SPUtils.getInstance().getString("login_identity_key");
        String identityType = SPUtils.getInstance().getString("login_identity_type");
        return sendSyncPost(type, pageNo, uid, identity, identityType, action);
    }

    /**
     * A non-empty actionFK is added as a parameter and switches the path to "/post/list2";
     * otherwise "/post/list" is used. The path is handed to HttpUtils unchanged.
     */
    public List<PostEntry> sendSyncPost(String type, String pageNo, String uid, String identity, String identityType, String actionFK) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userFK", uid);
        params.addBodyParameter("type", type);
        params.addBodyParameter("pageNo", pageNo);
        params.addBodyParameter("identity", identity);
        params.addBodyParameter("identityType", identityType);
        String url;

        if (StringUtils.notEmpty(actionFK)) {
            params.addBodyParameter("actionFK", actionFK);
            url = "/post/list2";
        } else
            url = "/post/list";

        return sendSyncPost(url, params);
    }


    //发送给默认的地址
    public List<PostEntry> sendWithDefault(String url, RequestParams params) {
        // Adds the stored identity values to the caller's own params object, so that object is
        // changed by this call.
        params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
        params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
        return sendSyncPost(url, params);
    }

    //发送给默认的地址带有actionFk
    public List<PostEntry> sendWithDefaultAndAction(String url, RequestParams params) {
        // Always sends the fixed actionFK "CA_CMET", whatever the url is.
        params.addBodyParameter("actionFK", "CA_CMET");
        params.addBodyParameter("identity", SPUtils.getInstance().getString("login_identity_key"));
        params.addBodyParameter("identityType", SPUtils.getInstance().getString("login_identity_type"));
        return sendSyncPost(url, params);
    }

    /**
     * Blocks until the reply has been read. Returns null on HttpException or IOException, and also
     * when getPageList cannot parse the reply. Callers therefore have to tell null apart from an
     * empty list.
     */
    public List<PostEntry> sendSyncPost(String url, RequestParams params) {
        ResponseStream responseStream;
        try {
            HttpUtils http = new HttpUtils();
            // A new HttpUtils is created for each call; nothing is shared between requests.
            responseStream = http.sendSyncPost(url, params);
            String result = responseStream.readString();
            return getPageList(result);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects mAlreadyList to be non-null; getEntry makes that check before it calls this method.
     */
    public boolean isAlreadyRead(String id) {
        return mAlreadyList.contains(id);
    }

    /**
     * Raises 0 or 1 to 1, so paging code always sees at least one page; 5 stays 5.
     */
    public int getTotalCount() {
        // 至少一页
        return totalCount > 1 ? totalCount : 1;
    }

    public void setTotalCount(int totalCount) {
        // Stores the raw value; the at-least-one rule is applied only when the value is read.
        this.totalCount = totalCount;
    }

    public int getPno() {
        return pno;
    }

    public void setPno(int pno) {
        this.pno = pno;
    }

    public List<PostEntry> getList() {
        return list;
    }

    public void setList(List<PostEntry> list) {
        this.list = list;
    }
}
