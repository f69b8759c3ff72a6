/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose calls return RxJava Observables,
 * so no request is sent until a caller subscribes. Most endpoints wrap their payload in
 * BaseResponse, while getAppSign and setDeviceId return the raw ResponseBody. Parameters travel as
 * query strings, through single @Query values or whole @QueryMap maps, except in sendUserMessage,
 * which posts form-encoded fields. The launcher presenter calls login with phone and pass, loginV1
 * with phone and studentCode, and getAdvertisements.
 */
package app.launcher.contract;

import com.almeto.base.BaseResponse;
import com.almeto.mod.ModAppUpdate;
import com.almeto.mod.ModBindStudentInfo;
import com.almeto.mod.ModLauncherPop;
import com.almeto.mod.ModLogin;
import com.almeto.mod.ModNotification;
import com.almeto.mod.ModProvinceInfo;
import com.almeto.mod.ModRegister;
import com.almeto.mod.ModStudentInfo;
import com.almeto.mod.ModelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /** 查看服务器版本 */
    @GET("/apiv1/checkVer")
    Observable<BaseResponse<ModAppUpdate>> checkVersion();

    /** 获取系统消息数据 */
    @GET("/apiv1/getSysMessage")
    Observable<BaseResponse<ArrayList<ModNotification>>> getSystemMessages(
            @Query("token") String token);

    /** 获取用户绑定的学生列表 */
    @GET("/apiv1/getBindStudent")
    Observable<BaseResponse<ArrayList<ModStudentInfo>>> getBoundStudents(
            @Query("phone") String phone,
            @Query("token") String token);

    /** 发送用户消息 */
    @FormUrlEncoded
    @POST("/apiv1/sendUserMessage")
    Observable<BaseResponse> sendUserMessage(@Field("phone") String phone,
                                    @Field("title") String title,
                                    @Field("content") String content,
                                    @Field("token") String token);

    /** 获取app签名 */
    @GET("AppSign.ashx")
    Observable<ResponseBody> getAppSign(@QueryMap HashMap<String, String> params);

    /** 获取省市 */
    @GET("/apiv1/getDistrict")
    Observable<BaseResponse<ArrayList<ModProvinceInfo>>> getDistricts(@QueryMap Map<String, Object> params);

    /** 获取应用弹窗 (dialog) 数据 */
    @GET("/apiv1/getAppMessage")
    Observable<BaseResponse<ModelDialog>> getAppMessage();

    /** 学生绑定 */
    @GET("/apiv1/bindStudent")
    Observable<BaseResponse<ArrayList<String>>> bindStudent(@QueryMap HashMap<String, String> params);

    /** 获取学生绑定信息 */
    @GET("/apiv1/getGuardianInfo")
    Observable<BaseResponse<ArrayList<ModBindStudentInfo>>> getGuardianInfo(@QueryMap HashMap<String, String> params);

    /** 预先绑定 */
    @GET("/apiv1/preBindStudent")
    Observable<BaseResponse> preBindStudent(@QueryMap Map<String, String> params);

    /** 获取广告 */
    @GET("/apiv1/getAdvertisement")
    Observable<BaseResponse<ArrayList<ModLauncherPop>>> getAdvertisements();

    /** 重置密码 */
    @GET("/apiv1/resetpass")
    Observable<BaseResponse> resetPassword(@QueryMap HashMap<String, String> params);

    /** 解除绑定 */
    @GET("/apiv1/unBindStudent")
    Observable<BaseResponse> unbindStudent(@QueryMap HashMap<String, String> params);

    /** 家长端登录 */
    @GET("/apiv1/login1")
    Observable<BaseResponse<ModLogin>> loginV1(@QueryMap HashMap<String, String> params);

    /** 注册 */
    @GET("/apiv1/reg2")
    Observable<BaseResponse<ModRegister>> registerV2(@QueryMap Map<String, String> params);

    /** 家长端登录 */
    @GET("/apiv1/login")
    Observable<BaseResponse<ModLogin>> login(@QueryMap HashMap<String, String> params);

    /** 设置设备唯一ID */
    @GET("/set_devid.ashx")
    Observable<ResponseBody> setDeviceId(@QueryMap Map<String, String> params);

    /** 发送验证码 */
    @GET("/apiv1/sendSms")
    Observable<BaseResponse<String>> sendSms(@QueryMap Map<String, String> params);
}
