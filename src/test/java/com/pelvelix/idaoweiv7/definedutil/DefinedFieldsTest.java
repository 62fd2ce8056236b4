package com.pelvelix.idaoweiv7.definedutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.attendance.UploadPhotoAdapter;
import com.pelvelix.idaoweiv7.activity.apply.UploadVoiceAdapter;
import com.pelvelix.idaoweiv7.activity.table.TableAddActivity;
import com.pelvelix.idaoweiv7.activity.table.TableRelationActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.service.VideoUploadService;
import com.pelvelix.idaoweiv7.util.AppUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.view.MyGridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.backend.BackendServer;

/**
 * The custom fields of a form, each kind as the custom table's add screen builds it and hands it
 * to its picker, and as the record is posted.
 */
public class DefinedFieldsTest extends ScreenTestBase {

    @Before
    public void logIn() {
        System.setProperty("baidu.location", "31.2304,121.4737,100 Renmin Road, Shanghai");
        loggedIn().putString("modelid", "15");
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
    }

    /** The add screen of table 101, opened as the table list opens it. */
    private static TableAddActivity openAdd() {
        TableAddActivity add = open(TableAddActivity.class, new Intent(app(), TableAddActivity.class).putExtra("tid", "101"));
        answered("getFSet");
        waitUntil(() -> add.findViewById(1011) != null);
        ((EditText) add.findViewById(1011)).setText("Printer paper");
        return add;
    }

    /** Taps a field and opens the screen it asks for. */
    private static Activity tap(Activity add, int fieldId) {
        add.findViewById(fieldId).performClick();
        Intent request = shadowOf(add).peekNextStartedActivity();
        return open(classOf(request), request);
    }

    /** Hands what a field's screen returned back to the add screen. */
    private static void handBack(Activity add, Activity picker) {
        Intent request = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the category (a required field) and posts the record. */
    private static BackendServer.Request post(Activity add) {
        Activity options = tap(add, 1015);
        ((ListView) options.findViewById(R.id.defined_add_select_listview)).performItemClick(null, 0, 0);
        handBack(add, options);
        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        return answered("dCrtOrUpt");
    }

    private static File file(String name, String content) throws IOException {
        File file = new File(FileUtils.getImageDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void eachFieldKindIsBuiltWithItsTitleAndInput() {
        TableAddActivity add = openAdd();
        String shown = texts(add);
        for (String title : Arrays.asList("Item", "Quantity", "Unit price", "Amount", "Category", "Supplier", "Needed by",
                "Approving department", "Photos", "Voice note", "Quotation", "Video", "Lines")) {
            assertTrue(title, shown.contains(title + "："));
        }
        // the required field is marked, inputs take text, the formula field has its calculator
        assertTrue(shown.contains("* "));
        assertEquals("What to buy", ((EditText) add.findViewById(1011)).getHint().toString());
        assertTrue(((ViewGroup) add.findViewById(1014).getParent()).getChildAt(1) instanceof ImageView);
        for (int choice : new int[]{1015, 1016, 1017, 1018, 1023}) {
            assertEquals(add.getString(choice == 1023 ? R.string.no_edit : R.string.please_choice),
                    ((Button) add.findViewById(choice)).getHint().toString());
        }
        for (int attachment : new int[]{1019, 1020, 1021, 1022}) {
            assertEquals(add.getString(R.string.add), ((Button) add.findViewById(attachment)).getHint().toString());
        }
        // each choice opens its own screen
        add.findViewById(1015).performClick();
        assertEquals(DefinedAddSelectActionActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(1023).performClick();
        assertEquals(TableRelationActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFieldTicksRowsOfItsSourceAndPostsTheirKeys() {
        TableAddActivity add = openAdd();
        Activity search = tap(add, 1016);
        assertTrue(search instanceof DefinedAddCheckActionActivity);
        BackendServer.Request source = answered("source");
        assertEquals("gongyingshang", source.params.get("name"));
        assertEquals("1016", source.params.get("field_id"));
        ListView rows = search.findViewById(R.id.defined_add_select_listview);
        waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 2);
        shown(search);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        search.findViewById(R.id.include_topbar_tv_right_button).performClick();
        handBack(add, search);
        assertEquals("Acme Paper", ((Button) add.findViewById(1016)).getText().toString());

        assertEquals("S01", post(add).params.get("supplier"));
    }

    @Test
    public void aRowTickedBeforeIsUntickedByATap() {
        TableAddActivity add = openAdd();
        for (int time = 0; time < 2; time++) {
            Activity search = tap(add, 1016);
            ListView rows = search.findViewById(R.id.defined_add_select_listview);
            waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 2);
            shown(search);
            rows.performItemClick(rows.getChildAt(0), 0, 0);
            search.findViewById(R.id.include_topbar_tv_right_button).performClick();
            handBack(add, search);
        }
        assertEquals("", ((Button) add.findViewById(1016)).getText().toString());
    }

    @Test
    public void dateFieldTakesTheDayPickedInItsDialog() {
        TableAddActivity add = openAdd();
        add.findViewById(1017).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String today = AppUtils.formatDate(System.currentTimeMillis());
        assertEquals(today, ((Button) add.findViewById(1017)).getText().toString());

        assertEquals(today, post(add).params.get("needed"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesChosenForAFieldArePostedWithTheRecord() throws IOException {
        TableAddActivity add = openAdd();
        Activity pictures = tap(add, 1019);
        assertTrue(pictures instanceof DefinedAddPictrueActivity);
        pictures.findViewById(R.id.table_add_photo_ll).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.chooseimg_btn_photos).performClick();
        Intent gallery = shadowOf(pictures).getNextStartedActivity();
        assertNotNull(gallery);

        File photo = new File(FileUtils.getImageDir(), "receipt.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pictures).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imagelist", new ArrayList<>(Arrays.asList(photo.getPath()))));
        assertEquals(1, ((UploadPhotoAdapter) ((MyGridView) pictures.findViewById(R.id.table_add_pictrue_gridview)).getAdapter()).getPhotos().size());
        pictures.findViewById(R.id.include_topbar_tv_right_button).performClick();
        handBack(add, pictures);
        assertEquals(add.getString(R.string.added), ((Button) add.findViewById(1019)).getText().toString());

        assertEquals("receipt.jpg", post(add).params.get("photos_0"));
    }

    @Test
    public void voiceRecordedForAFieldIsPostedWithItsLength() {
        TableAddActivity add = openAdd();
        Activity voices = tap(add, 1020);
        assertTrue(voices instanceof DefinedAddVoiceActivity);
        voices.findViewById(R.id.table_add_voice_ll).performClick();
        UploadVoiceAdapter recorder = (UploadVoiceAdapter) ((MyGridView) voices.findViewById(R.id.table_add_voice_gridview)).getAdapter();
        Dialog recording = ShadowDialog.getLatestDialog();
        waitUntil(() -> (float) ReflectionHelpers.getField(recorder, "recordedSeconds") >= 1.2f);
        recording.findViewById(R.id.dialog_voice_record_tv_end).performClick();
        assertEquals(1, recorder.getVoiceItems().size());
        voices.findViewById(R.id.include_topbar_tv_right_button).performClick();
        handBack(add, voices);
        assertEquals(add.getString(R.string.added), ((Button) add.findViewById(1020)).getText().toString());

        assertEquals("1", post(add).params.get("voice_durations"));
    }

    @Test
    public void fileAttachedToAFieldIsPostedWithTheRecord() throws IOException {
        TableAddActivity add = openAdd();
        Activity files = tap(add, 1021);
        assertTrue(files instanceof DefinedAddFileActivity);
        files.findViewById(R.id.table_add_file_tv_file).performClick();
        Intent picker = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File quote = file("quotation.txt", "A4 paper, 20 boxes, 36.00 each");
        shadowOf(files).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(quote)));
        assertTrue(shown(files).contains("quotation.txt"));
        files.findViewById(R.id.include_topbar_tv_right_button).performClick();
        handBack(add, files);
        assertEquals(add.getString(R.string.added), ((Button) add.findViewById(1021)).getText().toString());

        assertEquals("quotation.txt", post(add).params.get("quote_0"));
    }

    @Test
    public void videoChosenForAFieldIsQueuedForUploadOnceTheRecordIsSaved() throws IOException {
        TableAddActivity add = openAdd();
        Activity videos = tap(add, 1022);
        assertTrue(videos instanceof DefinedAddVideoActivity);
        videos.findViewById(R.id.table_add_video_tv_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseimg_btn_photos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File clip = file("shelf.mp4", "not really a film");
        shadowOf(videos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        videos.findViewById(R.id.include_topbar_tv_right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        handBack(add, videos);
        assertEquals(add.getString(R.string.added), ((Button) add.findViewById(1022)).getText().toString());

        post(add);
        waitUntil(() -> shadowOf((Application) app()).peekNextStartedService() != null);
        assertEquals(VideoUploadService.class.getName(), shadowOf((Application) app()).getNextStartedService().getComponent().getClassName());
        String queue = new String(Files.readAllBytes(new File(com.pelvelix.idaoweiv7.fileutil.FileUtils.getSdFilePath("1001")).toPath()), StandardCharsets.UTF_8);
        assertTrue(queue, queue.contains(";;;;101;;;;7003;;;;1022;;;;" + clip.getPath()));
    }

    @Test
    public void selectFieldReturnsTheOptionPickedFromItsList() {
        DefinedBean category = new DefinedBean("Category");
        category.setField_id(1015);
        category.setFtype(6);
        category.setHandle_type(1);
        category.setData("Office|IT|Travel");
        Intent fromForm = new Intent(app(), DefinedAddSelectActionActivity.class).putExtra("bean", category).putExtra("choiceFlag", 0);
        Activity options = open(DefinedAddSelectActionActivity.class, fromForm);
        ListView rows = options.findViewById(R.id.defined_add_select_listview);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 2, 2);
        assertEquals(11, shadowOf(options).getResultCode());
        assertEquals("Travel", shadowOf(options).getResultIntent().getStringExtra("value"));
        assertEquals(1015, shadowOf(options).getResultIntent().getIntExtra("id", 0));
        assertTrue(options.isFinishing());
    }

    @Test
    public void everyScreenOfTheDefinedFieldsOpensWithWhatItsCallersPass() {
        openEach(
                new Intent(app(), DefinedAddPictrueActivity.class).putExtra("flag", 5).putExtra("relation_id", 3004).putExtra("ename", "photo")
                        .putExtra("fid", 1023).putExtra("isLocation", true), app().getString(R.string.file_add_text),
                new Intent(app(), DefinedAddVoiceActivity.class).putExtra("relation_id", 3005).putExtra("ename", "memo").putExtra("fid", 1023).putExtra("flag", 1),
                app().getString(R.string.file_add_text),
                new Intent(app(), DefinedAddFileActivity.class).putExtra("relation_id", 3006).putExtra("ename", "spec").putExtra("fid", 1023).putExtra("flag", 1),
                app().getString(R.string.file_add_text));
    }
}
