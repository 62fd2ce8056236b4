package com.pelvelix.idaoweiv7.activity.knowledgehall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.market.MarketTrendInfoActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.service.KnowledgeDownloadService;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

/** The knowledge hall: courses, their info, authors, praise and replies, articles, trailers, downloads. */
public class KnowledgeHallTest extends ScreenTestBase {

    @Before
    public void logIn() {
        loggedIn().putString("modelid", "57");
        // the download service runs in the app's process; binding to it hands back its own binder
        KnowledgeDownloadService downloads = Robolectric.setupService(KnowledgeDownloadService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), KnowledgeDownloadService.class), downloads.onBind(null));
    }

    /** A tab screen opened the way KnowledgeHallActivity opens it. */
    private static <T extends Activity> T tabScreen(Class<T> screen) {
        return open(screen, new Intent(app(), screen).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /** The row a list shows at a position, made and filled by its adapter as the list would. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static KnowledgeHallCourseListItemBean firstCourse() {
        KnowledgeHallCourseActivity courses = tabScreen(KnowledgeHallCourseActivity.class);
        answered("find");
        RecyclerView list = courses.findViewById(R.id.knowledge_school_course_xListview);
        row(list, 0).performClick();
        return (KnowledgeHallCourseListItemBean) shadowOf(courses).getNextStartedActivity().getSerializableExtra("itemBean");
    }

    @Test
    public void theHallOpensOnTheCoursesWhichListTheServersCourses() {
        Activity hall = open(KnowledgeHallActivity.class);
        Activity tab = ((ActivityGroup) hall).getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof KnowledgeHallCourseActivity);
        BackendServer.Request sent = answered("find");
        assertEquals("1", sent.params.get("type"));
        assertEquals("1", sent.params.get("pageNo"));
        RecyclerView list = tab.findViewById(R.id.knowledge_school_course_xListview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(hall).contains("Opening a sales call"));

        row(list, 0).performClick();
        Intent toInfo = shadowOf(tab).getNextStartedActivity();
        assertEquals(KnowledgeHallCourseInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertEquals("3101", ((KnowledgeHallCourseListItemBean) toInfo.getSerializableExtra("itemBean")).course_id);
    }

    @Test
    public void aChosenFieldFiltersTheCourses() {
        Activity choice = open(KnowledgeHallCourseChoiceActivity.class);
        assertEquals("39", answered("list").params.get("setid"));
        ListView fields = choice.findViewById(android.R.id.list);
        assertEquals(3, fields.getAdapter().getCount());
        fields.performItemClick(null, 1, 1);
        assertEquals(11, shadowOf(choice).getResultCode());
        Intent picked = shadowOf(choice).getResultIntent();
        assertEquals("3901", picked.getStringExtra("code_item_id"));

        KnowledgeHallCourseActivity courses = tabScreen(KnowledgeHallCourseActivity.class);
        answered("find");
        backend.clear();
        courses.findViewById(R.id.include_topbar_iv_choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toChoice = shadowOf(courses).getNextStartedActivity();
        assertEquals(KnowledgeHallCourseChoiceActivity.class.getName(), toChoice.getComponent().getClassName());
        shadowOf(courses).receiveResult(toChoice, 11, picked);
        assertEquals("3901", answered("find").params.get("item_id"));
    }

    @Test
    public void aCourseShowsItsInfoAndItsAuthor() {
        KnowledgeHallCourseListItemBean course = firstCourse();
        Activity info = open(KnowledgeHallCourseInfoActivity.class,
                new Intent(app(), KnowledgeHallCourseInfoActivity.class).putExtra("itemBean", course));
        assertEquals("3101", answered("get").params.get("course_id"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("How to open a first call with a new customer."));
        assertTrue(shown, shown.contains("Chen Jing"));

        AdapterView<?> authors = info.findViewById(R.id.knowledge_hall_course_info_authorView);
        authors.performItemClick(null, 0, 0);
        Activity author = next(info);
        assertEquals("501", answered("get").params.get("author_id"));
        assertTrue(texts(author).contains("Ten years of field sales, now coaching new account managers."));
    }

    @Test
    public void aCourseIsPraisedAndRepliedTo() {
        KnowledgeHallCourseListItemBean course = firstCourse();
        Activity info = open(KnowledgeHallCourseInfoActivity.class,
                new Intent(app(), KnowledgeHallCourseInfoActivity.class).putExtra("itemBean", course));
        answered("get");
        info.findViewById(R.id.knowledge_hall_course_info_iv_praise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackendServer.Request praised = answered("assist");
        assertEquals("3101", praised.params.get("course_id"));
        assertEquals("1", praised.params.get("type"));
        assertTrue(texts(info), texts(info).contains(info.getString(R.string.knowledge_hall_course_info_praise_text) + "(2)"));

        info.findViewById(R.id.knowledge_hall_course_info_ll_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toReplies = shadowOf(info).getNextStartedActivity();
        assertEquals(1, toReplies.getIntExtra("flag", 0));
        Activity replies = open(KnowledgeHallCourseInfoReplyActivity.class, toReplies);
        BackendServer.Request listed = answered("list");
        assertEquals("26", listed.params.get("type"));
        assertEquals("3101", listed.params.get("did"));
        RecyclerView replyList = replies.findViewById(R.id.fragment_reply_listview);
        assertEquals(2, replyList.getAdapter().getItemCount());
        assertTrue(texts(replies), texts(replies).contains(replies.getString(R.string.interaction) + "(2)"));

        ((EditText) replies.findViewById(R.id.fragment_reply_edit_content)).setText("Good course");
        replies.findViewById(R.id.fragment_reply_tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BackendServer.Request added = answered("add");
        assertEquals("Good course", added.params.get("content"));
        assertEquals("3101", added.params.get("did"));
    }

    @Test
    public void praisesAndRepliesKeepTheirCourseWhenThePhoneTurns() {
        KnowledgeHallCourseListItemBean course = firstCourse();
        Activity info = open(KnowledgeHallCourseInfoActivity.class,
                new Intent(app(), KnowledgeHallCourseInfoActivity.class).putExtra("itemBean", course));
        answered("get");
        info.findViewById(R.id.knowledge_hall_course_info_ll_reply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity replies = open(KnowledgeHallCourseInfoReplyActivity.class, shadowOf(info).getNextStartedActivity());
        answered("list");
        backend.clear();
        // the system rebuilds the screen and its reply page
        replies.recreate();
        assertEquals("3101", answered("list").params.get("did"));
        Activity rebuilt = KnowledgeHallCourseInfoReplyActivity.instance;
        assertEquals(1, ((RecyclerView) rebuilt.findViewById(R.id.fragment_praise_listview)).getAdapter().getItemCount());
        ((EditText) rebuilt.findViewById(R.id.fragment_reply_edit_content)).setText("Good course");
        rebuilt.findViewById(R.id.fragment_reply_tv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3101", answered("add").params.get("did"));
    }

    @Test
    public void articlesListAndAnOutsideArticleOpensItsPage() {
        Activity articles = tabScreen(KnowledgeHallArticleActivity.class);
        assertEquals("2,3", answered("find").params.get("type"));
        RecyclerView list = articles.findViewById(R.id.knowledge_hall_article_xListview);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        Intent toPage = shadowOf(articles).getNextStartedActivity();
        assertEquals(MarketTrendInfoActivity.class.getName(), toPage.getComponent().getClassName());
        assertEquals("https://media.example.com/article/3201.html", toPage.getStringExtra("url"));
    }

    @Test
    public void trailersListTheComingClasses() {
        Activity trailers = tabScreen(KnowledgeHallTrailerActivity.class);
        answered("find");
        assertTrue(backend.last("find").path.endsWith("knowledge/notice.do"));
        ListView list = trailers.findViewById(R.id.knowledge_hall_trailer_xListview);
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("Live class: quarterly planning", ((TextView) second.findViewById(R.id.knowledge_hall_trailer_item_tv_title)).getText().toString());
        assertTrue(((TextView) second.findViewById(R.id.knowledge_hall_trailer_item_tv_author)).getText().toString().endsWith("Zhou Min,Chen Jing"));
    }

    @Test
    public void aCourseIsDownloadedForListeningOffline() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.storagePermissions);
        KnowledgeHallCourseActivity courses = tabScreen(KnowledgeHallCourseActivity.class);
        answered("find");
        RecyclerView list = courses.findViewById(R.id.knowledge_school_course_xListview);
        // the server's file addresses name its own file host: here the stand-in
        List<KnowledgeHallCourseListItemBean> shown = ReflectionHelpers.getField(list.getAdapter(), "list");
        shown.get(0).fileURL = backend.url() + "knowledge/3101.mp3";

        row(list, 0).findViewById(R.id.knowledge_hall_course_item_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_knowledge_hall_course_tv_download).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shown.get(0).downloadStatus == 1;
        });
        File saved = new File(FileUtils.getDownloadDir(), "3101Opening a sales call.mp3");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/files/knowledge/3101.mp3")), Files.readAllBytes(saved.toPath()));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.knowledge_hall_course_item_downloaded).getVisibility());
    }

    @Test
    public void everyScreenOpens() {
        KnowledgeHallCourseListItemBean course = new KnowledgeHallCourseListItemBean("Opening a sales call", "http://media.example.com/course/3101.mp3", 0, 0, 1, "3101", 1);
        course.ext_info = "12:30";
        KnowledgeHallCourseInfoBean info = new KnowledgeHallCourseInfoBean();
        info.course_id = "3101";
        info.title = "Opening a sales call";
        info.fileURL = course.fileURL;
        info.ext_info = "12:30";
        openEach(
                new Intent(app(), KnowledgeHallCourseActivity.class).putExtra("flag", 1).putExtra("tag_id", "71").putExtra("tag_name", "Sales"), "Opening a sales call",
                new Intent(app(), KnowledgeHallArticleActivity.class).putExtra("flag", 1).putExtra("tag_id", "72").putExtra("tag_name", "Service"), "Ten habits of good account managers",
                new Intent(app(), KnowledgeHallCourseInfoReplyActivity.class).putExtra("flag", 0).putExtra("infoBean", info)
                        .putExtra("itemBean", course).putExtra("isPraise", false), "Very practical, thanks.");
    }
}
