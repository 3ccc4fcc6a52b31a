/*
 * Binds a KeyboardView to the vin_keyboard layout and feeds its keys into one ClearEditText at the
 * cursor. The constructor sets the keyboard, turns off key previews and installs the listener.
 * Only onKey acts: it inserts the key code as a character or deletes the character before the
 * cursor. showKeyboard and hideKeyboard just switch the view between VISIBLE and GONE.
 */
package com.alvitix.cjd.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvitix.cjd.R;
import com.alvitix.cjd.bean.UserInfo;
import com.alvitix.cjd.net.DataVolley;
import com.alvitix.cjd.view.ClearEditText;

/**
 * VIN码自定义键盘：只有数字、字母（不含I、O、Q）和删除键，输入到给定的输入框
 * 查询（SearchFragment 查询按钮）和校验（UpLoadAgainActivity 输满17位）由页面自己发起，键盘只负责输入
 */
public class KeyboardUtil {

    private KeyboardView keyboardView;
    private ClearEditText etVin;

    public KeyboardUtil(KeyboardView keyboardView, Activity activity, ClearEditText etVin, DataVolley dv,
                        UserInfo userInfo, TextView tvShow, LinearLayout llMain, String type) {
        this.keyboardView = keyboardView;
        this.etVin = etVin;
        keyboardView.setKeyboard(new Keyboard(activity, R.xml.vin_keyboard));
        keyboardView.setEnabled(true);
        // With previews off, no enlarged key popup appears while typing.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(listener);
    }

    public KeyboardUtil(KeyboardView keyboardView, Activity activity, ClearEditText etVin, DataVolley dv,
                        UserInfo userInfo, TextView tvShow, LinearLayout llMain) {
        // Passes null for type.
        this(keyboardView, activity, etVin, dv, userInfo, tvShow, llMain, null);
    }

    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = etVin.getText();
            // The cursor is read fresh on every key, so input lands where the user last placed it,
            // not always at the end.
            int start = etVin.getSelectionStart();
            // At position 0 nothing is deleted; with ABC and the cursor after B, delete(1,2)
            // leaves AC.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {// 删除光标前一个字符
                if (start > 0) {
                    editable.delete(start - 1, start);
                }
            } else {
                // The key code from the layout is cast to a char, so code 65 inserts A. With a
                // selection, only its start is used and the selected text stays.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * 显示键盘
     */
    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }
}
