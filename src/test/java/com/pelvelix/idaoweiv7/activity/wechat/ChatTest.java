package com.pelvelix.idaoweiv7.activity.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.colleague.ColleagueItemBean;
import com.pelvelix.idaoweiv7.activity.connection.SocialTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ChatTest extends SocialTestBase {

    /** The sales team's group chat as the chat list passes it. */
    static ChatJoinItemBean salesTeam() {
        ArrayList<ColleagueItemBean> members = new ArrayList<>(Arrays.asList(
                new ColleagueItemBean("1002", "c1002", "", "Sales rep", "Wang Fang", "Demo Trading Co.", "W"),
                new ColleagueItemBean("1003", "c1003", "", "Account manager", "Zhao Lei", "Demo Trading Co.", "Z")));
        return new ChatJoinItemBean(1, 1, 0, 31, "Sales team", "3", "5001", "", "", "2024-05-08 09:10:00", members);
    }

    private static Activity chat() {
        Activity chat = open(ChatActivity.class, new Intent(app(), ChatActivity.class).putExtra("flag", 0).putExtra("bean", salesTeam()));
        assertEquals("31", answered("findMessage").params.get("dialog_id"));
        return chat;
    }

    private static void touch(android.view.View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void chatListShowsTheChatsAndOpensOne() {
        Activity list = open(ChatListActivity.class);
        answered("find");
        waitUntil(() -> texts(list).contains("Sales team(3)"));
        assertTrue(shown(list).contains("See you at 3"));

        ListView chats = list.findViewById(android.R.id.list);
        chats.performItemClick(chats.getChildAt(0), 0, 0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(0, chat.getIntExtra("flag", -1));
        assertEquals(31, ((ChatJoinItemBean) chat.getSerializableExtra("bean")).getSortIndex());
    }

    @Test
    public void aChatShowsTheMessagesAndSendsText() {
        Activity chat = chat();
        String shows = shown(chat);
        assertTrue(shows.contains("Morning! Is the June order confirmed?"));
        assertTrue(shows.contains("100 Renmin Road, Shanghai"));

        ((EditText) chat.findViewById(R.id.chat_edit_content)).setText("Yes, 200 cases");
        chat.findViewById(R.id.chat_tv_send).performClick();
        assertEquals("Yes, 200 cases", answered("sendMsg").params.get("msg_content"));
        assertEquals("31", backend.last("sendMsg").params.get("dialog_id"));
        ChatAdapter messages = ((ChatActivity) chat).chatAdapter;
        ChatItemBean sent = (ChatItemBean) messages.getItem(messages.getCount() - 1);
        assertEquals("Yes, 200 cases", sent.getIcon());
        // sent and acknowledged: the server's message id, no pending or failed mark
        assertEquals("m9003", sent.getLastContent());
        assertEquals(1, sent.getFlag());
    }

    @Test
    public void aHeldVoiceButtonRecordsAndSendsTheVoice() throws Exception {
        Activity chat = chat();
        chat.findViewById(R.id.chat_iv_voiceorkeyborad).performClick();
        android.view.View voice = chat.findViewById(R.id.chat_longbtn_voice);
        assertTrue(voice.isShown());
        touch(voice, MotionEvent.ACTION_DOWN);
        // the microphone writes the recording where the recorder asked
        String path = ((app.audio.VoiceRecorder) ReflectionHelpers.getField(chat, "voiceRecorder")).getFilePath();
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        }
        // held for at least the shortest voice the screen sends (one second)
        waitUntil(() -> (float) ReflectionHelpers.getField(chat, "recordSeconds") >= 1.2f);
        touch(voice, MotionEvent.ACTION_UP);

        assertEquals(new File(path).getName(), answered("sendMsg").params.get("voice"));
        assertTrue(Integer.parseInt(backend.last("sendMsg").params.get("durationList")) >= 1);
    }

    @Test
    public void aPictureFromTheAlbumIsSent() throws Exception {
        File picture = new File(FileUtils.getImageDir(), "shelf.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity chat = chat();
        chat.findViewById(R.id.chat_iv_addFile).performClick();
        chat.findViewById(R.id.chat_iv_pic).performClick();
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));

        assertEquals("shelf.jpg", answered("sendMsg").params.get("bitmap"));
    }

    @Test
    public void aChosenLocationIsSentAndALocationMessageOpensTheMap() {
        Activity chat = chat();
        chat.findViewById(R.id.chat_iv_location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatLocationActivity.class.getName(), pick.getComponent().getClassName());
        // what the location screen returns for a place the user picked
        String place = "pelvelix_weixin_location;1;31.2336,121.4755,pelvelix_weixin_location|Nanjing Road storepelvelix_weixin_location|200 Nanjing Road, Shanghai";
        shadowOf(chat).receiveResult(pick, 1, new Intent().putExtra("content", place).putExtra("locationflag", 1));
        assertEquals(place, answered("sendMsg").params.get("msg_content"));

        ListView messages = chat.findViewById(R.id.chat_listview);
        ChatAdapter rows = ((ChatActivity) chat).chatAdapter;
        int received = 0;
        while (!"m9002".equals(((ChatItemBean) rows.getItem(received)).getLastContent())) {
            received++;
        }
        rows.getView(received, null, messages).findViewById(R.id.chat_item_ll_location).performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatMapActivity.class.getName(), map.getComponent().getClassName());
        Activity shown = open(ChatMapActivity.class, map);
        String texts = shown(shown);
        assertTrue(texts.contains("People's Square store"));
        assertTrue(texts.contains("100 Renmin Road, Shanghai"));
    }

    @Test
    public void confirmingTheLocationWithoutAPlaceShowsTheMessage() {
        Activity location = open(ChatLocationActivity.class);
        location.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(location.getString(R.string.no_location), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!location.isFinishing());
    }

    @Test
    public void membersAreShownAndTheGroupIsRenamed() {
        Activity chat = chat();
        chat.findViewById(R.id.include_topbar_iv_detail).performClick();
        Intent request = shadowOf(chat).getNextStartedActivity();
        Activity detail = open(ChatJoinPersonDetailActivity.class, request);
        assertEquals("5001", answered("getHaveMembers").params.get("group_id"));
        String shows = shown(detail);
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("Zhao Lei"));

        detail.findViewById(R.id.chat_joinperson_detail_ll_groupname).performClick();
        Intent rename = shadowOf(detail).getNextStartedActivity();
        Activity name = open(UpdateGroupNameActivity.class, rename);
        ((EditText) name.findViewById(R.id.update_groupname_et)).setText("June orders");
        name.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("June orders", answered("updateGroup").params.get("group_name"));
        assertEquals("5001", backend.last("updateGroup").params.get("group_id"));

        shadowOf(detail).receiveResult(rename, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(shown(detail).contains("June orders"));
    }

    @Test
    public void findRecordsSearchesTheMessagesOfTheChat() {
        chat();
        Activity find = open(FindChatRecordActivity.class, new Intent(app(), FindChatRecordActivity.class).putExtra("bean", salesTeam()));
        EditText search = find.findViewById(R.id.find_chat_record_et_search);
        waitUntil(() -> {
            search.setText("June");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            return ((ListView) find.findViewById(R.id.find_chat_record_listview)).getAdapter().getCount() > 0;
        });
        String shows = shown(find);
        assertTrue(shows.contains("Morning! Is the June order confirmed?"));
        assertTrue(!shows.contains("People's Square store"));
    }
}
