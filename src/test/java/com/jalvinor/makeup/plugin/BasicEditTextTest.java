/*
 * Drives BasicEditText inside a real MyWebAppActivity, recording every onInput event detail and
 * every callback answer. It checks span highlighting of #topics and @mentions, cursor reporting,
 * the value property, getSelection and addLink.
 */
package com.jalvinor.makeup.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.InputType;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvinor.makeup.MyWebAppActivity;
import com.jalvinor.makeup.plugin.edit_text.BasicEditText;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BasicEditTextTest {
    /**
     * Detail maps of onInput events in firing order; tests read the last one as the current state.
     */
    private final List<Map<String, Object>> inputs = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    private BasicEditText component;
    private EditText view;

    @Before
    public void createInPage() {
        UniSDKInstance page = new UniSDKInstance(Robolectric.buildActivity(MyWebAppActivity.class).setup().get()) {
            @Override
            @SuppressWarnings("unchecked")
            public void fireEvent(String ref, String type, Map<String, Object> params) {
                // Any event type other than onInput fails the test, so the component may fire
                // nothing else.
                assertEquals("onInput", type);
                inputs.add((Map<String, Object>) params.get("detail"));
            }
        };
        component = new BasicEditText(page, new AbsVContainer(), new AbsComponentData("editor"));
        view = component.createView();
    }

    private static String colored(Editable text) {
        StringBuilder out = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            out.append('[').append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(']');
        }
        return out.toString();
    }

    @Test
    public void highlightsTopicsAndMentionsAndFiresInput() {
        assertTrue((view.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        component.setValue(JSON.parseObject("{\"value\": \"#旅行 @小明 hello\"}"), answers::add);

        // Each highlight covers the tag plus its following space, but not the plain word hello.
        assertEquals("[#旅行 ][@小明 ]", colored(view.getText()));
        assertEquals("{\"success\":true}", answers.get(0).toString());
        Map<String, Object> last = inputs.get(inputs.size() - 1);
        assertEquals("#旅行 @小明 hello", last.get("value"));
        // 13 is the full length: #, 旅, 行, a space, @, 小, 明, a space, then the five letters of
        // hello. So the cursor sits at the end.
        assertEquals(13, last.get("cursor"));

        // Editing the view directly fires onInput too, with the cursor at the new end, 14.
        view.getText().append("x");
        assertEquals(14, inputs.get(inputs.size() - 1).get("cursor"));
    }

    @Test
    public void valuePropertyMovesCursorToEndAndSkipsSameValue() {
        // The plain-string value setter puts the cursor after the 6 characters of @小明 你好.
        component.setValue("@小明 你好");
        assertEquals(6, view.getSelectionStart());
        int fired = inputs.size();

        view.setSelection(0);
        // Setting the value the view already holds fires no event and leaves the cursor where the
        // user put it.
        component.setValue("@小明 你好");
        assertEquals(fired, inputs.size());
        assertEquals(0, view.getSelectionStart());
    }

    @Test
    public void getSelectionAnswersStartAndEnd() {
        view.setText("hello world");
        view.setSelection(2, 5);
        // Options may be null here.
        component.getSelection(null, answers::add);
        JSONObject answer = (JSONObject) answers.get(0);
        assertEquals(2, answer.getIntValue("start"));
        assertEquals(5, answer.getIntValue("end"));
    }

    @Test
    public void addLinkInsertsAtCursorOrAppendsAndSurvivesBadColor() {
        view.setText("hello");
        view.setSelection(0);
        // The link is inserted at the cursor with a space appended, and a valid colour logs no
        // error.
        component.addLink("#标签", JSON.parseObject("{\"color\": \"#ff0000\"}"), answers::add);
        assertEquals("#标签 hello", view.getText().toString());
        assertEquals("[#标签 ]", colored(view.getText()));
        assertFalse(ShadowLog.getLogsForTag("BasicEditText").stream().anyMatch(l -> l.type == Log.ERROR));

        view.setSelection(view.length());
        // An unparseable colour logs an error, but the text is still inserted and an answer is
        // still given.
        component.addLink("@小明", JSON.parseObject("{\"color\": \"#zz\"}"), answers::add);
        assertEquals("#标签 hello@小明 ", view.getText().toString());
        assertTrue(ShadowLog.getLogsForTag("BasicEditText").stream().anyMatch(l -> l.type == Log.ERROR));

        // Null options are accepted. The cursor left after the previous insert puts this link at
        // the end, and each addLink answered once, three in all.
        component.addLink("#无色", null, answers::add);
        assertEquals("#标签 hello@小明 #无色 ", view.getText().toString());
        assertEquals(3, answers.size());
    }
}
