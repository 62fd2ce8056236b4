/*
 * Holds one meeting's fields as strings, with nested creator and basic-info objects. Both nested
 * objects start non-null, and their setters replace a null argument with a fresh empty instance,
 * so code that relies on the defaults or the setters never finds them null when reading, for
 * example, createUserVo.name.
 */
package com.pelvelix.idaoweiv7.activity.videoconferencing;

/**
 * 视频会议信息
 */
public class VideoMeetingInfo {

    public String list_id;
    public String title;
    public String create_date;
    public String durationDesc;
    public MeetingBasic meetingBasicVo = new MeetingBasic();
    public CreateUser createUserVo = new CreateUser();
    public String join_uids;

    public void setCreateUserVo(CreateUser createUserVo) {
        if (createUserVo == null) {
            createUserVo = new CreateUser();
        }
        this.createUserVo = createUserVo;
    }

    public void setMeetingBasicVo(MeetingBasic meetingBasicVo) {
        if (meetingBasicVo == null) {
            meetingBasicVo = new MeetingBasic();
        }
        this.meetingBasicVo = meetingBasicVo;
    }

    public class CreateUser {
        public String user_id;
        public String name;
    }

    public class MeetingBasic {
        public String name;
    }
}
