/*
 * Confirmation screen for a message action chosen by the type extra (del, recall or resend). It
 * shows the matching prompt and, on confirm, finishes with a result code the caller switches on;
 * cancel finishes without setting one.
 */
package com.melvera.cmallmediaui.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;

/**
 * 长按菜单
 * 
 */
public class ContextMenuActivity extends CMBaseActivity {
	private TextView confirm;
	private TextView msgContent;
    private String type;
	/**
	 * Result codes returned to the caller in place of RESULT_OK; ChatFragment acts on copy, delete
	 * and recall.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_RECALL = 4;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_context_menu_confirm);
        type = getIntent().getStringExtra("type");
        msgContent=(TextView)findViewById(R.id.tv_msg_content);
        confirm=(TextView)findViewById(R.id.tv_confirm);
        // Any other type value keeps the layout's default text.
        if(type.equals("del")){
	        msgContent.setText("是否删除该消息？");
        }else if(type.equals("recall")){
        	 msgContent.setText("是否撤销该消息？");
        }else if(type.equals("resend")){
        	msgContent.setText("是否重新发送该消息？");
        	confirm.setText("重发");
        }
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view handles close the screen without setting a result.
		finish();
		return true;
	}

    public void cancel(View view){

        finish();
    }

    public void confirm(View view){

        if(type.equals("del")){
            delete(view);
        }else if(type.equals("recall")){
            recall(view);
        }else if(type.equals("resend")){

            // Resend answers with plain RESULT_OK instead of a custom code.
            setResult(RESULT_OK);
            finish();
        }
    }

	public void copy(View view) {
		setResult(RESULT_CODE_COPY);
		finish();
	}
	
	public void delete(View view) {
		setResult(RESULT_CODE_DELETE);
		finish();
	}
	
	public void forward(View view) {
		setResult(RESULT_CODE_FORWARD);
		finish();
	}

	public void recall(View view) {
		setResult(RESULT_CODE_RECALL);
		finish();
	}

	
}
