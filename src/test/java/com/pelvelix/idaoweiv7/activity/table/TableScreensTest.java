package com.pelvelix.idaoweiv7.activity.table;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;

import com.pelvelix.idaoweiv7.ScreenTestBase;
import com.pelvelix.idaoweiv7.definedutil.DefinedBean;
import com.pelvelix.idaoweiv7.util.PermissionUtils;
import com.pelvelix.idaoweiv7.util.SerializableMap;

import org.junit.Test;

import java.util.HashMap;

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
        SerializableMap noDepartments = new SerializableMap();
        noDepartments.setObjectMap(new HashMap<String, Object>());
        DefinedBean lines = new DefinedBean("Lines");
        lines.setField_id(1023);
        lines.setFtype(19);
        TableRelationInfoActivity.relationInfo = lines;

        Intent[] screens = {
                to(TableActivity.class),
                to(TableActivity.class, "flag", 1),
                to(TableActivity.class, "flag", 2),
                to(TableAddDefineListActivity.class),
                to(TableListDefineListActivity.class),
                to(TableAnalyseActivity.class),
                to(TableAddActivity.class, "tid", "101"),
                to(TableAddActivity.class, "tid", "101", "did", "7001", "flag", 1),
                to(TableListActivity.class, "tid", "101", "name", "Purchase request", "count", "2"),
                to(TableListActivity.class, "tid", "101", "name", "Purchase request", "count", "2", "flag", 2),
                to(TableListActivity.class, "tid", "101", "name", "Purchase request", "memo", "", "field_id", 1024, "flag", 4),
                to(TableListChoiceActivity.class, "tid", "101", "flag", 1),
                to(TableInfoActivity.class, "tid", "101", "did", "7001", "flag", 0),
                to(TableInfoActivity.class, "tid", "101", "did", "7001", "flag", 2),
                to(TablePrcActivity.class, "tid", "101", "dataid", "7001"),
                to(TablePrcActivity.class, "tid", "101", "dataid", "7001", "flag", 1, "review_id", "8801"),
                to(TableRelationActivity.class, "tid", "101", "dataid", "7001", "field_id", 1023, "title", "Lines", "flag", 1),
                to(TableRelationAddActivity.class, "tid", "101", "field_id", 1023, "title", "Lines"),
                to(TableRelationInfoActivity.class),
                to(TableAnalyseResultActivity.class, "tid", "101", "flag", 0),
                to(TableAnalyseResultActivity.class, "tid", "101", "flag", 2, "fename", "category"),
                to(CheckDepartActivity.class, "field_id", 1018, "ename", "Approving department", "map", noDepartments),
        };
        for (Intent intent : screens) {
            Activity screen = open(classOf(intent), intent);
            settle();
            assertNotNull(intent.getComponent().getShortClassName(), texts(screen));
            if (screen instanceof ActivityGroup) {
                assertNotNull(((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity());
            }
        }
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
