/*
 * Builds and sends operation log 104 records under function ID 574, one per event named by a Type.
 * The shorter upload overloads fill in empty strings and end in the six-argument form. That form
 * writes the fields in a fixed order, separated by "||", and passes them to the base
 * uploadStatisticData.
 */
package com.zaltanex.gamesdk.statistics;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zaltanex.gamesdk.common.common.Machine;

public class Protocol104T574 extends AbsBaseStatistic {
    private static final int OPERATION_LOG_SEQ = 104;
    private static final int FUNCTION_ID_DIY = 574;

    public static void upload(@NonNull Context context, @NonNull Type type, @NonNull String value) {
        upload(context, type, value, "");
    }

    public static void upload(@NonNull Context context, @NonNull Type type, @NonNull String value, String cause) {
        upload(context, type, value, "", cause, "");
    }

    /**
     * Turns the numeric state code into text before delegating, so 200 becomes "200".
     */
    public static void upload(@NonNull Context context, @NonNull Type type, @NonNull String value, int stateCode, String cause) {
        upload(context, type, value, stateCode + "", cause, "");
    }

    /**
     * Writes ten fields, each followed by the separator: function ID, package name, type code, an
     * empty slot, value, state code, cause, two empty slots and remark. The empty slots keep the
     * positions fixed. StringBuffer writes a null cause or remark as the text "null".
     */
    public static void upload(@NonNull Context context, @NonNull Type type, @NonNull String value, String stateCode, String cause, String remark) {
        StringBuffer data = new StringBuffer();
        data.append(FUNCTION_ID_DIY);//函数id
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append(Machine.getPackageName());
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        // Appending the enum uses its toString, which returns the stored operate code.
        data.append(type);//产品运营操作代号
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append("");
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append(value);//操作结果
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append(stateCode);
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append(cause);
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append("");
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append("");
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        data.append(remark);
        data.append(STATISTICS_DATA_SEPARATE_STRING);
        uploadStatisticData(context, OPERATION_LOG_SEQ, FUNCTION_ID_DIY, data);
    }

    /**
     * Event codes for log 104; each constant carries the string that is written into the record's
     * type field.
     */
    public enum Type {
        au_opt("au_opt"),   // 用户登录以后的操作
        get_openid("get_openid"),     //获取第三方app的openid
        third_login_state("third_login_state"),   //第三方授权登录状态
        third_login_opt("third_login_opt"),   //第三方授权登录申请授权等操作
        facebook_share("facebook_share"),   //Facebook 分享
        facebook_invite("facebook_invite"),   //Facebook 邀请
         //----------------------------------------- Google Pay 相关的统计
         gp_pay_state("gp_pay_state"),   //Google 支付结果请求服务器状态
         gp_pay_consume("gp_pay_consume"),   //Google 支付操作请求服务器消息
         gp_pay_preorder("gp_pay_preorder"),   //Google 请求订单
         gp_pay_delivery("gp_pay_delivery"),   //Google service 发货/补单 请求服务器消息
         gp_pay_patcher("gp_pay_patcher"),   //Google on purchase/query listener 被执行(只表示被执行，不保证请求服务器)
         gp_pay_check("gp_pay_check"),   //Google 支付操作触发验签的消息
         gp_pay_feed("gp_pay_feed"),   //google 错误信息反馈
         gp_pay_opt("gp_pay_opt"),   //经过客户端延时消耗的消息

        // 框架统计
        device_get_fail("device_get_fail"),   //设备类定位信息获取失败的几种类型
        dns_exce("dns_exce"),   //dns解析异常
        interface_time("interface_time"),   //接口访问失败记录
        ;


        private String mOperateCode;

        Type(String operateCode) {
            mOperateCode = operateCode;
        }

        /**
         * Overridden so the record gets mOperateCode. Changing a constant's string changes what is
         * reported, even if the constant's name stays the same.
         */
        @Override
        public String toString() {
            return mOperateCode;
        }
    }
}
