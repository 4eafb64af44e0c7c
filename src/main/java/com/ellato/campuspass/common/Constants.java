/*
 * Gathers the app's shared string codes, key names and integer codes as static fields, so other
 * classes refer to one value by name instead of repeating the literal. There are no methods and no
 * instance state, and code reads the fields directly through the class. Most fields are final
 * compile-time constants, but the app and APK names, the SMS, share and IM keys and the default
 * password are plain public static fields that any class can reassign at runtime. POST_TRANS_PIC
 * joins eleven of the POST_ codes with commas and no spaces, so it reads
 * POST_ALB,POST_PTY,POST_OPT and so on, ending POST_MNU,POST_REP. SchoolLogoImgID is the only
 * field that depends on another class, taking a drawable id from the generated R class.
 */
package com.ellato.campuspass.common;

import com.ellato.campuspass.R;

/**
 * Holds only static fields, so nothing here needs to be created or initialised in any order beyond
 * normal class loading.
 */
public class Constants {
    /**
     * These login strings are names, not data, and each value in the group is distinct; most use a
     * login_ prefix, but LoginClassID is plain classId, so searching for login_ will not find it.
     */
    public static final String ISLogin = "is_login";
    public static final String LoginAuto = "login_auto";
    public static final String LoginFirst = "login_first";
    public static final String LoginMobile = "login_mobile";
    public static final String LoginName = "login_name";
    public static final String LoginNickName = "login_nickname";
    public static final String LoginMail = "login_mail";
    public static final String LoginPassword = "login_password";
    public static final String LoginType = "login_type";
    public static final String LoginKey = "login_key";
    public static final String LoginUid = "login_uid";
    public static final String LoginClassID="classId";
    //用户类型
    public static final String Identity_Type_Parent = "IT_PAR";  //家长
    /**
     * Identity codes are compared as exact strings, so their IT_ prefix and three-letter suffix
     * must match character for character.
     */
    public static final String Identity_Type_Teacher = "IT_TEA";  //老师
    public static final String Identity_Type_Student = "IT_STU";  //学生
    //行为审核状态
    public static final String SIGN_STAT_DRAFT = "SS_DRFT";  //行为草稿状态
    /**
     * Behaviour sign states share the SS_ prefix; going by the comments, review sits between draft
     * and complete.
     */
    public static final String SIGN_STAT_REVW = "SS_REVW";  //行为审核状态
    public static final String SIGN_STAT_COMP = "SS_COMP";  //行为完成状态
    //通知阅读状态
    public static final String READ_STAT_UNREAD = "RS_UNRD";  //未读状态
    /**
     * The read-state codes use the same RS_ prefix as the repair status codes below, so RS_ alone
     * does not tell which set a value belongs to.
     */
    public static final String READ_STAT_READ = "RS_READ";  //已读状态
    //请假状态
    public static final String LEAVE_TYPE_NORMAL = "LT_NMRL"; //普通
    /**
     * Leave types share the LT_ prefix, with a normal and a sick variant.
     */
    public static final String LEAVE_TYPE_SICK = "LT_SICK"; //生病
    //报修状态
    public static final String Repair_Status_ALL = "";        //全部
    /**
     * Going by the comments, the four repair codes run from waiting for teacher approval, through
     * waiting for repair and repair in progress, to complete.
     */
    public static final String Repair_Status_WFBY = "RS_WFBY";  //等待老师审核
    public static final String Repair_Status_WFRL = "RS_WFRL";  //等待维修中数据
    public static final String Repair_Status_INPR = "RS_INPR";  //正在维修中数据
    public static final String Repair_Status_COMP = "RS_COMP";  //维修完成状态

    /**
     * LoginUserTheme and LoginTheme below are two different names, login_usertheme and
     * login_theme, so they do not refer to the same entry.
     */
    public static final String LoginUserTheme = "login_usertheme";

    /**
     * The value is spelled logi_user_type, not login_user_type, so anything matching on the string
     * must use it exactly as written.
     */
    public static final String LoginUserType = "logi_user_type";

    public static final String LoginOrgName = "login_orgName";

    public static final String LoginIdentityName = "login_identity_name";

    public static final String LoginIdentityDesc = "login_identity_desc";

    public static final String LoginIdentityType = "login_identity_type";

    public static final String LoginIdentityKey = "login_identity_key";
    /**
     * LoginIndexUrl has no login_ prefix; its value is indexUrl.
     */
    public static final String LoginIndexUrl = "indexUrl";


    public static final String LoginOrgFk = "login_orgfk";

    public static final String LoginTeacherColumn = "login_teacher_column";

    public static final String LoginTheme = "login_theme";

    /**
     * The theme and icon values each come with a matching date and time name in the same pattern,
     * e.g. login_icon_date and login_icon_time.
     */
    public static final String LoginThemeDate = "login_theme_date";

    public static final String LoginThemeTime = "login_theme_time";

    public static final String LoginIcon = "login_icon";

    public static final String LoginIconDate = "login_icon_date";

    public static final String LoginIconTime = "login_icon_time";

    public static final String LoginUserPhoto = "login_userphoto";

    /**
     * Appkey is final, while the SMS and share key pairs below are not, so those can be assigned
     * at runtime and Appkey cannot.
     */
    public static final String Appkey="YOUR_APP_KEY";
    /**
     * APP_NAME and APK_NAME are mutable statics, so a value written by one class is seen by every
     * other class in the same process.
     */
    public static String APP_NAME = "掌校通";
    public static String APK_NAME = "zxt";

    /**
     * These item names are plain lowercase strings, separate from the uppercase CA_ codes that
     * follow.
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * Each CA_ value is identical to its constant name, e.g. CA_LIKE holds CA_LIKE.
     */
    public static final String CA_JOIN = "CA_JOIN";
    public static final String CA_DN = "CA_DN";
    public static final String CA_GRAB = "CA_GRAB";
    public static final String CA_CMET = "CA_CMET";
    public static final String CA_UP = "CA_UP";
    public static final String CA_LIKE = "CA_LIKE";
    public static final String CA_VOTE = "CA_VOTE";
    public static String SMS_APPKEY = "YOUR_SMS_APPKEY";
    public static String SMS_APPSECRET = "YOUR_SMS_APPSECRET";

    public static String SHARE_APPKEY = "YOUR_SHARE_APPKEY";
    public static String SHARE_APPSECRET = "YOUR_SHARE_APPSECRET";

    //获取个人关注文件的名字
    public static final String PersonAttentionFileName="gz_attention.dat";

    /**
     * Voice and video call attributes are separate names, so a message can carry either flag
     * independently.
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    public static final String DeviceKey = "device_key";

    /**
     * RegistrationType is 1 and LoginRequestType further down is 2, so the two request kinds stay
     * distinguishable by number.
     */
    public static final int RegistrationType = 1;
    //密码最小长度
    public static final int PasswordLen = 6;
    //手机号长度
    public static final int PhoneNumberLen = 11;
    //默认密码
    public static String DEFAULT_PASSWORD = "123456";
    //操作系统
    public static final String OS = "android";

    //联网接口成功返回状态
    public static final String NetWorkSuccess_OK = "1";

    //联网接口失败返回状态
    public static final String NetWorkSuccess_ERROR = "0";

    //Get请求超时时间(单位毫秒)
    public static final int ConnTimeout = 10000;

    //联网接口失败返回错误信息
    public static final String NetWorkErrorMsg = "Did not work!";
    //网络未知错误
    public static final String NetWorkUnknownError = "网络未知错误!";

    //行为标志
    //投票
    public static final String POST_VOTE = "POST_VOT";
    //投票题目
    public static final String POST_VOTE_QUESTION = "POST_QUS";
    //投票选项
    public static final String POST_VOTE_OPTION = "POST_OPT";
    //班级动态
    public static final String POST_ACTIVITY = "POST_PTY";
    //学校资讯
    public static final String POST_SCHOOL_NEWS = "POST_SNWS";
    //学校公告
    public static final String POST_SCHOOL_ANNOUNCE = "POST_SANN";
    //班校通知
    public static final String POST_CLASS_NOTICE = "POST_CNOT";
    //作息时间
    public static final String POST_CURRICULUM = "POST_TSCH";
    //班级文章
    public static final String POST_ARTICLE = "POST_ACL";
    //查看作业
    public static final String POST_HOMEWORK = "POST_WRK";
    //本周食物
    public static final String POST_RECIPES = "POST_MNU";
    //报修
    public static final String POST_REPAIR = "POST_REP";
    //班级空间-幼儿相册
    public static final String POST_ALBUM = "POST_ALB";
    //机构通知
    public static final String POST_QILIN_NOTICE = "POST_7ANN";
    //家庭热点
    public static final String POST_FIMALY_HOT = "POST_FHOT";
    //学校热点
    public static final String POST_SCHOOL_HOT = "POST_SHOT";
    //老师专栏
    public static final String POST_TEACHER_COLUMN = "POST_TCOL";
    //图片
    public static final String POST_PICTURE = "POST_PIC";
    //普通红包
    public static final String POST_RED_PAPER_NORMAL = "POST_NPKT";
    //手气最佳
    public static final String POST_RED_PAPER_LUCK = "POST_RPKT";
    //客服
    public static final String POST_CUSTOM_SERVICE = "POST_CSRV";
    //多文件
    public static final String POST_TRANS_PIC = POST_ALBUM+","+POST_ACTIVITY+","+POST_VOTE_OPTION+","+POST_SCHOOL_NEWS+","+POST_SCHOOL_ANNOUNCE+","+POST_CLASS_NOTICE+","+POST_CURRICULUM+","+POST_ARTICLE+","+POST_HOMEWORK+","+POST_RECIPES+","+POST_REPAIR;

    //发布资讯类型
    public static final String Publish_Type = "publish_type";
    //通知类型
    public static final String Notice_Type = "notice_type";
    //通知类别-学校公告
    public static final String Notice_School = "notice_school";
    //通知类别-班级活动
    public static final String Notice_Class = "notice_class";
    //发布类型-作息时间
    public static final String Publish_Curriculum = "publish_curriculum";
    //发布类型-作业
    public static final String Publish_Homework = "publish_homework";
    //发布类型-本周食谱
    public static final String Publish_Recipes = "publish_recipes";

    //未读信息
    public static final String ISREAD_School_Announcement = "isread_school_announcement";//校园公告
    /**
     * Every unread-flag name starts with isread_ followed by the feature, e.g. isread_repair for
     * repairs.
     */
    public static final String ISREAD_Class_Notice = "isread_class_notice";//班级通知
    public static final String ISREAD_Curriculum = "isread_curriculum";//作息时间
    public static final String ISREAD_CustomService = "isread_customservice";//客户服务
    public static final String ISREAD_Leave = "isread_leave";//请假
    public static final String ISREAD_Homeword = "isread_homeword";//作业
    public static final String ISREAD_Repair = "isread_repair";//报修
    public static final String ISREAD_Score = "isread_score";//成绩
    public static final String ISREAD_Recipes = "isread_recipes";//食谱
    public static final String ISREAD_News = "isread_news";//新闻

    /**
     * Unlike the ISREAD group, these names have no shared prefix and use mixed case, e.g.
     * Contactcheck and NavigationComplete.
     */
    public static final String IniContactsListCheckStatus = "Contactcheck";//通讯录group
    public static final String IniContactsParentStatus = "ContactParent";//通讯录parent
    public static final String IniJpushReceiver = "JpushReceivercheck";//推送开关
    public static final String IniWelcomeFilename = "Welcomeimage";//学校logo图片路径
    public static final String IniWelcomeupDate = "ImgUpdate";//学校logo图片URL地址
    public static final String IniLoginMobile = "Mobile";//登陆填写的手机号
    public static final String IniSubscriptionInformation = "SubscriptionInfo";//订阅资讯标志
    public static final String IniNavigationComplete = "NavigationComplete";//导航

    //聊天配置
    private static final String JCHAT_CONFIGS = "JChat_configs";

    // 用户类型
    public static final String User_Type_Orgn_ = "UT_ORGN";  //机构
    /**
     * User types use the UT_ prefix, which keeps them apart from the IT_ identity codes even where
     * the roles overlap, such as teacher (UT_TCHR versus IT_TEA).
     */
    public static final String User_Type_School = "UT_SCHL";  //院校
    public static final String User_Type_Teacher = "UT_TCHR";  //教师
    public static final String User_Type_Class = "UT_CLAS";  //班级
    public static final String User_Type_User = "UT_USER";  //用户
    //保存登陆后信息的文件名
    public static final String FileLoginIdentity="file_login_identity";

    /**
     * CURRENT_POSITION holds the same text as its name, while POSITION further down holds
     * lowercase position, so the two are different names.
     */
    public static final String CURRENT_POSITION = "CURRENT_POSITION";
    public static final String SelectFilePathName="filepath";
    public static final String SelectPhotoPathName="photoimgpath";
    public static final String ShowOrgImagePathName="picName";
    //学校logo默认显示
    public static final Integer SchoolLogoImgID=R.drawable.bg_default_image;
    //通讯录“选择”按钮状态
    public static final String ContactListSelectName="selectcheck";
    //当前选中的一项传值
    public static final String ContactSelectedOne ="currselectedone";
    //传输到上一页的选中的通讯录值
    public static final String ContactSelectedList="currselectedList";
    //个人设置“选择”按钮状态
    public static final String SetingContactListSelectName="setingselectcheck";
    //个人设置“切换设备”是否选中标志
    public static final String ContactCheckFlag="CheckFlag";
    //网易IM登陆密码
    public static String NETPHONE_KEY = "YOUR_NETPHONE_KEY";
    //网易IM用户uid
    public static String NETPHONE_UID = "netphone_uid";
    //网易IM登陆签名
    public static String NETPHONE_SIGN = "netphone_sign";


    /**
     * LoginRequestType is 2, one above RegistrationType, so a check against either number picks
     * exactly one of the two.
     */
    public static final int LoginRequestType=2;
    //返回结果（0-不刷新主页面，1-刷新主页面）
    public static final int FOR_REAULT_NONE = 0;
    /**
     * Going by the comment above, 0 leaves the main page as it is and 1 asks for it to be
     * refreshed.
     */
    public static final int FOR_REAULT_REFRESH = 1;
    /**
     * NONE is -1 so that 0 can be a real action, UPDATE; INIT, REFRESH and SCROLL follow as 1, 2
     * and 3.
     */
    public static final int LISTVIEW_ACTION_NONE = -1;
    public static final int LISTVIEW_ACTION_UPDATE = 0;
    public static final int LISTVIEW_ACTION_INIT = 1;
    public static final int LISTVIEW_ACTION_REFRESH = 2;
    public static final int LISTVIEW_ACTION_SCROLL = 3;
    /**
     * List pages hold 15 items, so for example 40 items take three loads of 15, 15 and 10.
     */
    public static final int LISTVIEW_PAGE_SIZE = 15;
    /**
     * Load states run from -1 for none, through 0 for loading, to 1 for loaded, so a value at or
     * below 0 means the data is not yet in.
     */
    public static final int STATE_NONE=-1;
    public static final int STATE_LOADING=0;
    public static final int STATE_LOADED=1;

    //标签前缀：机构
    public static final String TagUnitPrefix = "O";
    //标签前缀：班级
    public static final String TagClassPrefix = "C";
    //标签前缀：频道
    public static final String TagChannelPrefix = "CH";

    /**
     * 判断消息类型
     */
    //班级动态
    public static final String MS_Activity = "ms_activity";
    //学校资讯
    public static final String MS_Article = "ms_article";
    //本周食谱
    public static final String MS_Recipes = "ms_recipes";
    //作业
    public static final String MS_Homework = "ms_homework";
    //作息时间
    public static final String MS_Curriculum = "ms_curriculum";
    //报修
    public static final String MS_Repair = "ms_repair";
    //请假
    public static final String MS_Leave = "ms_leave";
    //老师专栏
    public static final String MS_Teacher_Column = "ms_teacher_column";
    //机构新闻
    public static final String MS_QILIN_Notice = "ms_qilin_notice";
    //图片
    public static final String MS_Picture = "ms_picture";
    //投票
    public static final String MS_Vote = "ms_vote";
    //多文件
    public static final String MS_Trans_Pic = "ms_trans_pic";
    //普通红包
    public static final String MS_Red_Paper_Normal = "ms_red_paper_normal";
    //手气最佳
    public static final String MS_Red_Paper_Luck = "ms_red_paper_luck";
    //客服
    public static final String MS_Custom_Service = "ms_custom_service";
    //学校公告
    public static final String MS_School_Announcement = "ms_school_announcement";
    //家校通知
    public static final String MS_Class_Notice = "ms_class_notice";
    //相册（幼儿园）
    public static final String MS_Album = "ms_album";
    //家庭热点
    public static final String MS_Fimaly_Hot = "ms_fimaly_hot";
    //学校热点
    public static final String MS_School_Hot = "ms_school_hot";
    /**
     * MS_Chat follows the ms_ pattern of the message types above it but has no comment of its own.
     */
    public static final String MS_Chat="ms_chat";

    /**
     * to identify the read or unread (deleted)
     */
    public static final String STATUS="status";
    //行为评论
    public static final String RSS_Comment="rs_comment";

    /**
     * MsgIDs keeps its camel case, so its value is msgIDs and not msg_ids.
     */
    public static final String MsgIDs="msgIDs";

    //家长端服务获取数据的类型
    public static final String RSS_List="rs_list";
    //通知获取机构列表
   public static final String RSS_ClassList="rs_classlist";
    //通知获取通讯录
    public static final String RSS_ContactsList="rs_contactslist";


    /**
     * These are plain names used to pass values, such as groupID for a group and nickname for a
     * display name.
     */
    public static final String NAME="name";
    public static final String NICKNAME="nickname";
    public static final String GROUP_ID="groupID";
    public static final String ContactsMode="contacts_mode";
    /**
     * For album, picture browsing, chat detail and friend info, each result code is its request
     * code plus one (10/11, 12/13, 14/15, 16/17); selecting a picture instead uses 6 and 8, and
     * taking a photo has only 4.
     */
    public static final int REQUEST_CODE_SELECT_PICTURE = 6;
    public static final int REQUEST_CODE_TAKE_PHOTO = 4;
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int REQUEST_CODE_SELECT_ALBUM = 10;
    public static final int REQUEST_CODE_BROWSER_PICTURE = 12;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int REQUEST_CODE_CHAT_DETAIL = 14;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int REQUEST_CODE_FRIEND_INFO = 16;
    public static final int RESULT_CODE_FRIEND_INFO = 17;
    public static final int RESULT_CODE_SELECT_ALBUM = 11;
    /**
     * IS_GROUP, GROUP_NAME, TARGET_ID and POSITION are camel-case names, unlike the snake-case rs_
     * and ms_ names.
     */
    public static final String IS_GROUP = "isGroup";

    public static final String GROUP_NAME="groupName";

    public static final String TARGET_ID="targetID";

    public static final String POSITION="position";


    /**
     * Group event codes start at 3000, far above the small request and result codes, so they do
     * not overlap with those; 3002 and 3003 are unused here.
     */
    public static final int REFRESH_GROUP_NAME = 3000;
    public static final int REFRESH_GROUP_NUM = 3001;

    public static final int ON_GROUP_EVENT = 3004;

    /**
     * RS_None and RS_Refresh are 0 and 1, the same numbers as FOR_REAULT_NONE and
     * FOR_REAULT_REFRESH.
     */
    public static final int RS_None = 0;

    public static final int RS_Refresh = 1;

    public static final int RS_Update_Image = 2;

    /**
     * RS_Select_Photo to RS_Contacts_Group_Update reuse the numbers 10 to 14, which are also
     * REQUEST_ and RESULT_ codes above, so the number alone does not say which set it came from.
     */
    public static final int RS_Select_Photo = 10;

    public static final int RS_Channel = 11;

    public static final int RS_Class = 12;

    public static final int RS_Contacts = 13;

    public static final int RS_Contacts_Group_Update = 14;

    /**
     * RSS_FilePath and RSS_Select_Photo follow the rs_ string pattern of the RSS_ names above.
     */
    public static final String RSS_FilePath = "rs_filepath";

    public static final String RSS_Select_Photo = "rs_select_photo";

    /**
     * RS_Comment is 15, the same number as RESULT_CODE_CHAT_DETAIL.
     */
    public static final int RS_Comment = 15;

    /**
     * RS_Meal is 16, the same number as REQUEST_CODE_FRIEND_INFO.
     */
    public static final int RS_Meal = 16;


}
