/*
 * Wraps an AlertDialog around an inflated prompt layout that holds a message and two text buttons.
 * The constructor inflates the layout and hands it to a builder, so text and click listeners can
 * be set on the views before the dialog exists. show() creates the dialog on its first call and
 * reuses it on later calls. After showing, it sets the window to a fixed dimension height, content
 * width and centred gravity.
 */
package cn.com.fenlatro.custom_widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.fenlatro.zyjyzyk_android.R;

public class MsgDialog {
    private AlertDialog mAlertDialog;
    private AlertDialog.Builder mBuilder;
    private TextView mtvBtnLeft;
    private TextView mtvBtnRight;
    private TextView mtvPrompt;
    private Context mContext;

    public MsgDialog(Context ctx) {
        mContext = ctx;
        mBuilder = new AlertDialog.Builder(ctx);
        // Inflating through the builder's context gives the views the dialog's themed context
        // instead of the plain one passed in.
        LayoutInflater flat = (LayoutInflater) mBuilder.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the dialog, not a parent layout, decides the view's size.
        View view = flat.inflate(R.layout.common_dialog_prompt, null);
        mBuilder.setView(view);
        mtvBtnLeft = view.findViewById(R.id.tvBtnLeft);
        mtvBtnRight = view.findViewById(R.id.tvBtnRight);
        mtvPrompt = view.findViewById(R.id.tvPrompt);
    }

    public void setLeftBtnOnClickListener(View.OnClickListener listener){
        mtvBtnLeft.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(View.OnClickListener listener){
        mtvBtnRight.setOnClickListener(listener);
    }

    public void setMsg(String msg){
        mtvPrompt.setText(msg);
    }

    public void setLeftBtnText(String msg){
        mtvBtnLeft.setText(msg);
    }

    public void setRightBtnText(String msg){
        mtvBtnRight.setText(msg);
    }

    public void show() {
        if(!haveInstance()) {
            mAlertDialog = mBuilder.create();
            // The back key cancels the dialog, but a tap outside it does not.
            mAlertDialog.setCancelable(true);
            mAlertDialog.setCanceledOnTouchOutside(false);
        }
        mAlertDialog.show();
        // Window attributes are applied after show() on every call, so a reused dialog gets the
        // same height, width and centring each time.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.common_dialog_height);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void dismiss() {
        // Before the first show() there is no dialog, so this call does nothing.
        if (haveInstance() && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public boolean haveInstance() {
        if (mAlertDialog == null) {
            return false;
        }
        return true;
    }

    /**
     * Returns the resource id, not the view, so a shared listener can compare it with View.getId()
     * to tell the buttons apart.
     */
    public int getLeftBtnId() {
        return R.id.tvBtnLeft;
    }

    public int getRightBtnId() {
        return R.id.tvBtnRight;
    }
}
