/*
 * Maps server-side codes to Chinese display labels and offers lookups in both directions over such
 * a map. getDic builds a fresh HashMap on every call, so a caller may change its copy without
 * affecting others. getVlueByKey and getKeyByVlue read only the map they are given. Several labels
 * appear under more than one key, which makes lookup by label ambiguous.
 */
package com.lorvavik.config;

import java.util.HashMap;
import java.util.Map;

public class Global {
    public static final int REQUEST_WORK_FLAG = 3;


    public static Map<String,String> getDic(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("Time_Changed","出勤时间改变");
        map.put("Outside","外勤");
        map.put("Replenish","补签");
        map.put("Other","其他原因");

        // 0_UNLIMITED and UNLIMITED carry the same label, so a reverse lookup of that label cannot
        // tell which key it came from.
        map.put("0_UNLIMITED","不限");
        map.put("1_ONE_TO_THREE","1-3年");
        map.put("2_THREE_TO_FIVE","3-5年");
        map.put("3_MORE_THAN_FIVE","五年以上");

        map.put("PAY_BY_HOUR","小时结");
        map.put("PAY_BY_DAY","日结");
        map.put("PAY_BY_MONTH","月结");

        map.put("HIGH_SCHOOL","高中");
        map.put("JUNIOR_COLLEGE","大专");
        map.put("UNDER_GRADUATE","本科");
        map.put("MASTER","研究生");
        map.put("PHD","博士");
        map.put("UNLIMITED","不限");
        map.put("SECONDARY","中专");

        map.put("LONGTERM","长期");
        map.put("SHORTTERM","短期");

        // The plain digit keys are matched as exact strings, so "0" here and "0_UNLIMITED" above
        // are separate entries.
        map.put("0","草稿");
        map.put("1","已提交");
        map.put("2","审核中");
        map.put("3","已发布");
        map.put("4","已关闭");
        map.put("5","已退回");

        map.put("retail","零售业");
        map.put("food","餐饮业");
        map.put("finance","金融业");
        map.put("internet","互联网");
        map.put("accommodation","住宿业");
        map.put("construction","建筑业");
        map.put("wholesale","批发业");
        map.put("transportation","交通运输业");


        map.put("less_than_100","100以下");
        map.put("100_to_500","100~500人");
        map.put("500_to_1000","500~1000人");
        map.put("1000_to_10000","1000~10000人");
        map.put("more_than_10000","10000人以上");

        map.put("HOME_PAGE","首页");
        // RECRUITMENT and Recruitment_Demand share a label, so reverse lookup of it has two
        // candidate keys.
        map.put("RECRUITMENT","招聘需求");
        map.put("ENTRY_MANAGEMENT","入职管理");
        map.put("SCHEDULE_MANAGEMENT","排班管理");
        map.put("ATTENDANCE_MANAGEMENT","考勤管理");
        map.put("CONSIDERATION_MANAGEMENT","审批管理");
        map.put("SALARY_MANAGEMENT","薪资管理");
        map.put("CERTIFICATE_MANAGEMENT","证明管理");
        map.put("SCORE_MANAGEMENT","积分管理");
        map.put("DEMISSION_MANAGEMENT","离职管理");
        map.put("USER_MANAGEMENT","用户管理");
        map.put("CLIENT_MANAGEMENT","客户管理");
        map.put("SUPPLIER_MANAGEMENT","供应商管理");
        // USER_MANAGEMENT was already put above; HashMap keeps only this later value, so
        // getVlueByKey("USER_MANAGEMENT") returns this label, and the earlier label is no longer a
        // value in the map.
        map.put("USER_MANAGEMENT","机构管理");
        map.put("ROLE_MANAGEMENT","角色管理");
        map.put("MODULE_MANAGEMENT","功能管理");
        map.put("DICTIONARY_MANAGEMENT","字典管理");
        map.put("SYSTEM_MANAGEMENT","系统配置");
        map.put("MESSAGE_CENTER","消息中心");
        map.put("DATA_STATISTICS","数据统计");
        map.put("STAFF_MANAGEMENT","店员管理");
        map.put("TRAINING_MANAGEMENT","培训管理");


        map.put("STUDENT_PARTTIME","学生兼职");
        map.put("SOCIAL_PARTTIME","社会兼职");
        map.put("FULLTIME","全职");
        map.put("INTERN","实习生");

        map.put("0_LESS_THAN_30_MIN","30分钟以内");
        map.put("1_30_MIN_TO_1_HOUR","30分钟至1小时");
        map.put("2_1_HOUR_TO_1.5_HOUR","1小时至1.5小时");
        map.put("3_1.5_HOUR_TO_2_HOUR","1.5小时至2小时");
        map.put("4_MORE_THAN_2_HOUR","2小时以上");

        map.put("LESS_3_MONTHS","3个月以下");
        map.put("3_6_MONTHS","3~6个月");
        map.put("MORE_6_MONTHS","6个月以上");

        map.put("1_day","1天");
        map.put("2_days","2天");
        map.put("3_days","3天");
        map.put("4_days","4天");
        map.put("5_days","5天");
        map.put("6_days","6天");
        map.put("7_days","7天");

        // Keys are exact strings, so "R1" and "R10" are distinct; a lookup for "R1" never returns
        // the R10 label.
        map.put("R0","报名成功");
        map.put("R1","通过筛选");
        map.put("R2","邀请面试");
        map.put("R3","不合格");
        map.put("R4","面试合格");
        map.put("R5","提交资料");
        map.put("R6","放弃面试");
        map.put("R7","入职成功");
        map.put("R8","放弃入职");
        map.put("R9","等待审核");
        map.put("R10","等待到岗");
        map.put("R11","资料有误");
        map.put("R12","已离职");
        map.put("R13","面试不合格");
        map.put("R14","重复入职");

        map.put("Recruitment_Demand","招聘需求");
        map.put("Recruitment_Resume","招聘简历");
        map.put("Entry","入职");
        map.put("Attendance_Overtime","加班");
        map.put("Attendance_TimeOff","请假");
        map.put("Attendance_Work","出勤");
        map.put("Salary","薪资");
        map.put("Schedule_Plan","排班计划");
        map.put("Schedule_Change","调班");
        map.put("Time_Coin","时币");
        map.put("Leave","离职");
        map.put("System","系统");

        return map;
    }

    // Returns the last key whose value matches, or "" if none does
    public static String getKeyByVlue(String value,Map<String, String> map) {

        String strs ="";
        // HashMap iteration order is unspecified, so when several keys share the value (such as
        // 0_UNLIMITED and UNLIMITED), which of them ends up last is not fixed.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object obj = entry.getValue();
            // Calling equals on the map's value rather than on the argument means a null value
            // argument raises no exception; it matches nothing and the method returns "". Null map
            // values are skipped as well.
            if (obj != null && obj.equals(value)) {
                 strs = entry.getKey();
            }
        }
        return strs;
    }

    public static String getVlueByKey(String key,Map<String, String> map) {
        // Returns null when the key is absent; a null map throws NullPointerException.
        return map.get(key);
    }
}
