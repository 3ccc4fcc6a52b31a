/*
 * Collects shared constants: mostly String codes grouped by topic, then int result codes for VIN
 * checks, with user-facing message strings paired by name to some of the codes. Groups reuse the
 * same digits, so "1" is CLIENT_IPHONE, ENABLE, READ and PAY_STATUS_SUCCESS at once, and a code
 * only means something together with the field it is compared against. The class holds only static
 * finals and cannot be instantiated.
 */
package com.alvitix.cjd.utils;

/**
 * 项目常量
 */
public class WebConstants {

    // =========context===================
    public static final String MANAGER_CONTEXT = "/m"; // 后台系统管理
    public static final String USER_CONTEXT = "/u"; // 客户端
    public static final String CALLBACK_CONTEXT = "/callback"; // 客户端回调

    // =========用户================================
	public static final String USER_TYPE_TEST = "0";
	/**
	 * User type codes run from "0" to "5" and are stored as strings, so compare them with equals,
	 * not ==.
	 */
	public static final String USER_TYPE_DEFAULT = "1";
	public static final String USER_TYPE_ORG = "2";
	public static final String USER_TYPE_ORGADMIN = "3";
	public static final String USER_TYPE_AGENT = "4";
    public static final String USER_TYPE_DEALER = "5";

	/**
	 * Gender codes "0" to "2" overlap in value with the user type and client codes.
	 */
	public static final String USER_GENDER_SECRECY = "0";
	public static final String USER_GENDER_MAN = "1";
	public static final String USER_GENDER_GIRL = "2";

	
    // =========客户端================================

    public static final String CLIENT_PC = "0";
    /**
     * Client codes skip "5", and CLIENT_StringERFACE is "6".
     */
    public static final String CLIENT_IPHONE = "1";
    public static final String CLIENT_ANDROID = "2";
    public static final String CLIENT_MOBILE = "3";
    public static final String CLIENT_BACKSTAGE = "4";
    public static final String CLIENT_StringERFACE = "6";

    // =========是否================================

    public static final String DISABLE = "0";
    public static final String ENABLE = "1";

    // =========版本更新================================

    public static final String VERSION_CHOOSE = "1";
    public static final String VERSION_MUST = "2";
    public static final String VERSION_SKIP = "3";

    // =========是否和短信================================

    public static final String NOSMS = "0";
    public static final String OKSMS = "1";

    // =========是否加锁================================

    public static final String LOCKED = "0";
    /**
     * In this group "0" means LOCKED and "1" means UNLOCK, so a "1" here means unlocked.
     */
    public static final String UNLOCK = "1";

    // =========已读和未读================================

    public static final String READ = "1";
    public static final String UN_READ = "0";

    /**
     * Sell states are declared out of numeric order: OFF_SELL "0", ON_SELL "1", FREE_SELL "2" and
     * TOP4_ONSELL "4"; none of them uses "3".
     */
    public static final String FREE_SELL = "2";
    public static final String OFF_SELL = "0";
    public static final String ON_SELL = "1";
    public static final String TOP4_ONSELL = "4";

    public static final String REPORTBACKSTATUS = "1";

    // =========付款状态================================

    public static final String PAY_STATUS_UNPAY = "0";
    public static final String PAY_STATUS_SUCCESS = "1";
    public static final String PAY_STATUS_ERROR = "2";

    // =========消息状态================================

    public static final String MSG_STATUS_SEND = "0";
    public static final String MSG_STATUS_SEND_FINISH = "1";
    public static final String MSG_STATUS_SEND_CANCEL = "2";
    public static final String MSG_STATUS_SEND_FAIL = "3";
    public static final String MSG_STATUS_SEND_REPEAT = "4";
    public static final String MSG_STATUS_SEND_LOCK = "5";

    public static final String REPORT_ORDER_VIN = "1";
    public static final String REPORT_ORDER_PVIN = "2";

    // =========订单审核状态================================
    public static final String ORDER_AUDIT = "4";
    /**
     * The order audit codes "4" and "5" sit beside the VIN audit codes "1" and "2", which share
     * their digits with AUDIT_PASS and AUDIT_REJECT below.
     */
    public static final String ORDER_AUDIT_PASS = "5";
    public static final String ORDER_VIN_AUDIT = "1";
    public static final String ORDER_VIN_REJECT = "2";

    /**
     * Verification results run from "11" to "13"; their texts are the VERIFY_CODE_*_MSG strings
     * declared further down.
     */
    public static final String VERIFY_CODE_SUCCESS = "11";
    public static final String VERIFY_CODE_ERROR = "12";
    public static final String VERIFY_CODE_INVALID = "13";
    public static final String AUDIT_PASS = "1";
    public static final String AUDIT_REJECT = "2";
    /**
     * Pay mode codes leave gaps ("2", "4" to "10", "13" to "20"), and PAYMODE_MONEY "21" and
     * PAYMODE_BANK "22" share their values with REGISTER_MOBILE_ISHAVE and
     * REGISTER_MOBILE_NOTHAVE.
     */
    public static final String PAYMODE_UNPAY = "0";
    public static final String PAYMODE_FREE = "1";
    public static final String PAYMODE_RECHARGE = "3";
    public static final String PAYMODE_WEIXIN = "11";
    public static final String PAYMODE_ALIPAY = "12";
    public static final String PAYMODE_MONEY = "21";
    public static final String PAYMODE_BANK = "22";

    // =========订单状态================================

    public static final String ORDER_NON_PAY = "0";
    public static final String ORDER_OUT_SERVICE_TIME = "2";
    public static final String ORDER_SERVICE_TIME = "1";
    public static final String ORDER_NOT_RECORD = "7";
    public static final String ORDER_NOT_SUPPORT = "6";
    public static final String ORDER_NOT_SERVICE = "8";
    public static final String ORDER_REPEAT_PICTURE = "9";
    public static final String ORDER_CREATE = "3";
    public static final String ORDER_VIN_ERROR = "10";
    public static final String ORDER_LICENCE_ERROR = "11";
    public static final String ORDER_HUMEN_REVIEW = "12";
    // =========默认值================================

    public static final String HASPWD = "0";
    /**
     * RP_TIMEOUT shares the value "24" with REGISTER_SAVE_SUCCESS.
     */
    public static final String RP_TIMEOUT = "24";

    public static final String FREE_FEESET_ID = "00000000000000000000000000000000";
    /**
     * Push way codes "0" to "2" follow the same digit order as CLIENT_PC, CLIENT_IPHONE and
     * CLIENT_ANDROID.
     */
    public static final String MSG_PUSH_WAY_WAP = "0";
    public static final String MSG_PUSH_WAY_IOS = "1";
    public static final String MSG_PUSH_WAY_ANDROID = "2";

    public static final String MSG_TYPE_SMS = "0";
    public static final String MSG_TYPE_MAIL = "1";
    public static final String MSG_TYPE_JPUSH = "2";

    public static final String READ_SCOPE_USER = "0";
    public static final String READ_SCOPE_ORG = "1";

    // =========报告购买================================

    public static final String BUY_REPORT_NO_MONEY = "1";
    public static final String BUY_REPORT_SUCCESS = "2";
    public static final String BUY_REPORT_ERROR = "0";
    public static final String BUY_REPORT_ERROR_MSG = "报告购买失败";

    // =========发票状态========================

    public static final String INVOICE_STATUS_APPLY = "0";

    // =========订单类型========================
    public static final String ORDER_TYPE_NORMAL = "normal"; // 普通流程
    public static final String ORDER_TYPE_PIF = "pif"; // 简单流程
    public static final String ORDER_TYPE_RESUME = "resume"; // 整车报告

	public static final String OWN_DEFINE_FEESETID = "00000000000000000000000000000001";
	
    /**
     * These result codes are ints, unlike the String codes above, so they work with == and switch.
     * The tens digit of each two-digit code follows a base code: 51 to 53 extend CHECK_VIN_NOT_PAY
     * (5), and 71 to 73 extend CHECK_VIN_RUNNING (7); the 80s group has no single-digit
     * counterpart.
     */
    public static final int CHECK_VIN_ERROR = 0;
    public static final int CHECK_VIN_PASS = 1;
    public static final int CHECK_VIN_CON = 2;
    public static final int CHECK_VIN_NOT_SUPPORT = 3;
    public static final int CHECK_VIN_NOT_SERVICE = 4;
    public static final int CHECK_VIN_NOT_PAY = 5;
    public static final int CHECK_VIN_HAVE_BUY = 6;
    public static final int CHECK_VIN_RUNNING = 7;
    /**
     * No check code uses 8; HIGH_BRAND and NOSERVICE lack the CHECK_VIN_ prefix but share this int
     * range.
     */
    public static final int HIGH_BRAND = 9;
    public static final int NOSERVICE = 10;
    public static final int CHECK_VIN_NOT_PAY_LICENSEPLATE = 51; // 已存在该车牌的查询记录
    public static final int CHECK_VIN_NOT_PAY_ENGINE = 52; // 已存在该发动机的查询记录
    public static final int CHECK_VIN_NOT_PAY_TWO = 53;
    public static final int CHECK_VIN_NEED_LICENSEPLATE = 80;// 该品牌车需要输入车牌号才能查询,请输入车牌号！

    public static final int CHECK_VIN_NEED_ENGINE = 81;
    public static final int CHECK_VIN_NEED_ALL = 82;
    public static final int CHECK_VIN_RUNNING_LICENSEPLATE = 71; // 该车牌的报告正在生成中，请勿重复购买查询此车辆报告
    public static final int CHECK_VIN_RUNNING_ENGINE = 72; // 该发动机号的报告正在生成中，请勿重复购买查询此车辆报告
    public static final int CHECK_VIN_RUNNING_TWO = 73;

    /**
     * Messages pair with the int codes by name; CHECK_VIN_NOT_PAY_TWO, CHECK_VIN_RUNNING_TWO,
     * CHECK_VIN_NEED_ENGINE, CHECK_VIN_NEED_ALL, HIGH_BRAND and NOSERVICE have no _MSG string
     * here.
     */
    public static final String CHECK_VIN_ERROR_MSG = "请填写正确的VIN码";
    public static final String CHECK_VIN_PASS_MSG = "需要消费一份报告";
    public static final String CHECK_VIN_CON_MSG = "VIN码里不包含字母I、O、Q，请检查您的VIN码是否正确";
    public static final String CHECK_VIN_NOT_SUPPORT_MSG = "暂不支持此品牌";
    public static final String CHECK_VIN_NOT_SERVICE_MSG = "品牌数据维护中";
    public static final String CHECK_VIN_NOT_PAY_ENGINE_MSG = "已存在该发动机的查询记录";
    public static final String CHECK_VIN_NEED_LICENSEPLATE_MSG = "该品牌车需要输入车牌号才能查询,请输入车牌号！";
    public static final String CHECK_VIN_RUNNING_MSG = "该VIN的报告正在生成中，请勿重复查询此车辆报告！";
    public static final String CHECK_VIN_NOT_PAY_LICENSEPLATE_MSG = "已存在该车牌的查询记录";
    public static final String CHECK_VIN_NOT_PAY_MSG = "已存在该VIN的查询记录";
    public static final String CHECK_VIN_RUNNING_LICENSEPLATE_MSG = "该车牌的报告正在生成中，请勿重复购买查询此车辆报告";
    public static final String CHECK_VIN_RUNNING_ENGINE_MSG = "该发动机号的报告正在生成中，请勿重复购买查询此车辆报告";
    public static final String CHECK_VIN_HAVE_BUY_MSG = "您查询过该车辆报告";

    // 以下注册返回的错误码
    /**
     * REGISTER_MOBILE_ISHAVE表示注册手机号已经存在
     */
    public static final String REGISTER_MOBILE_ISHAVE = "21";
    /**
     * Register result codes "21" to "24" each have a _MSG text declared right next to them.
     */
    public static final String REGISTER_MOBILE_ISHAVE_MSG = "手机号已经被注册";
    public static final String REGISTER_MOBILE_NOTHAVE = "22";
    public static final String REGISTER_MOBILE_NOTHAVE_MSG = "手机号未注册";
    public static final String REGISTER_SAVE_ERROR = "23";
    public static final String REGISTER_SAVE_ERROR_MSG = "注册失败，请稍后再试";
    public static final String REGISTER_SAVE_SUCCESS = "24";
    public static final String REGISTER_SAVE_SUCCESS_MSG = "注册成功";

    public static final String VERIFY_CODE_SUCCESS_MSG = "验证通过";
    public static final String VERIFY_CODE_ERROR_MSG = "验证失败";
    public static final String VERIFY_CODE_INVALID_MSG = "验证码已失效，请重新获取验证码";

    /**
     * RESPONSE_CODE_SUCESS is the int 200, while most other result codes in this class are
     * strings.
     */
    public static final int RESPONSE_CODE_SUCESS = 200;
    public static final String RESPONSE_CODE_SUCESS_MSG = "检测通过";

    /**
     * The private constructor keeps the class from being instantiated, so all members are used
     * through the class name.
     */
    private WebConstants() {

    }
}
