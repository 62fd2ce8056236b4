package com.gardanex;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvelix.idaoweiv7.ScreenTestBase;

import org.robolectric.annotation.GraphicsMode;

/** Calls the recognition client on real pictures; the backend stand-in answers as the recognition service. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RecognizerTestBase extends ScreenTestBase {

    protected static final String KEY = "demo-key";

    /** The "result" of a successful answer. */
    protected static Object result(String answer) {
        JSONObject json = JSON.parseObject(answer);
        assertEquals(answer, "0", json.getString("code"));
        return json.get("result");
    }

    protected static JSONObject fields(String answer) {
        return (JSONObject) result(answer);
    }
}
