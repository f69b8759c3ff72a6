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

import io.reactivex.f;
import okhttp3.c0;

import retrofit2.p.b_2;
import retrofit2.p.d_2;
import retrofit2.p.e;
import retrofit2.p.l;
import retrofit2.p.q;
import retrofit2.p.r;

public interface ApiService {
    /** 查看服务器版本 */
    @e("/apiv1/checkVer")
    f<BaseResponse<ModAppUpdate>> checkVersion();

    /** 获取系统消息数据 */
    @e("/apiv1/getSysMessage")
    f<BaseResponse<ArrayList<ModNotification>>> getSystemMessages(
            @q("token") String token);

    /** 获取用户绑定的学生列表 */
    @e("/apiv1/getBindStudent")
    f<BaseResponse<ArrayList<ModStudentInfo>>> getBoundStudents(
            @q("phone") String phone,
            @q("token") String token);

    /** 发送用户消息 */
    @d_2
    @l("/apiv1/sendUserMessage")
    f<BaseResponse> sendUserMessage(@b_2("phone") String phone,
                                    @b_2("title") String title,
                                    @b_2("content") String content,
                                    @b_2("token") String token);

    /** 获取app签名 */
    @e("AppSign.ashx")
    f<c0> getAppSign(@r HashMap<String, String> params);

    /** 获取省市 */
    @e("/apiv1/getDistrict")
    f<BaseResponse<ArrayList<ModProvinceInfo>>> getDistricts(@r Map<String, Object> params);

    /** 获取应用弹窗 (dialog) 数据 */
    @e("/apiv1/getAppMessage")
    f<BaseResponse<ModelDialog>> getAppMessage();

    /** 学生绑定 */
    @e("/apiv1/bindStudent")
    f<BaseResponse<ArrayList<String>>> bindStudent(@r HashMap<String, String> params);

    /** 获取学生绑定信息 */
    @e("/apiv1/getGuardianInfo")
    f<BaseResponse<ArrayList<ModBindStudentInfo>>> getGuardianInfo(@r HashMap<String, String> params);

    /** 预先绑定 */
    @e("/apiv1/preBindStudent")
    f<BaseResponse> preBindStudent(@r Map<String, String> params);

    /** 获取广告 */
    @e("/apiv1/getAdvertisement")
    f<BaseResponse<ArrayList<ModLauncherPop>>> getAdvertisements();

    /** 重置密码 */
    @e("/apiv1/resetpass")
    f<BaseResponse> resetPassword(@r HashMap<String, String> params);

    /** 解除绑定 */
    @e("/apiv1/unBindStudent")
    f<BaseResponse> unbindStudent(@r HashMap<String, String> params);

    /** 家长端登录 */
    @e("/apiv1/login1")
    f<BaseResponse<ModLogin>> loginV1(@r HashMap<String, String> params);

    /** 注册 */
    @e("/apiv1/reg2")
    f<BaseResponse<ModRegister>> registerV2(@r HashMap<String, String> params);

    /** 家长端登录 */
    @e("/apiv1/login")
    f<BaseResponse<ModLogin>> login(@r HashMap<String, String> params);

    /** 设置设备唯一ID */
    @e("/set_devid.ashx")
    f<c0> setDeviceId(@r HashMap<String, String> params);

    /** 发送验证码 */
    @e("/apiv1/sendSms")
    public abstract f<BaseResponse<String>> sendSms(@r HashMap<String, String> params);
}
