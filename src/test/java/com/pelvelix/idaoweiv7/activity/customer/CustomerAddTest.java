package com.pelvelix.idaoweiv7.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.fileutil.FileUtils;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

public class CustomerAddTest extends CustomerTestBase {

    @Before
    public void grantPermissions() {
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
    }

    /** Opens the add screen from the customer list's add button, as the program does. */
    private Activity openAdd() {
        Activity list = page(open(CustomerActivity.class));
        answered("find");
        list.findViewById(R.id.customer_list_iv_add).performClick();
        Activity add = next(list);
        assertTrue(add instanceof CustomerAddActivity);
        return add;
    }

    /** Picks the first row of a code-item list screen the add screen opened, and hands its result back. */
    private void pick(Activity add, int chooser, int row) {
        add.findViewById(chooser).performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        Activity picker = open(classOf(request), request);
        waitUntil(() -> ((ListView) picker.findViewById(R.id.select_status_listview)).getCount() > 0);
        ((ListView) picker.findViewById(R.id.select_status_listview)).performItemClick(null, row, row);
        shadowOf(add).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static List<EditText> edits(View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void newCustomerWithLocationTypeCityAndDefinedFieldIsPosted() {
        Activity add = openAdd();
        EditText address = add.findViewById(R.id.customer_add_et_address);
        waitUntil(() -> address.getText().length() > 0);
        answered("all");
        ((EditText) add.findViewById(R.id.customer_add_et_name)).setText("Sunrise Bakery");

        pick(add, R.id.customer_add_til_exid, 0);
        answered("basic/field.do", "list");
        List<EditText> must = edits(add.findViewById(R.id.customer_add_ll_must), new ArrayList<>());
        ((EditText) add.findViewById(301)).setText("91310000MA1234567X");
        must.get(1).setText("021-55550101");

        add.findViewById(R.id.customer_add_til_city).performClick();
        Intent cityRequest = shadowOf(add).getNextStartedActivity();
        SelectCityActivity city = open(SelectCityActivity.class, cityRequest);
        ListView rows = city.findViewById(R.id.select_city_listview);
        rows.performItemClick(null, 2, 2);
        rows.performItemClick(null, 3, 3);
        assertEquals("310101", shadowOf(city).getResultIntent().getStringExtra("countyid"));
        shadowOf(add).receiveResult(cityRequest, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        BackendServer.Request saved = answered("modify");
        assertEquals("Sunrise Bakery", saved.params.get("customer_name"));
        assertEquals("100 Renmin Road, Shanghai", saved.params.get("address"));
        assertEquals("31.2304", saved.params.get("bd_lat"));
        assertEquals("310000", saved.params.get("province_id"));
        assertEquals("310101", saved.params.get("country_id"));
        assertEquals("11", saved.params.get("ex_id"));
        assertEquals("021-55550101", saved.params.get("cs_tele"));
        assertTrue(saved.params.get("defined_fields").contains("{\"field_id\":\"301\",\"value\":\"91310000MA1234567X\"}"));
        Intent info = shadowOf(add).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("5004", info.getStringExtra("customerid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void businessCardPhotoFillsNameAndAddressThroughTheRecognitionService() throws Exception {
        Activity add = openAdd();
        EditText name = add.findViewById(R.id.customer_add_et_name);
        EditText address = add.findViewById(R.id.customer_add_et_address);
        waitUntil(() -> address.getText().length() > 0);

        add.findViewById(R.id.customer_add_iv_scan).performClick();
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app photographs a card that carries its contact code
        BitMatrix code = new QRCodeWriter().encode("MECARD:N:Zhang Wei;ORG:Sunrise Foods Co.;TEL:13800138000;ADR:88 Huaihai Road Shanghai;;",
                BarcodeFormat.QR_CODE, 400, 400);
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                photo.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(FileUtils.getImageDir(), output.getLastPathSegment()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);

        waitUntil(() -> name.getText().toString().equals("Sunrise Foods Co."));
        assertEquals("88 Huaihai Road Shanghai", address.getText().toString());
    }

    @Test
    public void editingFromTheDetailsPostsTheChangedCustomerAndReloadsIt() {
        Intent fromList = new Intent(app(), CustomerInfoActivity.class).putExtra("customerid", "5001").putExtra("flag", 0);
        Activity info = open(CustomerInfoActivity.class, fromList);
        answered("getDetail");
        answered("judgeCUOprt");
        info.findViewById(R.id.customer_info_iv_motify).performClick();
        Intent editRequest = shadowOf(info).getNextStartedActivity();
        assertEquals(1, editRequest.getIntExtra("flag", -1));
        Activity edit = open(CustomerAddActivity.class, editRequest);
        answered("basic/field.do", "list");
        EditText name = edit.findViewById(R.id.customer_add_et_name);
        assertEquals("Sunrise Foods Co.", name.getText().toString());
        assertEquals("91310000MA1234567X", ((EditText) edit.findViewById(301)).getText().toString());
        name.setText("Sunrise Foods Group");

        backend.clear();
        edit.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals("5001", answered("vertifyCus").params.get("customer_id"));
        BackendServer.Request saved = answered("modify");
        assertEquals("5001", saved.params.get("customer_id"));
        assertEquals("Sunrise Foods Group", saved.params.get("customer_name"));
        assertEquals("310000", saved.params.get("province_id"));
        assertEquals(11, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());

        backend.clear();
        shadowOf(info).receiveResult(editRequest, 11, shadowOf(edit).getResultIntent());
        assertEquals("5001", answered("getDetail").params.get("customer_id"));
    }

    @Test
    public void savingWithoutANameShowsTheMessageAndPostsNothing() {
        Activity add = openAdd();
        backend.clear();
        add.findViewById(R.id.include_topbar_tv_right_button).performClick();
        assertEquals(add.getString(R.string.please_edit) + "Customers" + add.getString(R.string.customer_name), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(null, backend.last("vertifyCus"));
    }
}
