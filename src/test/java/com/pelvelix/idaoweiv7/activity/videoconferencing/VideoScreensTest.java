package com.pelvelix.idaoweiv7.activity.videoconferencing;

import com.pelvelix.idaoweiv7.activity.account.AccountTestBase;

import org.junit.Test;

public class VideoScreensTest extends AccountTestBase {

    static VideoConferencingInfoBean meeting() {
        VideoConferencingInfoBean bean = new VideoConferencingInfoBean();
        bean.list_id = "9101";
        bean.title = "Weekly sales review";
        VideoConferencingInfoBean.CompUserVo user = bean.new CompUserVo();
        user.user_id = "1002";
        user.name = "Wang Fang";
        bean.compUserVoList.add(user);
        return bean;
    }

    @Test
    public void everyScreenOpens() {
        openEach(
                to(VideoConferencingListActivity.class),
                to(VideoConferencingAddActivity.class),
                to(VideoConferencingAddActivity.class, "flag", 1, "bean", meeting()),
                to(VideoConferencingInfoActivity.class, "list_id", "9101"),
                to(VideoActivity.class, "list_id", "9101", "name", "Li Ming", "vmrNumber", "80012345", "password", "1234",
                        "controlPwd", "5678", "meetName", "Room A", "userid", "1001", "title", "Weekly sales review"),
                to(VideoInviteActivity.class, "list_id", "9101", "video_title", "Weekly sales review"),
                to(VideoInviteCodeActivity.class, "list_id", "9101", "video_title", "Weekly sales review"),
                to(VideoInviteIncallActivity.class, "list_id", "9101", "title", "Weekly sales review",
                        "inviteUserName", "Wang Fang", "inviteUserLogo", "logo/1002.png"),
                to(VideoPersonInfoActivity.class));
    }
}
