/*
 * Collects the addresses of the server endpoints and images the app calls, each formed by
 * appending a path to URL_BASE. URL_BASE comes from a system property when that is set and from a
 * built-in default otherwise, and every other field is concatenated from it once, when the class
 * is first initialized, so changing the property afterwards has no effect. Paths ending in .do are
 * request endpoints, paths under /img are image files, and those ending in ?id= expect the caller
 * to append an id.
 */
package com.bradedex.jinkehome.networkservice;

/**
 * Desc: URL constants for network requests.
 */
public class URLConstants {
    // the server address: the system property jinkehome.server, this default otherwise
    public static final String URL_BASE = System.getProperty("jinkehome.server", "http://203.0.113.25:8080");

    /**
     * URL_BASE must stay declared above this line: a static initializer that names a later static
     * field by its simple name does not compile.
     */
    public static final String URL_LOGIN = URL_BASE + "/jkms-app/main/login.do";

    /**
     * Registration sits under the same main path as login, password reset and verification codes,
     * while user-specific actions use the user path.
     */
    public static final String URL_REGISTER = URL_BASE + "/jkms-app/main/regUser.do";

    /**
     * Unlike most neighbours this field is not final, so any code can reassign it at run time;
     * strings already read from it keep the old address.
     */
    public static String URL_HOME_WEATHER = URL_BASE + "/jkms-app/main/getWeather.do";

    /**
     * Fetches system messages for the message center.
     */
    public static final String URL_MESSAGE_CENTER = URL_BASE + "/jkms-app/user/getSysMessage.do";

    public static final String URL_CONTACT_LIST = URL_BASE + "/jkms-app/user/contactlist.do";

    public static final String URL_SAVE_CONTACT = URL_BASE + "/jkms-app/user/saveContact.do";

    /**
     * Removes a saved contact; URL_CONTACT_LIST reads contacts and URL_SAVE_CONTACT stores them.
     */
    public static final String URL_DELATE_CONTACT = URL_BASE + "/jkms-app/user/deleteContact.do";
    //我的收藏请求接口
    public static final String URL_QUERY_COLLECT = URL_BASE + "/jkms-app/user/mycollection.do";

    /**
     * Deletes from the collection read by URL_QUERY_COLLECT; adding goes through URL_ADD_COLLECT.
     */
    public static final String URL_DELETE_COLLECT = URL_BASE + "/jkms-app/user/deleteMycollection.do";

    public static final String URL_ADD_COLLECT = URL_BASE + "/jkms-app/user/addToMycollection.do";

    public static final String URL_SHOW_COLLECT = URL_BASE + "/jkms-app/user/productCheckCollected.do";

    public static final String URL_SHOP_EVALUATE = URL_BASE + "/jkms-app/product/getEvalById.do";

    /**
     * Shares its path with URL_FORERIGNHEALTHL_ADVICE, so both post to the same advice endpoint.
     */
    public static final String URL_SETTING_REFLECT = URL_BASE + "/jkms-app/adviceInfo/saveAdviceInfo.do";
    // 用户头像上传
    public static final String URL_UPLOAD_PHOTO =URL_BASE + "/jkms-app/user/uploadHeadshot.do";

    /**
     * Saves edited user data; the headshot upload above has its own endpoint.
     */
    public static final String URL_SAVE_USERINFO = URL_BASE + "/jkms-app/user/saveUserinfo.do";
    // 发送手机验证码
    public static final String URL_VERIFY_CODE = URL_BASE + "/jkms-app/main/verifyCode.do";

    /**
     * Sets a new password; the verification code endpoint above lives under the same main path.
     */
    public static final String URL_RESETPASSWORD = URL_BASE + "/jkms-app/main/setNewPwd.do";

    /**
     * 待确认
     */
    public static final String URL_ORDER_CONFIRMING_LIST = URL_BASE + "/jkms-app/order/confirmingList.do";
    /**
     * 已确认
     */
    public static final String URL_ORDER_CONFIRMED_LIST = URL_BASE + "/jkms-app/order/confirmedList.do";
    /**
     * 已完成
     */
    public static final String URL_ORDER_COMPLETE_LIST = URL_BASE + "/jkms-app/order/completedList.do";
    /**
     * 退款/换货
     */
    public static final String URL_ORDER_WITHDRAW_LIST = URL_BASE + "/jkms-app/order/withdrawList.do";
    /**
     * 订单详情
     */
    public static final String URL_ORDER_DETAIL = URL_BASE + "/jkms-app/order/orderDetail.do";

    /**
     * 订单提交评论
     */
    public static final String URL_ORDER_EVALUATE = URL_BASE + "/jkms-app/order/insertEval.do";

    /**
     * 退款申请
     */
    public static final String URL_ORDER_APPLYWITHDRAW = URL_BASE + "/jkms-app/order/applyWithdraw.do";
    /**
     * 主页
     */
    public static String URL_BANNER_HOME_ZHUYIN = URL_BASE + "/img/INDEX_zhuying.jpg";
    /**
     *  更更健康
     */
    public static String URL_BANNER_HOME_HEALTH = URL_BASE + "/img/INDEX_higherHealth.jpg";
    /**
     *  四季气象
     */
    public static String URL_BANNER_HOME_SEASON = URL_BASE + "/img/INDEX_weather.jpg";
    /**
     *  海外列表
     */
    public static String URL_BANNER_HOME_OVERSEAS_MEDICAL = URL_BASE + "/img/INDEX_foreignHealth.jpg";
    /**
     * 主页
     */
    public static String URL_BANNER_HOME_ZHUYIN_BACK = URL_BASE + "/img/bg_health_club.jpg";
    /**
     *  更更健康
     */
    public static String URL_BANNER_HOME_HEALTH_BACK = URL_BASE + "/img/bg_top_health.jpg";
    /**
     *  四季气象
     */
    public static String URL_BANNER_HOME_SEASON_BACK = URL_BASE + "/img/bg_season.jpg";
    /**
     *  海外列表
     */
    public static String URL_BANNER_HOME_OVERSEAS_MEDICAL_BACK = URL_BASE + "/img/bg_overseas_medical.jpg";

    /**
     * The three channel banners differ only in their numbered suffix, 01 to 03, and none of them
     * is final.
     */
    public static String URL_BANNER_MedicalChannel_1 = URL_BASE + "/img/higherHealth/greenPassway_banner-01.jpg";

    public static String URL_BANNER_MedicalChannel_2 = URL_BASE + "/img/higherHealth/greenPassway_banner-02.jpg";

    public static String URL_BANNER_MedicalChannel_3 = URL_BASE + "/img/higherHealth/greenPassway_banner-03.jpg";

    /**
     * Reads the details of a refund request filed through URL_ORDER_APPLYWITHDRAW.
     */
    public static final String URL_ORDER_APPLYWITHDRAWDETAIL = URL_BASE + "/jkms-app/order/applyWithdrawDetail.do";

    /**
     * Companion refund endpoint under the same order path as the detail above.
     */
    public static final String URL_ORDER_APPLYWITHDRAWPROCESS = URL_BASE + "/jkms-app/order/applyWithdrawProcess.do";

    /**
     * 主页_驻音
     */
    public static final String URL_ZHUYIN_INDEX = URL_BASE + "/jkms-app/product/zhuyinIndex.do";

    /**
     * 直接支付
     */
    public static final String URL_ZHUYIN_PAYTHENINSERTT = URL_BASE + "/jkms-app/order/payThenInsert.do";
    /**
     * 商品描述详情，后接商品 id
     */
    public static final String URL_ZHUYIN_PRODUCTDETAILDESCRIPTION = URL_BASE + "/jkms-app/product/productDetailDescription.do?id=";
    /**
     * 商品详情网页
     */
    public static final String URL_ZHUYIN_PRODUCT_DETAIL = URL_BASE + "/jkms-app/product/productDetail.do";
    /**
     * 搜索
     */
    public static final String URL_ZHUYIN_SEARCH_PRODUCT = URL_BASE + "/jkms-app/product/search.do";

    // 综合
    public static final String URL_ZHUYIN_SHOP_LIST_DEFAULT = URL_BASE + "/jkms-app/product/defaultList.do";
    // 最新
    public static final String URL_ZHUYIN_SHOP_LIST_NEW = URL_BASE + "/jkms-app/product/newList.do";
    // 最热
    public static final String URL_ZHUYIN_SHOP_LIST_HOT = URL_BASE + "/jkms-app/product/hotList.do";
    // 价格
    public static final String URL_ZHUYIN_SHOP_LIST_PRICE = URL_BASE + "/jkms-app/product/priceList.do";

    //更更健康
    public static String URL_HEALTH = URL_BASE + "/jkms-app/regimen/regimenFoods.do";
    /**
     * Unlike the entries ending in ?id=, this address carries no query, so any id it needs is not
     * part of the string.
     */
    public static String URL_HEALTH_WEBVIEW = URL_BASE + "/jkms-app/regimen/regimenFoodsById.do";

    /**
     * 发现
     */
    public static String URL_FIND_BINNER = URL_BASE + "/img/forerignHealth/discover-01.jpg";
    /**
     * Discover page data; its banner image is the field just above.
     */
    public static String URL_FIND = URL_BASE + "/jkms-app/regimen/discover.do";
    /**
     * 摇一摇
     */
    public static String URL_HEALTH_SHAKE = URL_BASE + "/jkms-app/regimen/yaoyiyao.do";


    //海外列表
    public static String URL_FORERIGNHEALTHL_FORERIGNRESOURCES = URL_BASE + "/jkms-app/forerignHealth/forerignResources.do";

    /**
     * Same file name as URL_PHYSICAL_HOSPITAL_DETAIL but under the overseas path, so the two reach
     * separate endpoints.
     */
    public static String URL_FORERIGNHEALTHL_HOSPITALDETAIL = URL_BASE + "/jkms-app/forerignHealth/hospitalDetail.do";
    //海外动态
    public static String URL_FORERIGNHEALTHL_FORERIGNNEWS = URL_BASE + "/jkms-app/forerignHealth/forerignNews.do";
    //海外介绍
    public static String URL_FORERIGNHEALTHL_INTRODUCTION = URL_BASE + "/img/forerignHealth/foreginHealth_introduction.jpg";
    //就医建议
    public static String URL_FORERIGNHEALTHL_ADVICE = URL_BASE + "/jkms-app/adviceInfo/saveAdviceInfo.do";

    //海外动态详情
    public static String URL_OVERSEADYNAMY_WEBVIEW = URL_BASE + "/jkms-app/forerignHealth/forerignNewsById.do";

    /**
     * 搜索关键字接口
     */
    public static final String URL_PHYSICAL_MEAN_TAG = URL_BASE + "/jkms-app/higherHealth/testArticleHotQueryWords.do";
    /**
     * 文章页数据接口
     */
    public static final String URL_PHYSICAL_MEAN_CATEGORY = URL_BASE + "/jkms-app/higherHealth/artilceCagegoriesAndTexts.do";
    /**
     * 搜索
     */
    public static final String URL_PHYSICAL_MEAN_SEARCH = URL_BASE + "/jkms-app/higherHealth/articleSearch.do";
    /**
     * 推荐文章详情页接口
     */
    public static final String URL_PHYSICAL_MEAN_DETAIL_ARTICLE = URL_BASE + "/jkms-app/higherHealth/articleDetail.do?id=";
    /**
     * 首页热门标签
     */
    public static final String URL_PHYSICAL_GREEN_TAG = URL_BASE + "/jkms-app/higherHealth/getHotQueryTags.do";
    /**
     * 根据标签筛选搜索结果接口
     */
    public static final String URL_PHYSICAL_GREEN_SEARCH = URL_BASE + "/jkms-app/higherHealth/greenPasswaySearch.do";

    /**
     * 绿色通道就医渠道列表接口
     */
    public static final String URL_PHYSICAL_GREEN_PASSWAY = URL_BASE + "/jkms-app/higherHealth/greenPassway.do";

    /**
     * 医院挂号需要的医院详情的URL
     */
    public static final String URL_PHYSICAL_HOSPITAL_DETAIL = URL_BASE + "/jkms-app/higherHealth/hospitalDetail.do";

    /**
     * 获取所有就医渠道分类
     */
    public static final String URL_PHYSICAL_ALL_DEPARTMENT = URL_BASE + "/jkms-app/higherHealth/hospitalDepartment.do";

    /**
     * 列查医院URL，挂号
     */
    public static final String URL_PHYSICAL_GUAHAO = URL_BASE + "/jkms-app/higherHealth/guaHao.do";

    /**
     * 体检预约
     */
    public static final String URL_PHYSICAL_TEST_APPOINTMENT = URL_BASE + "/jkms-app/higherHealth/testPackageView.do";

    /**
     * 体检套餐分页
     */
    public static final String URL_PHYSICAL_TEST_CATEGORY = URL_BASE + "/jkms-app/higherHealth/getPackages.do";

    /**
     * 体检详情页
     */
    public static final String URL_PHYSICAL_TEST_DETAIL = URL_BASE + "/jkms-app/higherHealth/packageDetail.do";

    /**
     * 根据id查询packageDetailDescription更多详情
     */
    public static final String URL_PHYSICAL_PACKAGEDETAILDESCRIPTION = URL_BASE + "/jkms-app/higherHealth/packageDetailDescription.do?id=";

    /**
     * 就医咨询关键字查询
     */
    public static final String URL_PHYSICAL_MEAN_ARTICLE_SEARCH = URL_BASE+"/jkms-app/higherHealth/articleSearch.do";

}
