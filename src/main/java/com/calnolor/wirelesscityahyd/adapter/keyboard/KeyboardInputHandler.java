/*
 * Turns key taps from the custom keyboard into edits on one EditText. The constructor registers
 * this object as the keyboard's listener and then takes the keyboard's own label list, so a
 * reshuffle of that list changes what later taps insert. A digit tap inserts its label at the
 * cursor, the finish key hides the keyboard, and the delete area removes the character before the
 * cursor. disableSystemKeyboard works on its own and stops the system soft keyboard from opening
 * for a given field.
 */
package com.calnolor.wirelesscityahyd.adapter.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 自定义键盘相关
 */
public class KeyboardInputHandler implements KeyboardAdapter.OnKeyClickListener {
    private Context context;
    private EditText editText;
    private KeyboardView keyboardView;
    private List<String> keys;

    public KeyboardInputHandler(Context context, EditText editText, KeyboardView keyboardView) {
        this.context = context;
        this.editText = editText;
        this.keyboardView = keyboardView;
        bindKeyboard();
        loadKeys();
    }

    /**
     * Points later taps at another field; the keyboard and label list stay the same.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * 禁用系统软键盘
     */

    public void disableSystemKeyboard(EditText editText) {
        String methodName = null;
        // API 16 and up uses one method name, API 14 and 15 another, and anything older has no
        // name and falls back to the input type.
        if (Build.VERSION.SDK_INT >= 16) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= 14) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            // Android 4.0 以下，通过设置输入类型实现
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            // On this branch the context must be an Activity, or the cast throws.
            Activity activity = (Activity) context;
            //隐藏软键盘
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                //通过反射的方式调用
                Class<EditText> cls = EditText.class;
                Method method = cls.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (NoSuchMethodException e){
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * 绑定自定义键盘
     */
    private void bindKeyboard() {
        keyboardView.setOnKeyBoardClickListener(this);   //绑定自定义键盘点击事件

    }

    /**
     * 加载键位字符
     */

    private void loadKeys() {
        // This is the same list object the view refills in place, not a copy.
        keys= keyboardView.getDatas();
    }

    /**
     * 点击键盘
     *
     * @param view 被点击的view
     * @param position 字符位置
     */
    @Override
    public void onKeyClick(View view, RecyclerView.ViewHolder holder, int position) {
        switch (position) {

            // Index 9 is the finish key, so it hides the keyboard instead of inserting text.
            case 9:
                if (keyboardView.isShowing()) {
                    keyboardView.hide();
                }
                break;
            default:
                // 获取输入框当前的光标位置
                int start = editText.getSelectionStart();
                Editable editable = editText.getText();
                // 在光标开始处插入字符
                editable.insert(start, keys.get(position));
                break;

        }

    }

    @Override
    public void onDeleteClick(View view, RecyclerView.ViewHolder holder, int position) {

            // 判断edittext是否为空
            if (editText.getText().toString().trim().length() > 0) {
                try {
                    // Removes the range start-1 to start, so "152" with the cursor at 2 becomes
                    // "12". A cursor at 0 makes the call throw, and the catch below prints the
                    // error.
                    int start = editText.getSelectionStart(); // 获取开始位置的光标
                    Editable editable = editText.getText();
                    // 删除光标前一个位置的字符
                    editable.delete(start - 1, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }
}
