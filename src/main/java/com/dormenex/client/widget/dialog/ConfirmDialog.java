/*
 * Builds a centered modal dialog from a layout that holds a title, a message area, an optional
 * edit field, a check box, a list and up to two buttons, and reports button taps to caller
 * callbacks. The constructors inflate the layout, look up each view by id and register the dialog
 * itself as the button and list-item handler. Callers then set text, visibility and callbacks, and
 * call show last. Every vararg setter follows one rule: element 0 targets the left button, element
 * 1 the right, and any further elements are ignored. The static helpers run these steps in a fixed
 * order for common cases, and each builds and shows a fresh dialog.
 */
package com.dormenex.client.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.client.comm.SimpleTextWatcher;
import com.dormenex.client.comm.StringUtils;
import com.dormenex.client.util.KeyboardUtils;
import com.dormenex.client.widget.ToastHelper;
import com.elderio.ui.R;

/**
 * Acts as its own click and item-click listener, so a single switch on the view id routes both
 * button taps, and list clicks are forwarded.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private TextView leftButton, rightButton;
    private LinearLayout editLayout;
    private EditText editText;
    private CheckBox checkBox;
    private TextView messageView;
    private LinearLayout messageLayout;
    private ListView listView;
    private View lineView;
    /**
     * Filled by setButtonListeners, left from index 0 and right from index 1; a null handler is
     * skipped at click time.
     */
    private View.OnClickListener leftListener, rightListener;
    /**
     * While true, either button dismisses the dialog before any of its callbacks run.
     */
    private boolean autoDismiss = true;
    /**
     * Given the edit field's current text when the matching button is tapped.
     */
    private InputCallback leftInputCallback, rightInputCallback;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Given the check box state when the matching button is tapped.
     */
    private DialogButtonListener leftCheckCallback, rightCheckCallback;

    private Activity activity;

    /**
     * Uses the default list layout and disables cancel on outside touch, which the layout-id
     * constructor does not do.
     */
    public ConfirmDialog(Activity context) {
        super(context, R.style.App_Dialog);
        this.setContentView(R.layout.custom_dialog_list);
        activity = context;

        setCanceledOnTouchOutside(false);

        bindViews();

        bindListeners();
    }

    /**
     * The layout passed in must contain left_button, right_button and listview, because
     * bindListeners calls setOnClickListener on them right after lookup and a missing view would
     * be null there.
     */
    public ConfirmDialog(Activity activity, int layoutId) {
        super(activity, R.style.App_Dialog);
        this.setContentView(layoutId);
        this.activity = activity;

        bindViews();

        bindListeners();
    }

    /**
     * Runs after setContentView in both constructors, since findViewById can only find views once
     * the layout is inflated; every other method relies on these fields.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(android.support.v4.R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        messageLayout = (LinearLayout) findViewById(R.id.message_lay);
        listView = (ListView) findViewById(R.id.listview);
        leftButton = (TextView) findViewById(R.id.left_button);
        rightButton = (TextView) findViewById(R.id.right_button);
        editLayout = (LinearLayout) this.findViewById(R.id.edit_lay);
        editText = (EditText) this.findViewById(R.id.edit_view);
        checkBox = (CheckBox) this.findViewById(R.id.check_view);
        lineView = findViewById(R.id.line_view);
    }

    private void bindListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    public void setTitleHintIcon() {
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_hint);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first, or the icon would not be sized.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(drawable, null, null, null);
    }

    public void setTitleIcon(int iconId) {
        // An id of zero or below leaves the current title drawables unchanged, so helpers can pass
        // 0 for no icon.
        if (iconId > 0) {
            Drawable drawable = getContext().getResources().getDrawable(iconId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View v) {
        // Both branches keep one order: dismiss when autoDismiss is set, then the click listener,
        // then the input callback with the field text, then the check callback with the box state.
        // A null handler skips its step, and any combination can fire on one tap.
        switch (v.getId()) {
            case R.id.left_button: {
                if (autoDismiss) {
                    dismiss();
                }
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                if (leftInputCallback != null) {
                    // The field is read at click time, after dismiss, so the callback gets
                    // whatever was typed up to the tap.
                    String input = editText.getText().toString();
                    leftInputCallback.onInput(input);
                }
                if (leftCheckCallback != null) {
                    Boolean chenchk_selected = checkBox.isChecked();
                    leftCheckCallback.onChecked(chenchk_selected);
                }
                break;
            }
            case R.id.right_button: {
                if (autoDismiss) {
                    dismiss();
                }
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                if (rightInputCallback != null) {
                    String input = editText.getText().toString();
                    rightInputCallback.onInput(input);
                }
                if (rightCheckCallback != null) {
                    Boolean chenchk_selected = checkBox.isChecked();
                    rightCheckCallback.onChecked(chenchk_selected);
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List clicks are forwarded only when itemClickListener is set; otherwise they do nothing.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Writes to the layout's title view instead of the window title that Dialog.setTitle would
     * set.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Both setMessage overloads also force the message container visible, so the text shows even
     * if the container was hidden.
     */
    public void setMessage(int strId) {
        messageView.setText(strId);
        messageLayout.setVisibility(View.VISIBLE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
        messageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Overrides whatever gravity the layout gives the message text.
     */
    public void alignMessageLeft() {
        messageView.setGravity(Gravity.LEFT);
    }

    public void showEditText() {
        editLayout.setVisibility(View.VISIBLE);
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    /**
     * A null watcher is ignored instead of being registered.
     */
    public void addEditTextWatcher(TextWatcher watcher) {
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    public void showCheckBox() {
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * The number of texts decides the button count. Null or empty changes nothing. One text shows
     * only the left button, colors it red_fc and hides the right one. Two or more fill left and
     * right from indexes 0 and 1. For example, setButtonTexts("OK") gives a single red OK button.
     */
    public void setButtonTexts(String... texts) {
        if (texts != null && texts.length > 0) {
            if (texts.length == 1) {
                leftButton.setText(texts[0]);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setTextColor(getContext().getResources().getColor(R.color.red_fc));
                rightButton.setVisibility(View.GONE);
            } else {
                leftButton.setText(texts[0]);
                rightButton.setText(texts[1]);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Follows the same rules as the String overload but takes string resource ids. An empty array,
     * as showInputDialog passes, leaves both buttons as the layout defined them.
     */
    public void setButtonTexts(int... textIds) {
        if (textIds != null && textIds.length > 0) {
            if (textIds.length == 1) {
                leftButton.setText(textIds[0]);
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setTextColor(getContext().getResources().getColor(R.color.red_fc));
                rightButton.setVisibility(View.GONE);
            } else {
                leftButton.setText(textIds[0]);
                rightButton.setText(textIds[1]);
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes color resource ids rather than color values, because each is resolved through
     * getColor; a single id recolors only the left button.
     */
    public void setButtonTextColors(int... colorIds) {
        if (colorIds != null && colorIds.length > 0) {
            if (colorIds.length == 1) {
                leftButton.setTextColor(getContext().getResources().getColor(colorIds[0]));
            } else {
                leftButton.setTextColor(getContext().getResources().getColor(colorIds[0]));
                rightButton.setTextColor(getContext().getResources().getColor(colorIds[1]));
            }
        }
    }

    /**
     * A single listener goes to the left button, which matches the one-button case of
     * setButtonTexts. A null or empty argument keeps the listeners already set.
     */
    public void setButtonListeners(View.OnClickListener... listeners) {
        if (listeners != null && listeners.length > 0) {
            if (listeners.length == 1) {
                leftListener = listeners[0];
            } else {
                leftListener = listeners[0];
                rightListener = listeners[1];
            }
        }
    }

    public void setInputCallbacks(InputCallback... callbacks) {
        if (callbacks != null && callbacks.length > 0) {
            if (callbacks.length == 1) {
                leftInputCallback = callbacks[0];
            } else {
                leftInputCallback = callbacks[0];
                rightInputCallback = callbacks[1];
            }
        }
    }

    public void setCheckCallbacks(DialogButtonListener... callbacks) {
        if (callbacks != null && callbacks.length > 0) {
            if (callbacks.length == 1) {
                leftCheckCallback = callbacks[0];
            } else {
                leftCheckCallback = callbacks[0];
                rightCheckCallback = callbacks[1];
            }
        }
    }

    /**
     * The adapter is always attached, but the list is shown only when it is non-null and has
     * items. For example, an adapter whose getCount() is 0 leaves the list GONE.
     */
    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Gravity is applied on every show, so the window is centered whichever caller configured
        // it.
        getWindow().setGravity(Gravity.CENTER);
        super.show();
    }

    /**
     * Creates a new dialog and returns nothing, so the caller cannot change or close it later;
     * passing no listeners leaves taps only dismissing it.
     */
    public static void showTwoButtons(Activity context, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    public static void showOneButton(Activity context, String message, int buttonRes, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setButtonTexts(buttonRes);
        dialog.setButtonListeners(listener);
        dialog.show();
    }

    public static void showOneButtonNonCancelable(Activity context, String message, int buttonRes, View.OnClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButtonTexts(buttonRes);
        dialog.setButtonListeners(listener);
        dialog.show();
    }

    public static void showTwoButtonsDefault(Activity context, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * Hides the title view before adding content, which gives a message-only dialog.
     */
    public static void showTwoButtonsHiddenTitle(Activity context, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    public static void showOneButtonHiddenTitle(Activity context, String message, int buttonRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setButtonTexts(buttonRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * Takes varargs listeners, so passing none leaves the button with no listener; back press and
     * outside touch both stay disabled.
     */
    public static void showOneButtonNonCancelableVarargs(Activity context, String message, int buttonRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.setButtonTexts(buttonRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    public static void showTwoButtonsWithTitleRes(Activity context, int titleId, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(titleId);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * Inflates the right-to-left layout through the layout-id constructor, so outside-touch cancel
     * keeps whatever setting the dialog had by default.
     */
    public static void showTwoButtonsRtl(Activity context, int titleId, String message, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context, R.layout.custom_dialog_list_rtl);
        dialog.setTitle(titleId);
        dialog.setMessage(message);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    public static void showTwoButtonsTitleRes(Activity context, int titleId, int leftRes, int rightRes, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(titleId);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.show();
    }

    /**
     * Passes true for both cancel flags, so back press and outside touch both close the dialog.
     */
    public static void showTwoButtonsWithDefaults(Activity activity, int iconId, int titleId, int msgId, int leftRes, int rightRes, View.OnClickListener... listeners) {
        showConfigurableDialog(activity, iconId, titleId, msgId, leftRes, rightRes, true, true, listeners);
    }

    /**
     * The cancel flags are applied after the content, so they override the constructor's
     * setCanceledOnTouchOutside(false).
     */
    public static void showConfigurableDialog(Activity activity, int iconId, int titleId, int msgId, int leftRes, int rightRes, boolean cancelable, boolean canceledOnTouchOutside, View.OnClickListener... listeners) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(titleId);
        dialog.setMessage(msgId);
        dialog.setTitleIcon(iconId);
        dialog.setButtonTexts(leftRes, rightRes);
        dialog.setButtonListeners(listeners);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /**
     * Returns the dialog so the caller can keep a handle to it; the callbacks receive the field
     * text when their button is tapped.
     */
    public static ConfirmDialog showInputDialog(Activity activity, String title, String input, int leftRes, int rightRes, InputCallback... callbacks) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(title);
        dialog.showEditText();
        if (!TextUtils.isEmpty(input)) {
            dialog.setEditText(input);
        }
        // Replaces any filters on the field with the two from StringUtils; these run on each edit
        // before the watcher below sees the result.
        dialog.getEditText().setFilters(new InputFilter[]{StringUtils.getInputFilter(), StringUtils.getTextFilter()});
        dialog.addEditTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable edit) {
                // Caps the text at 10 characters. The watcher removes itself before rewriting,
                // because setEditText would otherwise call afterTextChanged again from inside
                // itself. It then puts the caret at the end and re-registers. For example, a paste
                // that brings the text to 13 characters shows the toast and keeps the first 10.
                if (edit.length() > 10) {//输入长度限制
                    dialog.getEditText().removeTextChangedListener(this);
                    ToastHelper.showResIdShort(R.string.chat_room_nickname_length_limit);
                    dialog.setEditText(edit.subSequence(0, 10).toString());
                    dialog.getEditText().setSelection(10);
                    dialog.getEditText().addTextChangedListener(this);
                }
            }
        });
        KeyboardUtils.showKeyboard(dialog.getEditText());
        // setButtonTexts ignores an empty array, so both buttons keep their layout text and
        // visibility.
        dialog.setButtonTexts(new int[]{});
        dialog.setInputCallbacks(callbacks);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a success icon, a check box and one button; the first DialogButtonListener receives
     * the box state when that button is tapped.
     */
    public static void showSuccessDialog(Activity activity, String tips, String title, int btnTextId, DialogButtonListener... callbacks) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(tips);
        dialog.setMessage(title);
        dialog.setTitleIcon(R.drawable.icon_exchage_success);
        dialog.showCheckBox();
        dialog.setButtonTexts(btnTextId);
        dialog.setCheckCallbacks(callbacks);
        dialog.show();
    }

    public static void showSuccessDialogTwoButtons(Activity activity, String tips, String title, int leftBtnText, int rightBtnText, DialogButtonListener... callbacks) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText(tips);
        dialog.setMessage(title);
        dialog.setTitleIcon(R.drawable.icon_exchage_success);
        dialog.showCheckBox();
        dialog.setButtonTexts(leftBtnText, rightBtnText);
        dialog.setCheckCallbacks(callbacks);
        dialog.show();
    }

    /**
     * Receives the edit field's full text at tap time, after the dialog was dismissed if
     * autoDismiss is set.
     */
    public interface InputCallback {
        public void onInput(String input);
    }

    /**
     * Receives the value of CheckBox.isChecked boxed into a Boolean, so it is never null when
     * called from onClick.
     */
    public interface DialogButtonListener {
        public void onChecked(Boolean checkbox_selected);
    }

    //显示一个btn，并可以点击button，对话框消失
    public static void showOkDialog(Activity activity, String tip, @StringRes int btnStrId) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(tip);
        // The button text is fixed to this resource, and with no listener set a tap only dismisses
        // through autoDismiss.
        dialog.setButtonTexts(R.string.dormenex_dialog_ikonw);
        dialog.show();
    }
}
