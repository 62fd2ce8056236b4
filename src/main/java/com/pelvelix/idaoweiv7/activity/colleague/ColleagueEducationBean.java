/*
 * Serializable holder for one colleague's education record: school, degree, major and graduation
 * date, all as strings.
 */
package com.pelvelix.idaoweiv7.activity.colleague;

import java.io.Serializable;

public class ColleagueEducationBean implements Serializable {
    public String school_name; //毕业学校
    public String education_name; //学历
    public String major;//专业
    public String graduation_date; //毕业时间
}
