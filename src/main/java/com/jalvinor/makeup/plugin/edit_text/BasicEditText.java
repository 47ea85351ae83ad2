/*
 * Exposes a native multi-line EditText to uni-app pages as a component. Each text change is
 * reported to the page as an onInput event carrying the full text and a cursor position. After
 * each change the text is rescanned, and words starting with # or @ that end in whitespace are
 * recolored. The page can push text through the value property or the setValue method, read the
 * selection, and insert colored link text at the cursor. The JS methods run on the UI thread and
 * return early once the view reference has been cleared.
 */
package com.jalvinor.makeup.plugin.edit_text;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BasicEditText extends UniComponent<EditText> {
    private static final String TAG = "BasicEditText";
    private static final String EVENT_INPUT = "onInput";
    private EditText mEditText;
    // 匹配规则：以#或@开始，后面紧跟至少一个非空格字符，直到遇到空格符为止
    private static final Pattern HIGHLIGHT_PATTERN =
            Pattern.compile("[#@][^\\s]+\\s");
    /**
     * Default color for highlighted tokens, also used for links inserted without a color option.
     */
    private final int highlightColor = Color.parseColor("#4569d7"); // 高亮颜色
    // 标记是否正在更新文本，避免递归调用
    private boolean isUpdating = false;

    public BasicEditText(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Builds the hosted view and attaches the listener before returning it, so edits made through
     * the other methods are already observed.
     */
    @Override
    protected EditText initComponentHostView(Context context) {
        // 创建EditText实例
        mEditText = new EditText(context);
        // 设置基本属性
        // 设置为多行文本模式
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditText.setSingleLine(false);
        // 设置文本左上对齐
        mEditText.setGravity(Gravity.START | Gravity.TOP);
        // 设置文本变化监听器
        initEvents();
        return mEditText;
    }

    private void initEvents() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 实时输出内容到uni-app
                Map<String, Object> event = new HashMap<>();
                Map<String, Object> detail = new HashMap<>();
                detail.put("value", s.toString());
                // The cursor is the end of the newly inserted run: typing one character at offset
                // 3 gives start 3 and count 1, so the cursor is 4.
                detail.put("cursor", start + count);
                event.put("detail", detail);
                fireComponentEvent(EVENT_INPUT, event);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 防止递归调用
                if (isUpdating) {
                    return;
                }
                // applyHighlight edits spans on the same Editable, and this flag makes any nested
                // afterTextChanged that it triggers return at once.
                isUpdating = true;
                applyHighlight(s); // 应用高亮样式
                isUpdating = false;
            }
        });
    }

    private void fireComponentEvent(String eventName, Map<String, Object> params) {
        // Drops the event when either the uni instance or the component ref is absent.
        if (getUniInstance() == null || getRef() == null) {
            return;
        }
        // 自己调用传递event的实现
        if (params == null) {
            params = new HashMap<>();
        }
        // Adds a detail holding the componentId only when the caller supplied none; onInput events
        // always carry their own detail, so they skip this step.
        if (!params.containsKey("detail")) {
            Map<String, Object> detail = new HashMap<>();
            detail.put("componentId", getRef());
            params.put("detail", detail);
        }
        // 触发事件
        fireEvent(eventName, params);
    }

    private void applyHighlight(Editable s) {
        // 清除现有的前景色Span
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            s.removeSpan(span);
        }

        // 匹配并应用高亮样式
        Matcher matcher = HIGHLIGHT_PATTERN.matcher(s.toString());
        // Each match includes its trailing whitespace: in "#tag hi" the span covers "#tag " from 0
        // to 5, while a final "#tag" with nothing after it stays uncolored until a space is typed.
        while (matcher.find()) {
            s.setSpan(new ForegroundColorSpan(highlightColor), 
                     matcher.start(), matcher.end(), 
                     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @UniComponentProp(name = "value")
    public void setValue(String value) {
        // Skips text equal to what is already shown, so a page that echoes back the onInput value
        // does not reset the text and jump the cursor to the end.
        if (mEditText == null || value.equals(mEditText.getText().toString())) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        applyHighlight(spannableStringBuilder);
        // setText runs the TextWatcher, so this also fires onInput and highlights the text again.
        mEditText.setText(spannableStringBuilder);
        mEditText.setSelection(spannableStringBuilder.length()); // 移动光标到最后
    }

    /**
     * 设置输入框的值
     * @param options 包含 value 属性的选项对象，用于设置输入框的值
     */
    @UniJSMethod(uiThread = true)
    public void setValue(JSONObject options, UniJSCallback callback) {
        if (options == null || mEditText == null) {
            return;
        }
        // Unlike the value property, this replaces the text even when it is unchanged, and it does
        // not move the cursor explicitly.
        final String value = options.getString("value");
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(value);
        applyHighlight(spannableStringBuilder);
        mEditText.setText(spannableStringBuilder);
        // 执行成功回调
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            callback.invoke(result);
        }
    }

    /**
     * 获取当前光标所在位置。
     * 
     * @param options 请求参数
     * @param callback 结果回调函数
     */
    @UniJSMethod(uiThread = true)
    public void getSelection(JSONObject options, UniJSCallback callback) {
        if (mEditText == null || callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        // Start and end are equal when there is only a cursor and no selected range.
        result.put("start", mEditText.getSelectionStart());
        result.put("end", mEditText.getSelectionEnd());
        result.put("success", true);
        callback.invoke(result);
    }

    /**
     * 在光标位置追加一段链接。
     * 
     * @param text 链接文本内容（如 "@笔记" 或 "#标签"）
     * @param options 请求参数，包含 color 字段，表示文本颜色（可选）
     * @param callback 结果回调函数
     */
    @UniJSMethod(uiThread = true)
    public void addLink(String text, JSONObject options, UniJSCallback callback) {
        if (mEditText == null) {
            return;
        }

        int start = mEditText.getSelectionStart();
        Editable editable = mEditText.getEditableText();

        // 解析颜色
        int color = highlightColor; // 默认使用高亮颜色
        // A color that fails to parse is logged and the default is kept; a value that does not
        // start with # becomes black.
        if (options != null && options.containsKey("color")) {
            try {
                String colorStr = options.getString("color");
                color = parseColor(colorStr);
            } catch (Exception e) {
                Log.e(TAG, "解析颜色失败", e);
            }
        }

        // 创建带样式的文本
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 插入到光标位置
        if (start >= 0 && start < editable.length()) {
            editable.insert(start, spannableString + " ");
        } else {
            editable.append(spannableString.toString()).append(" ");
        }

        // 执行成功回调
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("success", true);
            callback.invoke(result);
        }
    }

    /**
     * 解析颜色字符串为颜色值
     */
    private int parseColor(String colorStr) {
        // Only strings starting with # reach Color.parseColor, which throws on a malformed value
        // such as "#12"; addLink catches that exception.
        if (colorStr.startsWith("#")) {
            return Color.parseColor(colorStr);
        } else {
            // 如果不是#开头的颜色，默认使用黑色
            return Color.BLACK;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // 清理EditText引用，释放资源
        if (mEditText != null) {
            // Clearing the reference makes every JS method and the value setter return early from
            // then on.
            mEditText = null;
        }
    }
}
