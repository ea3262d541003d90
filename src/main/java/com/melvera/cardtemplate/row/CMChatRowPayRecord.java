/*
 * Renders a recharge and payment record card inside a chat row: a strip of radio-button tabs, a
 * record list for the selected tab or a no-record panel, header text and action buttons.
 * onFindViewById caches the views, so it must run before onSetUpView, which reads the card's
 * CMPayRecordBean, fills the header and calls addview to build the tabs. A tab's position is both
 * its view id and its index into tabItems, so tab n shows the records in tabItems entry n. The
 * action buttons and the recharge button both open CMCardHtml5Activity, passing a URL in a Bundle
 * stored under the extra key "bundle".
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMPayRecordBean;
import com.melvera.cardtemplate.ui.CMCardHtml5Activity;
import com.melvera.cardtemplate.views.CMCardRowButtonLayout;
import com.melvera.cardtemplate.views.customListview.LinearLayoutBaseAdapter;
import com.melvera.cardtemplate.views.customListview.MyLinearLayoutForListView;
import com.melvera.cmallmedialib.utils.CMScreenUtil;

import java.util.List;

/**
 * 充值缴费记录
 */
public class CMChatRowPayRecord extends CMChatBaseRow implements View.OnClickListener {

  private TextView txt_query;
  private TextView txt_time;
  private TextView subtitle_tips;
  private TextView btn_recharge;
  private RadioGroup radioGroup;
  /**
   * Row of action buttons built from the bean's button list; its click handler expects each tagged
   * button view to carry a Buttons object as its tag.
   */
  CMCardRowButtonLayout buttonLayout;
  private MyLinearLayoutForListView linearLayoutForListView;
  /**
   * Panel shown in place of the list when the selected tab has no records; its height is set to a
   * third of the screen each time it is shown.
   */
  private RelativeLayout no_record;
  private TextView no_record_txt;

  /**
   * Card content cast from cmCardBase in onSetUpView; addview and the tab handlers read it and
   * expect it to be non-null by then.
   */
  private CMPayRecordBean cmPayRecordBean;
  /**
   * Record lists per tab, matched to tabs by position: entry n holds the rows for the tab whose
   * view id is n.
   */
  private List<CMPayRecordBean.CMPayRecordTabItems> tabItems;
  private LinearLayout ll_list;


  public CMChatRowPayRecord(Context context, CMCardBase message) {
    super(context, message);
  }

  @Override protected void onInflateView() {
    inflater.inflate(R.layout.cm_row_pay_record, this);
  }

  @Override protected void onFindViewById() {
    txt_query = (TextView) findViewById(R.id.cm_row_txt_query_times_title);
    txt_time=(TextView) findViewById(R.id.cm_row_txt_query_times);
    radioGroup=(RadioGroup)findViewById(R.id.cm_row_tab_group);
    ll_list=(LinearLayout)findViewById(R.id.cm_row_pay_list_ll);
    subtitle_tips=(TextView)findViewById(R.id.cm_txt_subtitle_tips);
    linearLayoutForListView=(MyLinearLayoutForListView)findViewById(R.id.cm_row_pay_list);
    no_record=(RelativeLayout)findViewById(R.id.rel_no_record);
    no_record_txt=(TextView)findViewById(R.id.txt_no_record_tips);
    buttonLayout=(CMCardRowButtonLayout) findViewById(R.id.cm_row_pay_buttons);
    btn_recharge=(TextView)findViewById(R.id.cm_row_btn_recharge);
    // The row handles this click itself in onClick, which tells views apart by id.
    btn_recharge.setOnClickListener(this);
  }

  @Override protected void onUpdateView() {

  }

  @Override protected void onSetUpView() {
    if(cmCardBase!=null) {
      cmPayRecordBean = (CMPayRecordBean) cmCardBase.cardContent;

      // The header is optional; a missing header leaves the two header views unchanged, but the
      // tabs and buttons are still built.
      if(cmPayRecordBean!=null&&cmPayRecordBean.getCardHeader()!=null) {
        txt_query.setText(cmPayRecordBean.getCardHeader().getItemName()+":");
        txt_time.setText(cmPayRecordBean.getCardHeader().getItemValue());
      }
      // Without content there is nothing to build, so the tabs and buttons are skipped.
      if(cmPayRecordBean==null) {
        return;
      }
      // Read before addview because setRaidBtnAttribute uses tabItems to fill the first tab's
      // list.
      tabItems=cmPayRecordBean.getTabItems();
      addview(radioGroup);
      buttonLayout.bindView(cmPayRecordBean.getButtons());
      buttonLayout.setBtnOnClickListener(new CMCardRowButtonLayout.BtnOnClickListener() {
        @Override
        public void onClick(View v) {
          // Buttons without a tag are ignored; tagged ones open the H5 page at that button's URL.
          if(v.getTag()!=null) {
            Buttons buttons=(Buttons)v.getTag();
            Intent intent=new  Intent(context,CMCardHtml5Activity.class);
            Bundle bundle=new Bundle();
            bundle.putString("url",buttons.buttonUrl);
            intent.putExtra("bundle",bundle);
            context.startActivity(intent);
          }
        }
      });
    }
  }

  @Override protected void onBubbleClick() {

  }



  /**
   * Builds one radio button per tab in the given group, in tab order, and uses the loop counter k
   * as each button's id and position.
   */
  public void addview(RadioGroup group) {
    // More than four tabs may not fit across the row, so the group is moved into a horizontal
    // scroll view with scroll bars, fading edges and overscroll turned off. The parent is emptied
    // completely, which also drops any sibling views of the group, and the scroll view takes the
    // group's old place.
    if(cmPayRecordBean.getTabs()!=null&&cmPayRecordBean.getTabs().size()>4) {
      // Many tabs: wrap the group in a horizontal scroll view
      HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
      horizontalScrollView.setBackground(null);
      horizontalScrollView.setHorizontalScrollBarEnabled(false);
      horizontalScrollView.setHorizontalFadingEdgeEnabled(false);
      horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      ViewGroup viewGroup = ((ViewGroup) group.getParent());
      viewGroup.removeAllViews();
      horizontalScrollView.addView(group);
      viewGroup.addView(horizontalScrollView);
    }
    if(cmPayRecordBean.getTabs()!=null) {
      int k=0;

      for(CMPayRecordBean.Tabs tabs:cmPayRecordBean.getTabs()) {
        // Inflated with no parent, so the RadioGroup supplies the layout params when the button is
        // added.
        final RadioButton radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.cm_row_radiobutton, null);
        // For example, with three tabs k runs 0, 1, 2 and the buttons get the left, middle and
        // right backgrounds.
        setRaidBtnAttribute(radioButton, tabs, k, cmPayRecordBean.getTabs().size());
        group.addView(radioButton);
        group.setOrientation(LinearLayout.HORIZONTAL);
        group.setGravity(Gravity.CENTER_HORIZONTAL);
        k++;
      }
    }
  }

  /**
   * Styles one tab button by its position and gives it that position as its id; for the first tab
   * it also selects the button and fills the list. The click handler captures id and tabs, so each
   * button later shows the records at its own index.
   */
  private void setRaidBtnAttribute(final RadioButton radioButton, final CMPayRecordBean.Tabs tabs, final int id, int tabCount) {
    if (radioButton != null) {
      // A single tab uses the one-piece background; otherwise the first tab gets the left-end
      // shape, the last the right-end shape and every other tab the middle shape.
      if(tabCount==1) {
        radioButton.setBackgroundResource(R.drawable.radio_group_one_selector);
        radioButton.setTextColor(activity.getResources().getColorStateList(R.color.color_radiobutton));
      }else{
        if(id == 0) {
          radioButton.setBackgroundResource(R.drawable.radio_group_left_selector);
          radioButton.setTextColor(activity.getResources().getColorStateList(R.color.color_radiobutton));
        }else if(id ==tabCount-1){
          radioButton.setBackgroundResource(R.drawable.radio_group_right_selector);
          radioButton.setTextColor(activity.getResources().getColorStateList(R.color.color_radiobutton));
        }else{
          radioButton.setBackgroundResource(R.drawable.radio_group_selector);
          radioButton.setTextColor(activity.getResources().getColorStateList(R.color.color_radiobutton));
        }
      }
      // Hides the radio circle so that only the text and background show the selection.
      radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
      // The text size is in scaled pixels, while the padding below is in raw pixels.
      radioButton.setTextSize(11);
      // The id equals the tab's position, which the click handler uses to index tabItems.
      radioButton.setId(id);
      radioButton.setText(tabs.getTabName());
      radioButton.setPadding(20,0,20,0);
      radioButton.setGravity(Gravity.CENTER);
      // The first tab starts checked and its content is drawn right away, without waiting for a
      // click.
      if(id==0){
        radioButton.setChecked(true);
        // Because id is 0 here, the size check only requires tabItems to be non-empty; the first
        // entry must also hold at least one record.
        if (tabItems != null && id<tabItems.size() && tabItems.get(0).oneTabs.size() > 0) {
          if(!TextUtils.isEmpty(tabs.subTitle)){
            subtitle_tips.setText(tabs.subTitle);
          }else{
            subtitle_tips.setText("");
          }
          linearLayoutForListView.setAdapter(new CustomAdapter(context, tabItems.get(0).oneTabs));
        }else{
          // No records: both list areas are hidden and the no-record panel shows the tab's
          // subtitle, sized to a third of the screen height reported by CMScreenUtil, e.g. 640 for
          // 1920.
          ll_list.setVisibility(View.GONE);
          linearLayoutForListView.setVisibility(View.GONE);
          LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) no_record.getLayoutParams();
          no_record_txt.setText(tabs.subTitle);
          linearParams.height = CMScreenUtil.getScreenHeight(context)/3;
              no_record.setLayoutParams(linearParams);
          no_record.setVisibility(View.VISIBLE);
        }
      }
      radioButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tab switches to its list only when tabItems has an entry at its index with at least
          // one record; otherwise the no-record panel takes over.
          if (tabItems != null && id < tabItems.size() && tabItems.get(id).oneTabs.size() > 0) {
            if(!TextUtils.isEmpty(tabs.subTitle)){
              subtitle_tips.setText(tabs.subTitle);
            }else{
              subtitle_tips.setText("");
            }

            linearLayoutForListView.setAdapter(new CustomAdapter(context, tabItems.get(id).oneTabs));
            // Calls the list's changedIF hook after swapping in the new adapter, then restores the
            // list areas that an empty tab may have hidden.
            linearLayoutForListView.changedIF.changed();
            ll_list.setVisibility(View.VISIBLE);
            linearLayoutForListView.setVisibility(View.VISIBLE);
            no_record.setVisibility(View.GONE);
          }else{
            ll_list.setVisibility(View.GONE);
            linearLayoutForListView.setVisibility(View.GONE);
            no_record.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) no_record.getLayoutParams();
            // Sets the text and height the same way as for an empty first tab.
            no_record_txt.setText(tabs.subTitle);
          linearParams.height = CMScreenUtil.getScreenHeight(context)/3;
          no_record.setLayoutParams(linearParams);
          }
        }
      });
    }

  }
  //适配器
  class CustomAdapter extends LinearLayoutBaseAdapter{

    /**
     * Hands the tab's record list to the base adapter, and getView reads it back through getItem.
     */
    public CustomAdapter(Context ctx, List<CMPayRecordBean.CMPayRecordTabItems.OneTabs> list) {
      super(ctx, list);
    }

    /**
     * Inflates a fresh item view for each position and fills it from the OneTabs record: value11
     * as the title, value12 as the amount, value21 as the time and value22 as the content.
     */
    @Override public View getView(final int position) {
      View view=getLayoutInflater().inflate(R.layout.cm_row_payrecord_detail_item,null);
      TextView cm_row_pay_item_title= (TextView)view.findViewById(R.id.cm_row_pay_item_title);
      TextView cm_row_pay_item_money=(TextView)view.findViewById(R.id.cm_row_pay_item_money);
      RelativeLayout rl_item_money=(RelativeLayout) view.findViewById(R.id.rl_item_money);
      TextView cm_row_pay_item_time=(TextView)view.findViewById(R.id.cm_row_pay_item_time);
      TextView cm_row_pay_item_content=(TextView)view.findViewById(R.id.cm_row_pay_item_content);
      CMPayRecordBean.CMPayRecordTabItems.OneTabs oneTabs=(CMPayRecordBean.CMPayRecordTabItems.OneTabs)getItem(position);
      cm_row_pay_item_title.setText(oneTabs.value11);
      // An empty amount hides the whole amount container instead of showing a blank field.
      if(TextUtils.isEmpty(oneTabs.value12)){
        rl_item_money.setVisibility(GONE);
      }else{
        rl_item_money.setVisibility(VISIBLE);
      }
      cm_row_pay_item_money.setText(oneTabs.value12);
      cm_row_pay_item_time.setText(oneTabs.value21);
      cm_row_pay_item_content.setText(oneTabs.value22);
      return view;
    }
  }

  /**
   * Handles only the recharge button; clicks from any other view id are ignored.
   */
  @Override public void onClick(View v) {
    int i = v.getId();
    if(R.id.cm_row_btn_recharge==i){
      Intent htmlIntent=new Intent(context,CMCardHtml5Activity.class);
      Bundle bundle= new Bundle();
      // The recharge button opens a fixed page rather than one taken from the card data, and
      // passes it the same way as the action buttons.
      bundle.putString("url", "http://survey.example/answer.html?qnrId=IxH4J8ZP71&chnl=ngqss");
      htmlIntent.putExtra("bundle",bundle);
      context.startActivity(htmlIntent);
    }
  }


}
