package com.pelvelix.idaoweiv7.activity.colleaguecircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.apply.AttachFileBean;
import com.pelvelix.idaoweiv7.activity.connection.SocialTestBase;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.imagepicker.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ColleagueCircleTest extends SocialTestBase {

    private static Activity circle() {
        Activity circle = open(ColleagueCircleActivity.class);
        assertEquals("10", answered("find").params.get("pageSize"));
        return circle;
    }

    /** The row of the list (after its header) that shows the given post. */
    private static View row(Activity circle, int post) {
        shown(circle);
        return ((ListView) circle.findViewById(R.id.colleaguecircle_listview)).getChildAt(post + 1);
    }

    @Test
    public void postsListShowsTheSharesWithTheirRepliesAndAssists() {
        String shows = shown(circle());
        assertTrue(shows.contains("Delivered 200 cases to Sunrise Foods today"));
        assertTrue(shows.contains("Great job"));
        assertTrue(shows.contains("Wang Fang"));
        assertTrue(shows.contains("The June price list is out"));
    }

    @Test
    public void assistingAndCommentingAPostReachTheServer() {
        Activity circle = circle();
        row(circle, 0).findViewById(R.id.colleaguecirlce_item_assit).performClick();
        assertEquals("7101", answered("assist").params.get("share_id"));
        assertEquals("1", backend.last("assist").params.get("type"));
        assertTrue(((TextView) row(circle, 0).findViewById(R.id.colleaguecircle_item_share_assit)).getText().toString().contains("Li Ming"));

        row(circle, 1).findViewById(R.id.colleaguecirlce_item_comment).performClick();
        EditText comment = circle.findViewById(R.id.colleaguecircle_item_comment_et_content);
        // the user types into the comment box (Robolectric reports focus as the test sets it)
        shadowOf(circle).setCurrentFocus(comment);
        comment.setText("Thanks, sharing with the team");
        circle.findViewById(R.id.colleaguecircle_item_comment_tv_send).performClick();
        assertEquals("7102", answered("addReply").params.get("share_id"));
        assertEquals("Thanks, sharing with the team", backend.last("addReply").params.get("reply_content"));
        assertTrue(shown(circle).contains("Thanks, sharing with the team"));
    }

    @Test
    public void createShareWithPicturesPostsTheTextAndPicturesAndReloadsTheList() throws Exception {
        File picture = new File(FileUtils.getImageDir(), "shelf.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity circle = circle();
        circle.findViewById(R.id.include_topbar_iv_plus).performClick();
        Intent request = shadowOf(circle).getNextStartedActivity();
        Activity create = open(CreateColleagueCircleShareActivity.class, request);

        GridView pictures = create.findViewById(R.id.colleaguecircle_share_gv);
        pictures.performItemClick(null, 0, 0);
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.chooseimg_btn_photos).performClick();
        Intent pick = shadowOf(create).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imagelist", new ArrayList<>(Arrays.asList(picture.getPath()))));
        assertEquals(2, pictures.getAdapter().getCount());

        ((EditText) create.findViewById(R.id.colleaguecircle_share_et)).setText("New shelf display at Sunrise Foods");
        create.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("New shelf display at Sunrise Foods", answered("add").params.get("share_content"));
        assertEquals("1", backend.last("add").params.get("type"));
        assertNotNull(backend.last("add").params.get("bitmap0"));
        assertEquals(11, shadowOf(create).getResultCode());

        backend.clear();
        shadowOf(circle).receiveResult(request, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        answered("find");
    }

    @Test
    public void imageShowPagesThroughThePicturesOfAPost() {
        Activity circle = circle();
        // Pictures that load after a layout change the height of the grid's rows, so the grid is
        // laid out again until both pictures of the post show.
        waitUntil(() -> {
            row(circle, 1).findViewById(R.id.colleaguecircle_item_share_photos).requestLayout();
            return ((GridView) row(circle, 1).findViewById(R.id.colleaguecircle_item_share_photos)).getChildCount() == 2;
        });
        GridView grid = row(circle, 1).findViewById(R.id.colleaguecircle_item_share_photos);
        grid.getChildAt(1).findViewById(R.id.colleaguecircle_image_item_pic).performClick();
        Intent intent = shadowOf(circle).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<AttachFileBean> pictures = (List<AttachFileBean>) intent.getSerializableExtra("imagelist");
        assertEquals("9103", pictures.get(1).getAttach_id());

        Activity show = open(ImageShowActivity.class, intent);
        assertEquals("2/2", ((TextView) show.findViewById(R.id.imageshow_tv_indicator)).getText().toString());
        ((android.support.v4.view.ViewPager) show.findViewById(R.id.imageshow_viewpager)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) show.findViewById(R.id.imageshow_tv_indicator)).getText().toString());
    }
}
