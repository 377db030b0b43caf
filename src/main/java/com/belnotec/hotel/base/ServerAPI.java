/*
 * Declares the app's HTTP contract as a Retrofit service interface, with no implementation code of
 * its own. The calls sit under two path prefixes, api/v1/common and api/v1/hot, and all paths are
 * relative to ENDPOINT. Each method pairs one URL path with the payload type the response is
 * parsed into, wrapped in the shared RootResponse envelope. Callers build the request body and
 * subscribe to the returned Observable. Any ordering between calls is left to the callers.
 */
package com.belnotec.hotel.base;

import com.belnotec.bblibrary.bean.CaptchaBean;
import com.belnotec.bblibrary.bean.VersionBean;
import com.belnotec.hotel.bean.BannerBeanList;
import com.belnotec.hotel.bean.CertificationResultBean;
import com.belnotec.hotel.bean.CompanyDetailBean;
import com.belnotec.hotel.bean.ConfirmBean;
import com.belnotec.hotel.bean.CostDetailBean;
import com.belnotec.hotel.bean.LoginBean;
import com.belnotec.hotel.bean.ManagerCompanyBeanList;
import com.belnotec.hotel.bean.ManagerPersionBeanList;
import com.belnotec.hotel.bean.MeDetailBean;
import com.belnotec.hotel.bean.NoticeBeanList;
import com.belnotec.hotel.bean.OrderBeanList;
import com.belnotec.hotel.bean.OrderCalendarBean;
import com.belnotec.hotel.bean.OrderDetailBean;
import com.belnotec.hotel.bean.PersionDetailBean;
import com.belnotec.hotel.bean.PhraseBean;
import com.belnotec.hotel.bean.QRUserBean;
import com.belnotec.hotel.bean.QrCodeImageBean;
import com.belnotec.hotel.bean.RootResponse;
import com.belnotec.hotel.bean.SignList;
import com.belnotec.hotel.bean.SignRootItemList;
import com.belnotec.hotel.bean.SimpleUserBean;
import com.belnotec.hotel.bean.TaskBeanList;
import com.belnotec.hotel.bean.TaskDetailBean;
import com.belnotec.hotel.bean.WorkBeanList;

import okhttp3.FormBody;
import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit service. Every call is a POST with its parameters in the request body, form-encoded
 * through FormBody, except setProfile and publishWork, which take a MultipartBody so files can
 * travel with the fields. Calls return RxJava Observables, so nothing is sent until subscription,
 * and each new subscription sends the request again. Calls with no payload use the raw
 * RootResponse type.
 */
public interface ServerAPI {
    /**
     * Interface fields are implicitly static final, so the system property "hotel.api" is read
     * once, when the interface is initialised. Setting it later has no effect. The default is used
     * only when the property is absent. The paths below have no leading slash, so they resolve
     * beneath this base only when it ends in a slash, as the default does.
     */
    String ENDPOINT = System.getProperty("hotel.api", "https://api.hotelapp.example/");

    /**
     * The payload is a CaptchaBean from the bblibrary package, not one of this app's own beans.
     */
    @POST("api/v1/common/captcha")
    Observable<RootResponse<CaptchaBean>> captcha(@Body FormBody body);

    @POST("api/v1/common/user/profile")
    Observable<RootResponse<SimpleUserBean>> getProfile(@Body FormBody body);

    /**
     * Declared with the raw RootResponse type, so subscribers receive no typed payload and any use
     * of its contents is unchecked.
     */
    @POST("api/v1/common/captcha/verify")
    Observable<RootResponse> verifyCaptcha(@Body FormBody body);

    /**
     * Login and logout sit under the hot prefix, while profile and captcha calls use the common
     * prefix.
     */
    @POST("api/v1/hot/login")
    Observable<RootResponse<LoginBean>> login(@Body FormBody body);

    @POST("api/v1/hot/logout")
    Observable<RootResponse> logout(@Body FormBody body);

    /************************* 个人信息****************************/
    @POST("api/v1/common/user/setProfile")
    Observable<RootResponse<SimpleUserBean>> setProfile(@Body MultipartBody body);

    /**
     * The SMS call under hot/sms is separate from changePhoneCode, which posts to common/user/sms.
     * Keep the two apart when editing either.
     */
    @POST("api/v1/hot/sms")
    Observable<RootResponse> getSms(@Body FormBody body);

    @POST("api/v1/hot/company/apply")
    Observable<RootResponse> applyCompanys(@Body FormBody body);

    /**
     * The payload is a VersionBean from the bblibrary package, like captcha's CaptchaBean.
     */
    @POST("api/v1/common/check/update")
    Observable<RootResponse<VersionBean>> update(@Body FormBody body);

    @POST("api/v1/common/user/sms")
    Observable<RootResponse> changePhoneCode(@Body FormBody body);

    /**
     * Both this call and changePhoneCode return a raw RootResponse.
     */
    @POST("api/v1/common/user/changeMobile")
    Observable<RootResponse> changeMobile(@Body FormBody body);

    @POST("api/v1/common/device/bind")
    Observable<RootResponse> deviceBind(@Body FormBody body);


    /************************* 企业相关****************************/
    @POST("api/v1/hot/company/list")
    Observable<RootResponse<ManagerCompanyBeanList>> companyList(@Body FormBody body);

    /**
     * The list call returns ManagerCompanyBeanList, while this one returns a single
     * CompanyDetailBean.
     */
    @POST("api/v1/hot/company/detail")
    Observable<RootResponse<CompanyDetailBean>> companyDetail(@Body FormBody body);

    @POST("api/v1/common/company/leave")
    Observable<RootResponse> companyLeave(@Body FormBody body);

    /**
     * Shares CertificationResultBean with getResultcertification, so a change to that bean affects
     * both calls.
     */
    @POST("api/v1/hot/certification/apply")
    Observable<RootResponse<CertificationResultBean>> certification(@Body FormBody body);


    /***********************广告栏********************************/

    @POST("api/v1/common/swipe")
    Observable<RootResponse<BannerBeanList>> getSwipe(@Body FormBody body);

    /***********************验证********************************/
    @POST("api/v1/common/certification/getResult")
    Observable<RootResponse<CertificationResultBean>> getResultcertification(@Body FormBody body);

    /***********************手环相关********************************/
    @POST("api/v1/common/qrcode")
    Observable<RootResponse<QrCodeImageBean>> qrcode(@Body FormBody body);

    /**
     * Pairs with sign below: this one returns a QRUserBean, while sign returns only the raw
     * envelope.
     */
    @POST("api/v1/hot/emp/user")
    Observable<RootResponse<QRUserBean>> qrcodeInfo(@Body FormBody body);

    @POST("api/v1/hot/emp/sign")
    Observable<RootResponse> sign(@Body FormBody body);


    /********************************我的相关信息**********************************/
    @POST("api/v1/common/user/allProfile")
    Observable<RootResponse<MeDetailBean>> allProfile(@Body FormBody body);

    /******************************消息**********************************/

    @POST("api/v1/common/message")
    Observable<RootResponse<NoticeBeanList>> messageList(@Body FormBody body);

    /*******************************用户列表****************************************/
    @POST("api/v1/hot/user/list")
    Observable<RootResponse<ManagerPersionBeanList>> persionList(@Body FormBody body);

    /**
     * The detail type is PersionDetailBean, distinct from the list's ManagerPersionBeanList.
     */
    @POST("api/v1/hot/user/detail")
    Observable<RootResponse<PersionDetailBean>> persionDetail(@Body FormBody body);

    /**
     * 获取职务列表
     */
    @POST("api/v1/hot/phrase")
    Observable<RootResponse<PhraseBean>> phrase(@Body FormBody body);

    /*******************************任务列表****************************************/
    @POST("api/v1/hot/work/confirm")
    Observable<RootResponse<ConfirmBean>> confirm(@Body FormBody body);

    /**
     * This path returns SignRootItemList, whereas guardSignlists at guard/signlists returns
     * SignList. The two must not be swapped.
     */
    @POST("api/v1/hot/signlists")
    Observable<RootResponse<SignRootItemList>> signlists(@Body FormBody body);

    @POST("api/v1/common/suggestion")
    Observable<RootResponse> suggestion(@Body FormBody body);

    /***************************我发起的任务***************************************/
    @POST("api/v1/hot/work/list")
    Observable<RootResponse<OrderBeanList>> orderList(@Body FormBody body);

    /**
     * Same "signlists" name as the call at hot/signlists, but a different path and payload type.
     */
    @POST("api/v1/hot/guard/signlists")
    Observable<RootResponse<SignList>> guardSignlists(@Body FormBody body);

    /**
     * Raw envelope, unlike confirm, which parses a ConfirmBean.
     */
    @POST("api/v1/hot/work/ensure")
    Observable<RootResponse> ensure(@Body FormBody body);

    /**
     * Returns WorkBeanList, not the OrderBeanList that orderList uses, even though both paths sit
     * under work.
     */
    @POST("api/v1/hot/work/verifyList")
    Observable<RootResponse<WorkBeanList>> verifyList(@Body FormBody body);

    /**
     * Parsed into OrderCalendarBean.
     */
    @POST("api/v1/hot/work/listByDate")
    Observable<RootResponse<OrderCalendarBean>> listByDate(@Body FormBody body);

    /**
     * work/detail gives an OrderDetailBean, while guard/workDetail gives a TaskDetailBean.
     */
    @POST("api/v1/hot/work/detail")
    Observable<RootResponse<OrderDetailBean>> orderDetail(@Body FormBody body);

    /**
     * 发布需求: multipart form fields plus the pictures as parts named "pictures".
     */
    @POST("api/v1/hot/work/publish")
    Observable<RootResponse> publishWork(@Body MultipartBody body);


    /**
     * A form-encoded call, unlike publishWork just above, which is multipart.
     */
    @POST("api/v1/hot/work/price/detail")
    Observable<RootResponse<CostDetailBean>> priceDetail(@Body FormBody body);

    /**************************我的任务*****************************/
    @POST("api/v1/hot/guard/workList")
    Observable<RootResponse<TaskBeanList>> workList(@Body FormBody body);

    /**
     * Returns a TaskDetailBean, matching the TaskBeanList from workList.
     */
    @POST("api/v1/hot/guard/workDetail")
    Observable<RootResponse<TaskDetailBean>> workDetail(@Body FormBody body);


    /************************* 审核报名****************************/
    @POST("api/v1/hot/enroll/verify")
    Observable<RootResponse> verify(@Body FormBody body);

}
