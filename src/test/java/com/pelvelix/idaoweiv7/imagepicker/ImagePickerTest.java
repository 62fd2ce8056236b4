package com.pelvelix.idaoweiv7.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures are picked from the phone's folders and looked at before they are taken. */
public class ImagePickerTest extends ScreenTestBase {

    /** The phone's media store: the pictures on the device, newest first. */
    public static class MediaStoreOnTheDevice extends ContentProvider {
        static final ArrayList<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String picture : pictures) {
                cursor.addRow(new Object[]{picture});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static String shelf;
    private static String store;
    private static String order;

    @Before
    public void picturesOnThePhone() throws Exception {
        shelf = picture("DCIM/Camera/shelf.jpg");
        store = picture("DCIM/Camera/store.jpg");
        order = picture("Pictures/Screenshots/order.jpg");
        MediaStoreOnTheDevice.pictures.clear();
        MediaStoreOnTheDevice.pictures.addAll(Arrays.asList(shelf, store, order));
        Robolectric.setupContentProvider(MediaStoreOnTheDevice.class, MediaStore.AUTHORITY);
    }

    private static String picture(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The album as the share and reply screens open it: several pictures, the ones chosen so far. */
    private static ImageGridActivity album() {
        ImageGridActivity album = open(ImageGridActivity.class,
                new Intent(app(), ImageGridActivity.class).putStringArrayListExtra("imagelist", new ArrayList<String>()));
        RecyclerView grid = album.findViewById(R.id.picture_recyclerview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        return album;
    }

    /** The cell the grid shows at a position, once the screen is drawn. */
    private static View cell(Activity album, int position) {
        View root = album.getWindow().getDecorView();
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, screen.widthPixels, screen.heightPixels);
        return ((RecyclerView) album.findViewById(R.id.picture_recyclerview)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aPictureIsPickedFromAFolder() {
        loggedIn();
        ImageGridActivity album = album();
        TextView done = album.findViewById(R.id.include_topbar_tv_right_button);
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.picture_recyclerview)).getAdapter().getItemCount());
        // nothing chosen yet: nothing to take
        assertFalse(done.isEnabled());

        album.findViewById(R.id.picture_footer_rel_dir).performClick();
        ListView folders = ((PopupWindow) ReflectionHelpers.getField(album, "folderPopup")).getContentView().findViewById(R.id.image_folder_popup_lv);
        assertEquals(3, folders.getCount());
        assertEquals("Screenshots", ((ImageBucket) folders.getItemAtPosition(2)).bucketName);
        folders.performItemClick(null, 2, 2);
        assertEquals("Screenshots", ((TextView) album.findViewById(R.id.picture_footer_tv_dir)).getText().toString());
        assertEquals(1, ((RecyclerView) album.findViewById(R.id.picture_recyclerview)).getAdapter().getItemCount());

        cell(album, 0).findViewById(R.id.image_grid_item_cb).performClick();
        assertEquals(app().getString(R.string.done) + "(1)", done.getText().toString());
        done.performClick();

        assertEquals(11, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList(order), shadowOf(album).getResultIntent().getStringArrayListExtra("imagelist"));
    }

    @Test
    public void aTappedPictureIsPreviewedChosenThereAndTaken() {
        loggedIn();
        ImageGridActivity album = album();
        cell(album, 1).performClick();
        Intent asked = shadowOf(album).peekNextStartedActivity();
        ImagePreviewActivity preview = (ImagePreviewActivity) next(album);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.image_preview_tv_title)).getText().toString());

        preview.findViewById(R.id.image_preview_ll_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) preview.findViewById(R.id.image_preview_cb_check)).isChecked());
        preview.findViewById(R.id.image_preview_tv_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(store), shadowOf(preview).getResultIntent().getStringArrayListExtra("imagelist"));

        // the album hands the preview's choice to the screen that opened it
        shadowOf(album).receiveResult(asked, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(11, shadowOf(album).getResultCode());
        assertEquals(Arrays.asList(store), shadowOf(album).getResultIntent().getStringArrayListExtra("imagelist"));
        assertTrue(album.isFinishing());
    }
}
