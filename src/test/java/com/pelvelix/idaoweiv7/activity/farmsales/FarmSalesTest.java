package com.pelvelix.idaoweiv7.activity.farmsales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvelix.idaoweiv7.R;
import com.pelvelix.idaoweiv7.activity.market.MarketTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

public class FarmSalesTest extends MarketTestBase {

    @Before
    public void farmSalesModule() {
        session("47");
    }

    /** A button takes a second tap only a moment after the first (ActivityClickListener). */
    private static void secondTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The first text field of a form the screen built from the server's field definitions. */
    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a picker the screen started hands back: name, value, name, value, ... */
    private static void chosen(Activity screen, Object... extras) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, 11, to(FarmSalesListActivity.class, extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity list() {
        Activity list = open(to(FarmSalesListActivity.class));
        answered("basic.do", "list");
        return list;
    }

    private static final Object[] RECORD = {"develop_id", "3101", "develop_type", "3", "isOwner", 1};

    @Test
    public void moduleOpensOnTheListOfTheServersRecords() {
        Activity farmSales = open(to(FarmSalesActivity.class));

        BackendServer.Request sent = answered("basic.do", "list");
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("1", sent.params.get("isExt"));
        Activity list = child(farmSales);
        assertTrue(list instanceof FarmSalesListActivity);
        ListView records = list.findViewById(R.id.farmsales_list_listview);
        assertEquals(2, rows(records));
        assertTrue(shown(records, 0).contains("Sunrise Farm"));
    }

    @Test
    public void infoShowsTheRecordLoadedByItsId() {
        Activity list = list();
        pick(list, R.id.farmsales_list_listview, 1);
        Activity info = next(list);

        answered("basic.do", "getDevelop");
        assertTrue(backend.requests().stream().anyMatch(r -> "3101".equals(r.params.get("developId"))));
        waitUntil(() -> texts(info).contains("Sunrise Farm"));
        String shown = texts(info);
        assertTrue(shown.contains("Pig farm"));
        assertTrue(shown.contains("Li Ming"));
        RecyclerView sections = info.findViewById(R.id.farmsales_info_listView);
        RecyclerView.ViewHolder first = sections.getAdapter().createViewHolder(sections, 0);
        sections.getAdapter().bindViewHolder(first, 0);
        assertTrue(texts(first.itemView).contains(info.getString(R.string.farmsales_info_tv_basic_title)));
    }

    @Test
    public void infoSurvivesTurningThePhone() {
        Activity list = list();
        pick(list, R.id.farmsales_list_listview, 1);
        Activity info = next(list);
        answered("basic.do", "getDevelop");

        backend.clear();
        // the system rebuilds the screen and its pages after a rotation
        info.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isDestroyed());
        // the rebuilt follow-up page loads the same record
        waitUntil(() -> backend.requests().stream().anyMatch(r -> "3101".equals(r.params.get("develop_id"))));
    }

    @Test
    public void basicInfoShowsTheFieldsAndSavesTheEditedOnes() {
        Activity basic = open(to(FarmSalesInfoBasicInfoActivity.class, RECORD));
        BackendServer.Request loaded = answered("field.do", "grouplist");
        assertEquals("6", loaded.params.get("d_type"));
        assertTrue(texts(basic).contains("1200 pigs"));

        click(basic, R.id.include_topbar_iv_motify);
        Activity defined = next(basic);
        answered("field.do", "grouplist");
        EditText herd = firstField(defined.findViewById(R.id.farmsales_info_defined_add_ll_must));
        assertEquals("1200 pigs", herd.getText().toString());
        herd.setText("1500 pigs");
        click(defined, R.id.include_topbar_tv_right_button);

        BackendServer.Request saved = answered("datam.do", "addOrUpdate");
        assertEquals("6", saved.params.get("d_type"));
        assertEquals("3601", saved.params.get("master_id"));
        assertTrue(saved.params.get("defined_fields").contains("1500 pigs"));
        assertEquals(11, shadowOf(defined).getResultCode());
    }

    @Test
    public void designAddPostsThePlanAndOpensIt() {
        Activity list = list();
        click(list, R.id.include_topbar_iv_plus);
        Activity add = next(list);
        click(add, R.id.farmsales_design_add_ll_type);
        chosen(add, "cs_id", "3", "cs_name", "Pig farm");
        click(add, R.id.farmsales_design_add_ll_customer);
        chosen(add, "customerID", "5001", "customerName", "Sunrise Farm", "customerStatus", "Interested");
        click(add, R.id.farmsales_design_add_ll_stage);
        chosen(add, "cs_id", "1", "cs_name", "First visit");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("basic.do", "add");
        assertEquals("3", sent.params.get("develop_type"));
        assertEquals("5001", sent.params.get("customer_id"));
        assertEquals("1", sent.params.get("stage"));
        assertTrue(sent.params.get("start_date").matches("\\d{4}-\\d{2}-\\d{2}"));
        Intent opened = shadowOf(add).getNextStartedActivity();
        assertEquals(FarmSalesListInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3103", ((FarmSalesListItemBean) opened.getSerializableExtra("bean")).develop_id);
    }

    @Test
    public void designWithoutTypeShowsTheHintAndPostsNothing() {
        Activity add = open(to(FarmSalesDesignAddActivity.class, "flag", 0));
        click(add, R.id.include_topbar_tv_right_button);

        assertEquals(add.getString(R.string.farmsales_design_add_type_hint), ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("add"));
    }

    @Test
    public void stagesListTheLogAndAddTheChosenStage() {
        Activity stages = open(to(FarmSalesFollowDesignStageActivity.class, "develop_id", "3101", "isOwner", 1));
        assertEquals("3101", answered("log.do", "list").params.get("did"));
        ListView log = stages.findViewById(android.R.id.list);
        assertEquals(2, rows(log));

        click(stages, R.id.include_topbar_iv_plus);
        chosen(stages, "cs_id", "3", "cs_name", "Contract");
        BackendServer.Request sent = answered("basic.do", "updateStage");
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("3", sent.params.get("stage"));
        assertEquals(3, rows(log));
        stages.onBackPressed();
        assertEquals("Contract", shadowOf(stages).getResultIntent().getStringExtra("stage"));
    }

    @Test
    public void decisionMakersListTheRolesAndAddAContactInARole() {
        Activity makers = open(to(FarmSalesDecisionMakerActivity.class, "develop_id", "3101", "customer_id", "5001", "isOwner", 1));
        answered("user.do", "list");
        assertEquals(1, rows(makers.findViewById(R.id.farmsales_decision_maker_maker_listview)));
        assertEquals(1, rows(makers.findViewById(R.id.farmsales_decision_maker_user_listview)));

        click(makers, R.id.include_topbar_iv_plus);
        Activity add = next(makers);
        assertEquals("5001", answered("connection/basic.do", "list").params.get("link_cid"));
        click(add, R.id.farmsales_decision_maker_add_ll_char);
        Intent started = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity role = next(add);
        pick(role, R.id.farmsales_select_status_listview, 0);
        returned(add, started, role);
        pick(add, R.id.farmsales_decision_maker_add_listview, 0);
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("user.do", "add");
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("4001", sent.params.get("contacts_id"));
    }

    @Test
    public void competingProductAddPostsTheAnalysis() {
        Activity products = open(to(FarmSalesFollowCompProductActivity.class, "flag", 0, "develop_id", "3101", "isOwner", 1));
        answered("analyse.do", "list");
        assertEquals(1, rows(products.findViewById(android.R.id.list)));

        click(products, R.id.include_topbar_iv_plus);
        Activity add = next(products);
        ((EditText) add.findViewById(R.id.farmsales_follow_add_sales_et_pro)).setText("Golden Grain feed");
        ((EditText) add.findViewById(R.id.farmsales_follow_add_sales_et_interpoint)).setText("Cheaper per ton");
        ((EditText) add.findViewById(R.id.farmsales_follow_add_sales_et_troublepoint)).setText("Poor growth rate");
        click(add, R.id.farmsales_follow_add_sales_ll_dissatifaction);
        Intent started = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity choice = next(add);
        pick(choice, R.id.farmsales_select_status_listview, 1);
        returned(add, started, choice);
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("analyse.do", "addChanceAnalyse");
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("Golden Grain feed", sent.params.get("title"));
        assertEquals("Cheaper per ton", sent.params.get("benefit"));
        assertEquals("Poor growth rate", sent.params.get("problem"));
        assertEquals("2", sent.params.get("not_satisfy"));
        assertEquals(11, shadowOf(add).getResultCode());
    }

    @Test
    public void controlAddPostsTheStagePlanAndRecordedResult() {
        Activity controls = open(to(FarmSalesFollowCompProductActivity.class, "flag", 1, "develop_id", "3101", "isOwner", 1));
        answered("process/basic.do", "list");
        assertEquals(1, rows(controls.findViewById(android.R.id.list)));

        click(controls, R.id.include_topbar_iv_plus);
        Activity add = next(controls);
        click(add, R.id.farmsales_follow_add_control_ll_stage);
        Intent started = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity stage = next(add);
        pick(stage, R.id.farmsales_select_status_listview, 1);
        returned(add, started, stage);
        ((EditText) add.findViewById(R.id.farmsales_follow_add_control_et_plan)).setText("Deliver the trial feed");
        click(add, R.id.farmsales_follow_add_control_ll_result);
        started = shadowOf(add).peekNextStartedActivityForResult().intent;
        Activity result = next(add);
        ((android.widget.TextView) result.findViewById(R.id.farmsales_follow_add_control_result_tv_time)).setText("2024-03-20");
        ((EditText) result.findViewById(R.id.farmsales_follow_add_control_result_et_site)).setText("Sunrise Farm");
        ((EditText) result.findViewById(R.id.farmsales_follow_add_control_result_et_input)).setText("Two tons delivered");
        click(result, R.id.include_topbar_tv_right_button);
        returned(add, started, result);
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("process/basic.do", "add");
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("2", sent.params.get("stage"));
        assertEquals("Deliver the trial feed", sent.params.get("plan"));
        assertTrue(sent.params.get("results").startsWith("2024-03-20};Sunrise Farm};Two tons delivered};"));
    }

    @Test
    public void controlInfoShowsThePlanAndItsResults() {
        Activity controls = open(to(FarmSalesFollowCompProductActivity.class, "flag", 1, "develop_id", "3101", "isOwner", 1));
        answered("process/basic.do", "list");
        pick(controls, android.R.id.list, 0);
        Activity info = next(controls);

        assertEquals("3301", answered("process/basic.do", "get").params.get("process_id"));
        String shown = texts(info);
        assertTrue(shown.contains("Meet the farm manager about the trial"));
        assertTrue(shown.contains("Trial of two tons agreed"));
    }

    @Test
    public void servicesShowTheFirstDatesAndSaveTheValues() {
        Activity services = open(to(FarmSalesFollowServiceActivity.class, "develop_id", "3101", "isOwner", 1));
        answered("service.do", "list");
        String summary = texts(services);
        assertTrue(summary.contains("2024-03-14") && summary.contains("2024-03-20"));

        click(services, R.id.include_topbar_iv_plus);
        Activity add = next(services);
        ((EditText) add.findViewById(R.id.farmsales_service_add_et_value_keep)).setText("15000");
        click(add, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("service.do", "add");
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("2024-03-14", sent.params.get("first_sign"));
        assertEquals("15000", sent.params.get("maintain_value"));
    }

    @Test
    public void reviewProcessListsReviewsAndPostsAPassingReview() {
        Activity reviews = open(to(FarmSalesFollowReviewProcessActivity.class, "develop_id", "3101", "develop_type", "3", "isReviewer", 1));
        assertEquals("15", answered("field.do", "grouplist").params.get("d_type"));
        assertEquals(1, rows(reviews.findViewById(R.id.farmsales_follow_review_process_listview)));

        click(reviews, R.id.include_topbar_iv_plus);
        Activity review = next(reviews);
        answered("field.do", "list");
        firstField(review.findViewById(R.id.farmsales_info_defined_add_ll_must)).setText("Go ahead with the trial");
        click(review, R.id.include_topbar_tv_right_button);
        assertEquals(review.getString(R.string.ordermanage_review_notice), ShadowToast.getTextOfLatestToast());
        click(review, R.id.farmsales_info_defined_add_ll_pass);
        secondTap();
        click(review, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("datam.do", "addOrUpdate");
        assertEquals("15", sent.params.get("d_type"));
        assertEquals("1", sent.params.get("status"));
        assertTrue(sent.params.get("defined_fields").contains("Go ahead with the trial"));
    }

    @Test
    public void operateInfoListsEachGroupsRecords() {
        Activity operate = open(to(FarmSalesInfoOperateInfoActivity.class, RECORD));

        BackendServer.Request groups = answered("codeitem.do", "list");
        assertEquals("35", groups.params.get("setid"));
        assertEquals("3", groups.params.get("parent"));
        waitUntil(() -> backend.requests().stream().filter(r -> r.action.equals("grouplist")).count() == 2);
        BackendServer.Request records = answered("field.do", "grouplist");
        assertEquals("8", records.params.get("d_type"));
        String shown = texts(operate);
        assertTrue(shown.contains("Feed purchase"));
        assertTrue(shown.contains("40 tons"));
    }

    @Test
    public void breedingTypesAreChosenAndSaved() {
        Activity breeding = open(to(FarmSalesInfoOperateInfoActivity.class, "flag", 1, "develop_id", "3101", "develop_type", "3", "isOwner", 1));
        assertEquals("9", answered("basic.do", "getExtInfo").params.get("type"));
        click(breeding, R.id.farmsales_info_breeding_iv_add);
        Activity select = next(breeding);
        assertEquals("36", answered("codeitem.do", "list").params.get("setid"));
        click(select, R.id.include_topbar_tv_right_button);
        assertEquals(select.getString(R.string.farmsales_select_type_hint2), ShadowToast.getTextOfLatestToast());
        pick(select, R.id.select_status_listview, 1);
        secondTap();
        click(select, R.id.include_topbar_tv_right_button);

        BackendServer.Request sent = answered("basic.do", "updateExtInfo");
        assertEquals("9", sent.params.get("type"));
        assertEquals("3101", sent.params.get("develop_id"));
        assertEquals("362", sent.params.get("fields"));
    }

    @Test
    public void analysesShowTheCountsAndOpenTheReportsAndTheirRecords() {
        Activity farmSales = open(to(FarmSalesActivity.class));
        answered("basic.do", "list");
        click(farmSales, R.id.farmsales_ll_analyse);
        assertEquals("1,2", answered("field.do", "farmCountList").params.get("type"));
        Activity analyse = child(farmSales);
        assertEquals(1, rows(analyse.findViewById(R.id.farmsales_analyse_customer_count_listview)));

        click(analyse, R.id.farmsales_analyse_tv_person);
        FarmSalesAnalyseResultActivity report = (FarmSalesAnalyseResultActivity) next(analyse);
        String page = shadowOf((WebView) report.findViewById(R.id.farmsales_analyse_result_webview)).getLastLoadedUrl();
        assertTrue(page.contains("chart/report.do?farmingDevelopComm") && page.contains("type=1&chart=0"));
        report.clickTable("1001;11;3", 95);
        next(report);
        BackendServer.Request sent = answered("basic.do", "list");
        assertEquals("1001", sent.params.get("user_id"));
        assertEquals("11", sent.params.get("group_id"));
        assertEquals("3", sent.params.get("develop_type"));
        assertEquals("1", sent.params.get("is_report"));
    }
}
