/*
 * Shows a dialog asking whether to switch to a given city, inflating R.layout.dialog_city and
 * putting cityName into its text view. Each of the two buttons forwards its click to a
 * CityConfirmListener, so setListener must be called before either button is tapped.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class CityConfirmDialog extends Dialog
{
    private Context context;
    private String cityName;
    private CityConfirmListener listener;

    TextView confirmButton, cancelButton,cityText;

    public CityConfirmDialog(Context context, String cityName)
    {
        super(context, R.style.dialog);

        this.context = context;
        this.cityName = cityName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_city, null);
        setContentView(rootView);

        confirmButton = (TextView) rootView.findViewById(R.id.city_queren);
        cancelButton = (TextView) rootView.findViewById(R.id.city_quxiao);
        cityText = (TextView) rootView.findViewById(R.id.city_text);
        // The text uses the name passed to the constructor, and nothing shown here changes it
        // later.
        cityText.setText("定位您在"+cityName + "，是否切换？");
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());

    }

    public void setListener(CityConfirmListener listener)
    {
        this.listener = listener;
    }

    private class ButtonClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view)
        {
            // One listener class serves both buttons, and the view id decides whether onConfirm or
            // onCancel runs. Clicks on any other id do nothing, and neither branch dismisses the
            // dialog, so the listener decides whether to close it.
            switch (view.getId())
            {
            case R.id.city_queren:
                listener.onConfirm();
                break;
            case R.id.city_quxiao:
                listener.onCancel();
                break;
            }
        }

    }

    public interface CityConfirmListener
    {
        public void onConfirm();

        public void onCancel();
    }
	
}
