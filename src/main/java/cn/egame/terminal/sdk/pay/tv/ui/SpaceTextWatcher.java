/*
 * Reformats an EditText's text into space-separated digit groups while the user types, and keeps
 * the cursor next to the same character. beforeTextChanged resets the buffer and counts the spaces
 * in the old text. onTextChanged copies the new text into the buffer and toggles selfChanging.
 * afterTextChanged strips and reinserts the spaces, then writes the result back with setText.
 */
package cn.egame.terminal.sdk.pay.tv.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

final class SpaceTextWatcher implements TextWatcher {

    /**
     * 输入框
     */
    private EditText editText;

    /**
     * 输入格式，1表示padding手机号码，2表示padding银行卡号码
     */
    private int format;

    /**
     * 是否正在改变
     */
    private boolean selfChanging = false;

    /**
     * 游标位置
     */
    private int cursor = 0;

    /**
     * Filled in onTextChanged; beforeTextChanged empties it first, so it holds only the latest
     * text.
     */
    private StringBuffer buffer = new StringBuffer();

    /**
     * 字符串中空格的个数
     */
    private int spaceCount = 0;

    /**
     * 字符数组
     */
    private char[] chars;

    /**
     * 构造方法
     */
    SpaceTextWatcher(EditText editText, int format) {
        this.editText = editText;
        this.format = format;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(Editable edt) {
        // The setText below re-enters this watcher. The nested onTextChanged flips selfChanging
        // back to false, so the nested afterTextChanged skips formatting and the rewrite stops
        // after one pass.
        if (selfChanging) {

            // 游标位置
            cursor = this.editText.getSelectionEnd();

            // 去除空格
            for (int i = 0; i < buffer.length(); ) {
                if (buffer.charAt(i) == ' ') {
                    buffer.deleteCharAt(i);
                } else {
                    i++;
                }
            }

            // 格式化
            int count = 0;
            // The loop bound grows with each insertion, and the indexes count the spaces already
            // added. Phone digits 13812345678 become "138 1234 5678", and card numbers get a space
            // after every four digits. No space is added after the last character, and any other
            // format value leaves the text with no spaces.
            for (int i = 0; i < buffer.length(); i++) {
                if (format == InputFormatter.PHONE_FORMAT) {
                    // 手机号
                    if (i == 3 || i == 8) {
                        buffer.insert(i, ' ');
                        count++;
                    }
                } else if (format == InputFormatter.CARD_FORMAT) {
                    // 银行卡号
                    if (i == 4 || i == 9 || i == 14 || i == 19) {
                        buffer.insert(i, ' ');
                        count++;
                    }
                }
            }
            // 空格增多，光标后移
            if (count > spaceCount) {
                cursor += (count - spaceCount);
            }
            // 替换
            chars = new char[buffer.length()];
            buffer.getChars(0, buffer.length(), chars, 0);

            // 现在字符串
            String str = buffer.toString();

            // 计算光标位置
            if (cursor > str.length()) {
                cursor = str.length();
            } else if (cursor < 0) {
                cursor = 0;
            }

            //填充
            editText.setText(str);
            Editable ets = editText.getText();
            Selection.setSelection(ets, cursor);

            selfChanging = false;
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        spaceCount = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == ' ') {
                spaceCount++;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int,
     * int)
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        buffer.append(s.toString());
        if (selfChanging) {
            selfChanging = false;
        } else {
            selfChanging = true;
        }
    }
}
