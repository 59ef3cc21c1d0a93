/*
 * Shows a dialog with two text options and a cancel button, whose labels come from string resource
 * ids given at construction. The ids are only applied in onCreate, once the layout's views exist.
 * Tapping an option tells the IUpdateModeChooseListener which one was picked (One or Two) and then
 * closes the dialog. The static show helper builds and displays a dialog in one call.
 */
package com.sohu.sohucinema.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sohu.sohucinema.R;

/**
 * @ClassName: PersonalInfoEditDialog
 * @Description: 编辑个人信息时弹出的一个对话框
 */
public class PersonalInfoEditDialog extends AlertDialog implements View.OnClickListener {
    private TextView tvOne;
    private TextView tvTwo;
    private Button btnCancel;
    
    /**
     * This can be replaced later through updateIUpdateModeChooseListener; when it is null, tapping
     * an option does nothing.
     */
    private IUpdateModeChooseListener listener;
    
    public enum UpdateMode {
        One, Two
    }
    
    public static interface IUpdateModeChooseListener {
        public void onUpdateModeChoose(UpdateMode mode);
    }
    
    private int oneStrId;
    private int twoStrId;
    /**
     * 构造函数
     * 
     * @param context
     * @param listener
     * @param oneStrId
     * @param twoStrId
     */
    public PersonalInfoEditDialog(Context context, IUpdateModeChooseListener listener, int oneStrId, int twoStrId) {
        super(context);
        this.listener = listener;
        // Taps outside the dialog do not close it, so it ends only through an option or cancel.
        setCanceledOnTouchOutside(false);
        this.oneStrId = oneStrId;
        this.twoStrId = twoStrId;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_gender);
        tvOne = (TextView)findViewById(R.id.tv_one);
        tvTwo = (TextView)findViewById(R.id.tv_two);
        tvOne.setText(oneStrId);
        tvTwo.setText(twoStrId);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        
        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
    }
    
    public void updateIUpdateModeChooseListener(IUpdateModeChooseListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_one:
            // Dismissal sits inside the null check, so with no listener the dialog stays open
            // after an option is tapped.
            if(listener != null) {
                listener.onUpdateModeChoose(UpdateMode.One);
                dismiss();
            }
            break;
        case R.id.tv_two:
            if(listener != null) {
                listener.onUpdateModeChoose(UpdateMode.Two);
                dismiss();
            }
            break;
        // Cancel closes the dialog without calling the listener.
        case R.id.btn_cancel:
            dismiss();
            break;
        default:
            break;

        }
    }
    
    public static void show(Context c, IUpdateModeChooseListener listener, int oneStrId, int twoStrId) {
        PersonalInfoEditDialog dialog = new PersonalInfoEditDialog(c, listener, oneStrId, twoStrId);
        dialog.show();
    }
}
