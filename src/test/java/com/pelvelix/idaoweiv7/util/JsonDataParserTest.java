package com.pelvelix.idaoweiv7.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvelix.idaoweiv7.activity.apply.StatusBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** How the server's answer envelope and its pages are read. */
public class JsonDataParserTest {

    private static final String RECORDS = "[{\"key\":\"1\",\"label\":\"Open\"},{\"key\":\"2\",\"label\":\"Closed\"}]";

    private static JSONObject answer(String json) throws JSONException {
        return new JSONObject(json);
    }

    private static String keys(List<StatusBean> list) {
        StringBuilder out = new StringBuilder();
        for (StatusBean bean : list) {
            out.append(bean.getKey()).append(bean.getLabel()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void resultOneIsSuccessAndTheMessageIsRead() throws JSONException {
        JSONObject ok = answer("{\"result\":1,\"message\":\"saved\"}");
        assertTrue(JsonDataParser.isResultOk(ok));
        assertEquals("saved", JsonDataParser.getMessage(ok));

        JSONObject refused = answer("{\"result\":0,\"message\":\"no right\"}");
        assertFalse(JsonDataParser.isResultOk(refused));
        assertEquals("no right", JsonDataParser.getMessage(refused));
        // a login answers 3, which is read through the code itself
        JSONObject login = answer("{\"result\":\"3\"}");
        assertFalse(JsonDataParser.isResultOk(login));
        assertEquals(3, JsonDataParser.parseResultCode(login));
        assertFalse(JsonDataParser.isResultOk(answer("{\"message\":\"\"}")));
        assertFalse(JsonDataParser.isResultOk(null));
    }

    @Test
    public void recordsAreReadFromEachPagingShape() throws JSONException {
        JSONObject plain = answer("{\"result\":1,\"data\":" + RECORDS + "}");
        JSONObject paged = answer("{\"result\":1,\"data\":{\"pageAmount\":3,\"dataAmount\":25,\"paginationData\":" + RECORDS + "}}");
        JSONObject nested = answer("{\"result\":1,\"data\":{\"uncomplete\":\"4\",\"page\":{\"pageAmount\":2,\"dataAmount\":12,\"paginationData\":" + RECORDS + "}}}");

        assertEquals("1Open 2Closed", keys(JsonDataParser.parseStatusList(plain)));
        assertEquals("1Open 2Closed", keys(JsonDataParser.parseStatusList(paged)));
        assertEquals("1Open 2Closed", keys(JsonDataParser.parseStatusList(nested)));

        assertEquals(3, JsonDataParser.getPageAmount(paged));
        assertEquals(25, JsonDataParser.getDataAmount(paged));
        assertEquals(2, JsonDataParser.getNestedPageAmount(nested));
        assertEquals(12, JsonDataParser.getPageDataAmount(nested));
    }

    @Test
    public void anAnswerWithoutRecordsGivesAnEmptyPage() throws JSONException {
        JSONObject empty = answer("{\"result\":1,\"message\":\"success\"}");
        assertTrue(JsonDataParser.parseStatusList(empty).isEmpty());
        assertEquals(0, JsonDataParser.getPageAmount(empty));
        assertEquals(0, JsonDataParser.getNestedPageAmount(empty));
        assertTrue(JsonDataParser.parseStatusList(answer("{\"result\":1,\"data\":\"\"}")).isEmpty());
    }
}
