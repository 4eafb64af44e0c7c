/*
 * Holds the server base address and the relative paths of its JSON endpoints as string constants.
 * Each path starts with a slash and carries no host, so appending it to Headurl forms a full
 * address with no separator to add. helpurl and abouturl are complete addresses on their own, and
 * updateLog ends with a query parameter awaiting a value.
 */
package com.ellato.campuspass.common;

public class ConstantURL {
	/**
	 * Base for every relative path below. It has no trailing slash, because each path supplies its
	 * own leading one.
	 */
	public final static String Headurl = "http://203.0.113.1:88/70";// 正式地址
	public final static String Welcomeurl = "/json/getFlash.do";// 图片启动页面
	public final static String Loginurl = "/json/auth.do";// 登陆
	public final static String Registrationurl= "/json/register.do";//注册
	public final static String identityUrl= "/json/getIdentifyingCode.do";//获取验证码
	public final static String updateImageUrl = "/json/uploadPic.do";//更换头像/背景
	public final static String forgetPasswordUrl= "/json/forgetPassword.do";//忘记密码
	public final static String changePwdurl = "/json/changePwd.do";//修改密码
	public final static String schoolnewsurl = "/json/listNews.do";//校内外新闻
	public final static String schoolNewsByOrgUrl = "/json/listNewsByOrg.do";//学校新闻
	public final static String noticelistAnnceurl="/json/listAnnce.do";//校内外通知 
	public final static String schoolNoitceaddAnnouceurl = "/json/addAnnouce.do";//发布校内外通知
	public final static String noticelistClassNoticeUrl = "/json/listClassNotice.do";//班级公告
	public final static String classaddClassNoticeurl = "/json/addClassNotice1.do";//发布班级公告
	/**
	 * Grants access through a text answer, compared against NoticeAuthorize_OK further down.
	 */
	public final static String schoolNoticeAuthorizeurl="/json/isAuth.do";//权限验证接口
	public final static String getNoticeClassesurl="/json/getNoticeClasses.do";//获取该用户所能看到的班级信息列表接口
	public final static String noticelistAnnceManagerUrl="/json/listAnnceManager.do";//校内外通知管理
	public final static String noticelistClassNoticeManagerUrl="/json/listClassNoticeManager.do";//班级公告管理
	public final static String addInfoUrl = "/json/submitInfo.do";//添加资讯
	/**
	 * Has the same path as getUseaddAdviceurl, so both constants reach one endpoint.
	 */
	public final static String addCustomServiceUrl="/json/addAdvice.do";//回复客服
	public final static String deleteInfoUrl = "/json/deleteInfo.do";//删除资讯 
	public final static String detailInfoUrl="/json/showInfo.do";//查看资讯
	public final static String showInfoUrl="/json/listInfoManager.do";//资讯列表
	public final static String submitChannel="/json/submitChannel.do";//添加栏目
	public final static String listChannel="/json/listChannel.do";//栏目列表
	public final static String showNewsChannelUrl = "/json/listSection.do";//栏目信息
	/**
	 * Content paths come in groups of submit, delete, show and list endpoints. This album group,
	 * for example, uses submitAlbum, deleteAlbum, showAlbum and listAlbumManager, as the info
	 * group above does.
	 */
	public final static String addClassPhotoUrl="/json/submitAlbum.do";//添加班级相册
	public final static String deleteClassPhotoUrl="/json/deleteAlbum.do";//删除班级相册
	public final static String detailClassPhotoUrl="/json/showAlbum.do";//查看班级相册
	public final static String showClassPhotoUrl="/json/listAlbumManager.do";//班级相册列表
	public final static String showClassNoticeUrl = "/json/showClassNotice.do";//查看班级公告 
	public final static String detailCustomServiceUrl="/json/showAdvice.do";//查看客服信息
	public final static String showCustomServiceUrl="/json/listAdvice.do";//客服信息列表
	public final static String detailContactParentUrl="/json/showShortMessage.do";//查看老师回复信息
	public final static String showContactParentsUrl="/json/listShortMessage.do";//根据发送人称为ID 查询 老师的联系详情
	public final static String sendContactParentsUrl="/json/submitShortMessage.do";//添加联系家长短信
	/**
	 * The repair group has two list paths, for forms a user filed and forms a user handles, plus a
	 * status update path instead of a general edit path.
	 */
	public final static String addRepairUrl = "/json/submitRepair.do";//提交维修单
	public final static String deleteRepairUrl = "/json/deleteRepair.do";//删除维修单
	public final static String detailRepairUrl = "/json/showRepair.do";//查看维修单
	public final static String showRepairUrl="/json/listRepairApply.do";//我的申请维修单
	public final static String handleRepairUrl="/json/listRepairHandle.do";// 我的处理维修单
	public final static String upateRepairUrl="/json/updateRepairStatus.do";// 修改维修单状态
	public final static String addNewsUrl = "/json/addNews.do";//添加新闻
	public final static String deleteNewsUrl = "/json/deleteNews.do";//删除新闻
	/**
	 * Both constants share one comment and differ only by their list and show prefixes, following
	 * the list/show pairing of the other groups.
	 */
	public final static String listNotice = "/json/listNotice.do";// 查看更多通知,服务,应用,资讯
	public final static String showNotice = "/json/showNotice.do";// 查看更多通知,服务,应用,资讯
	public final static String submitComment="/json/submitComment.do";//提交评论和点赞 
	public final static String getComments="/json/getComments.do";//分页显示评论和点赞 
	
	//个人中心
	public final static String uploadFileUrl="/json/uploadAttach.do";//附件上传

	public final static String getUseaddAdviceurl="/json/addAdvice.do";

	public final static String getActivityList="/json/getActivityList.do";//获得活动名称

	public final static String getLeaveList="/json/getLeaveList.do";//获取某人指定日期范围内的请假记录

	public final static String getAttendanceDetail="/json/getAttendanceDetail.do";//获取某人指定日期的考勤记录详情

	public final static String getAttendanceStatistics="/json/getAttendanceStatistics.do";//获取考勤统计结果

	public final static String getFeedbackList="/json/getFeedbackList.do";

	/**
	 * The constant name differs from its path getAttRecord. Search by the path string when tracing
	 * server calls.
	 */
	public final static String checkAttendanceurl = "/json/getAttRecord.do";//考勤记录
	
	/**
	 * The three constants carry a mobile prefix in their names, but the paths themselves do not.
	 */
	public final static String mobilelistWapurl="/json/listWap.do";//查看手机应用     
	public final static String mobilesearchWapurl="/json/searchWap.do";//查询手机应用       
	public final static String mobileSchoolsubmitWapurl="/json/submitWap.do";//手机订阅

	//Contacts联系人
	public final static String ContactssearchFriendurl="/json/searchFriend.do";//查询好友

	/**
	 * Path for uploading the push client id.
	 */
	public final static String bindCid="/json/bindCid.do";//上传clientid

	// 群中用户
	public final static String getColleaguesearchContacturl="/json/searchContact.do";//查询联系人

	public final static String getAndroidAppVerurl="/json/getAndroidAppVer.do";//服务器App版本信息访问地址


	//Department科室
	public final static String DepartmentsearchGroupurl="/json/searchGroup.do";//查询组群

	// 职务信息  群和个人
	public final static String getDeptAddressListurl="/json/getDeptAddressList.do";

	// 查询选定 联系人  新建群
    public final static String getFriendAddressListForSelecturl="/json/getFriendAddressListForSelect.do";

	// 查询 联系人  新建群
    public final static String getFriendAddressListurl="/json/getFriendAddressList.do";

	//查询通讯录
	public final static String getAddressListurl="/json/getAddressList.do";

	//Setting设置
	//删除
	public final static String settingupdateDeptGroupurl="/json/updateDeptGroup.do";//删除
	/**
	 * Groups are created through add paths, while the adjacent comments mark the update paths as
	 * the ones used for deletion; no separate delete path exists for groups.
	 */
	public final static String settingaddDeptGroupurl="/json/addDeptGroup.do";//新建组群
	//删除
	public final static String settingupdateFriendGroupurl="/json/updateFriendGroup.do";//删除

	public final static String settingaddFriendGroupurl="/json/addFriendGroup.do";//新建好友组

	public final static String settinggetFriendGroupurl="/json/getFriendGroup.do";//获得好友组

	//用户订阅
	public final static String getUserSubscibeurl="/json/getUserSubscibe.do";//获得用户订阅频道
	public final static String submitSubscibeurl="/json/submitSubscibe.do";//提交订阅
	/**
	 * The path name searchSubscibeForUser differs from the constant name.
	 */
	public final static String searchSubscibeurl="/json/searchSubscibeForUser.do";//根据关键子搜索服务号
	//我的关注
	public final static String getUserSubscibeChannel=	"/json/getUserSubscibeChannel.do";
	//提交投诉建议
	public final static String submitException = "/json/submitException.do";

	public final static String getUserNameUrl = "/json/getUserName.do";//获取用户名

	//自定义
	public final static String getUserNames = "/json/getUserNames.do";

	/**
	 * The path getCourseTeacher differs from the constant name, so match on the path when tracing.
	 */
	public final static String getTeacherContactUrl = "/json/getCourseTeacher.do";//根据班级id获取任课老师

	// 获取服务号
	public final static String getServiceNumber="/json/getServiceNumber.do";
	//添加机构信息
	public final static String addOrgRequesturl = "/json/addOrgRequest.do";
	// WEB 版本更新说明
	public final static String updateLog = "/public/showVer.do?ver=";

	// 常用服务首页获取列表
	public final static String getTeacherColumnList="/json/getTeacherColumnList.do";
	// 获取栏目
	public final static String getTeacherColumn="/json/getTeacherColumn.do";

	/**
	 * 获取未读消息数
	 */
	public final static String getNewsCnt="/json/getNewsCnt.do";
	/**
	 * 获取用户可查看的校信通平台消息列表
	 */
	public  final static String getSystemNoticeList="/json/getSystemNoticeList.do";
	//图片仅供显示用，无需带后缀名
	public final static String imgPathPrefix="/images/m/";
	/**
	 * 后台权限判断须知:
	 * 如果接口返回true则表该用户可以进行操作
	 */
	final public static String NoticeAuthorize_OK = "true";
	//关于
	public final static String helpurl = "http://203.0.113.1/help.htm";
	/**
	 * Like helpurl, this is a complete address rather than a path, so appending it to Headurl
	 * would not form a working address.
	 */
	public final static String abouturl = "http://203.0.113.1/about.htm";
	/**
	 * A relative path like most constants here, even though it follows the two complete addresses.
	 */
	public final static String getDeptPhone="/json/getDeptPhone.do";
}
