package com.gardanex.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.activity.customer.CustomerContactAddActivity;
import com.pelvelix.idaoweiv7.activity.order.SelectCustomerContactActivity;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

/** A business card photographed on a customer's contact list is read by the recognition service and fills the new contact. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BcardRecognizerTest extends ScreenTestBase {

    @Before
    @After
    public void forgetFileRootsAround() {
        forgetFileRoots();
    }

    /**
     * The camera's file provider keeps the storage folders it first saw; a device keeps them for
     * its life, each test here has its own.
     */
    private static void forgetFileRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** The contact list an order opens for its customer; its add choice photographs a card, and the camera app takes this picture. */
    private static Activity photographed(String cardCode) throws Exception {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
        Activity contacts = open(SelectCustomerContactActivity.class,
                new Intent(app(), SelectCustomerContactActivity.class).putExtra("customerid", "5001"));
        answered("judgeCUOprt");
        View add = contacts.findViewById(R.id.select_contact_ll_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_customer_contact_add_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(contacts).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        Bitmap photo = codeImage(cardCode);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getImageDir(), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(contacts).receiveResult(camera, Activity.RESULT_OK, null);
        return contacts;
    }

    @Test
    public void aPhotographedCardFillsTheNewContact() throws Exception {
        Activity contacts = photographed("BEGIN:VCARD\nVERSION:3.0\nFN:Zhang Wei\nORG:Sunrise Foods Co.\nTITLE:Buyer\nTEL;TYPE=CELL:13800138000\nEND:VCARD");

        waitUntil(() -> shadowOf(contacts).peekNextStartedActivity() != null);
        Intent add = shadowOf(contacts).getNextStartedActivity();
        assertEquals(CustomerContactAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(7, add.getIntExtra("flag", -1));
        assertEquals("5001", add.getStringExtra("customer_id"));
        Activity form = open(CustomerContactAddActivity.class, add);
        assertEquals("Zhang Wei", ((EditText) form.findViewById(R.id.customer_contact_add_et_name)).getText().toString());
        assertEquals("Buyer", ((EditText) form.findViewById(R.id.customer_contact_add_et_position)).getText().toString());
        assertEquals("13800138000", ((EditText) form.findViewById(R.id.customer_contact_add_et_phone)).getText().toString());
    }

    @Test
    public void aPhotoWithoutACardShowsTheScanFailure() throws Exception {
        Activity contacts = photographed(null);

        waitUntil(() -> contacts.getString(R.string.scan_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(contacts).getNextStartedActivity());
    }
}
