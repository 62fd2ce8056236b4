package com.pelvelix.idaoweiv7.activity.table;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;

import org.junit.Test;

public class TableScreensTest extends ScreenTestBase {

    private static Intent to(Class<? extends Activity> screen, Object... extras) {
        Intent intent = new Intent(app(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else {
                intent.putExtra((String) extras[i], (java.io.Serializable) value);
            }
        }
        return intent;
    }

    /** Waits a moment for the stand-in's answers to arrive and their callbacks to run. */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            waitUntil(() -> true);
        }
    }

    @Test
    public void everyScreenOfTheTableModuleOpensWithWhatItsCallersPass() {
        loggedIn();
        shadowOf((Application) app()).grantPermissions(PermissionUtils.allPermissions);
        DefinedBean lines = new DefinedBean("Lines");
        lines.setField_id(1023);
        lines.setFtype(19);
        TableRelationInfoActivity.relationInfo = lines;

        openEach(
                to(TableActivity.class, "flag", 1), "Purchase request",
                to(TableAddDefineListActivity.class), "Purchase request",
                to(TableListDefineListActivity.class), "Purchase request",
                to(TableAnalyseActivity.class), "Purchase request",
                to(TableAddActivity.class, "tid", "101", "did", "7001", "flag", 1), "Approving department",
                to(TableListActivity.class, "tid", "101", "name", "Purchase request", "memo", "", "field_id", 1024, "flag", 4), "2024-03-05 09:20",
                to(TableListChoiceActivity.class, "tid", "101", "flag", 1), "Approving department",
                to(TableInfoActivity.class, "tid", "101", "did", "7001", "flag", 2), "2024-03-05 09:20",
                to(TablePrcActivity.class, "tid", "101", "dataid", "7001", "flag", 1, "review_id", "8801"), "Please add the quotation",
                to(TableRelationActivity.class, "tid", "101", "dataid", "7001", "field_id", 1023, "title", "Lines", "flag", 1), "Lines",
                to(TableAnalyseResultActivity.class, "tid", "101", "flag", 0), app().getString(R.string.table_analyse_title));
    }
}
