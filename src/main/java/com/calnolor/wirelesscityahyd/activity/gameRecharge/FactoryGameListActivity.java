/*
 * Lists one merchant's games with keyword search and opens GameRechargeActivity for a tapped game.
 * initView reads the merchant name and id from the Intent, binds gameList to a
 * FactoryGameListAdapter and loads the catalogue once. loadGames clears the list, shows a progress
 * dialog and calls GameService.getGameCatalog with merchantId and the current keyword. On a zero
 * retcode it either shows a "no games" dialog or fills gameList from "retdata" with Gson. The
 * search action, the text watcher and the clear button all rewrite keyword, and each reload sends
 * whatever keyword holds at that moment.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.FactoryGameListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.bean.FactoryGameListInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactoryGameListActivity extends BaseActivity {

    private RecyclerView gameRecyclerView;
    private List<FactoryGameListInfo> gameList;
    private FactoryGameListAdapter gameAdapter;

    private EditText searchEdit;
    private String title = "";
    /**
     * Taken from the "merchantID" extra and sent unchanged with every catalogue request.
     */
    private String merchantId = "";

    /**
     * The trimmed search text that loadGames sends; it is "" while the box is empty.
     */
    private String keyword = "";
    private ImageView clearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_game);

        initView();
    }

    /**
     * The adapter must be created before loadGames runs, because loadGames clears gameList and
     * notifies gameAdapter at its start.
     */
    public void initView() {

        try {
            title = getIntent().getStringExtra("name");
            merchantId = getIntent().getStringExtra("merchantID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView title_text = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout head_back_linear = (LinearLayout) findViewById(R.id.layout_header_back);
        head_back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text.setText(title);

        gameRecyclerView = (RecyclerView) findViewById(R.id.game_list);
        searchEdit = (EditText) findViewById(R.id.et_keyword);
        clearButton = (ImageView) findViewById(R.id.imageButton_search_edit_delete);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameRecyclerView.setLayoutManager(linearLayoutManager);

        gameList = new ArrayList<>();

        gameAdapter = new FactoryGameListAdapter(FactoryGameListActivity.this, gameList);
        // position indexes gameList. The game's id and name go to GameRechargeActivity as
        // "gameCatalogID" and "gameName", which is started normally rather than for a result.
        gameAdapter.setListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                Intent intent = new Intent(FactoryGameListActivity.this, GameRechargeActivity.class);
                intent.putExtra("gameCatalogID", gameList.get(position).getGameID());
                intent.putExtra("gameName", gameList.get(position).getGameName());
                startActivity(intent);


            }
        });
        gameRecyclerView.setAdapter(gameAdapter);

        // keyword is still "" at this point, so the first load requests the merchant's full
        // catalogue. The text listeners are attached only afterwards, so they do not trigger an
        // extra load here.
        loadGames();

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //搜索功能在此处添加实现
                boolean flag = false;
                // Only the keyboard's search action starts a search and consumes the event. Other
                // actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString();
                    keyword = keyword.trim();
                    //隐藏键盘
                    ((InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FactoryGameListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyword was trimmed above, so "  abc " searches for "abc" and text made
                    // only of spaces searches with "".
                    loadGames();
                    flag = true;
                }
                return flag;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = searchEdit.getText().toString();
                keyword = keyword.trim();
                // The emptiness test uses the untrimmed text. Typing "  " sets keyword to "" but
                // neither reloads nor hides the clear button. Any non-empty text waits for the
                // search action instead of reloading on every change.
                if (searchEdit.getText().toString().equals("")) {
                    clearButton.setVisibility(View.GONE);
                    loadGames();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires afterTextChanged, which calls loadGames, so this tap
                // starts a single request.
                searchEdit.setText("");
                keyword = searchEdit.getText().toString();
                keyword = keyword.trim();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a press, the keyboard is hidden if the focused view is an EditText and the touch
        // falls outside it. When nothing has focus, v is null, isTouchOutsideEditText returns
        // false, and v.getWindowToken is never reached.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the usual Activity path: the window gets the event first, then
        // onTouchEvent if nothing consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public void loadGames() {
        // Clearing and notifying first empties the screen before the request, so each load
        // replaces the old results instead of adding to them.
        gameList.clear();
        gameAdapter.notifyDataSetChanged();
        final Dialog searchDialog = DialogUtils.creatRequestDialog(FactoryGameListActivity.this, "正在获取游戏列表...");
        // The dialog is shown only while the activity is alive, but the callbacks dismiss it in
        // every case.
        if (!isFinishing()) {
            searchDialog.show();
        }
        GameService.getInstance(FactoryGameListActivity.this).getGameCatalog(merchantId, keyword, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                searchDialog.dismiss();
                try {
                    Log.i("厂商游戏response", response.toString());
                    // optInt returns 0 when "retcode" is missing or not a number, so such replies
                    // also take the success branch.
                    if (response.optInt("retcode") == 0) {
                        //根据code 处理返回内容显示
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        // An empty result builds its own message dialog at 82% of the screen
                        // width, for example 1080 px wide gives (int) 885.6 = 885. Tapping outside
                        // or pressing confirm closes it.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            final Dialog dialog01 = new Dialog(FactoryGameListActivity.this, R.style.DialogConfrim);
                            dialog01.setContentView(R.layout.dialog_message);
                            WindowManager.LayoutParams params = dialog01.getWindow().getAttributes();
                            params.width = (int) (AppUtils.getScreenWidth(FactoryGameListActivity.this) * 0.82);
                            params.gravity = Gravity.CENTER;
                            dialog01.setCanceledOnTouchOutside(true);
                            TextView dialog_message_label = (TextView) dialog01.findViewById(R.id.dialog_message_label);
                            dialog_message_label.setText("暂无游戏");
                            Button confirmBtn = (Button) dialog01.findViewById(R.id.confirm_button);
                            confirmBtn.setText("确定");
                            confirmBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog01.dismiss();
                                }
                            });
                            if (!isFinishing()) {
                                dialog01.show();
                            }
                        } else {
                            jsonArray = response.getJSONArray("retdata");
                            Gson gson = new Gson();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                FactoryGameListInfo bean = gson.fromJson(jsonArray.get(i).toString(), FactoryGameListInfo.class);
                                gameList.add(bean);
                                // The adapter is notified after every single add, so rows appear
                                // one at a time as they are parsed.
                                gameAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-zero retcode is only logged, and the list stays empty after the
                        // earlier clear.
                        Log.i("hotMerchantList$$$", "获取厂商游戏列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int ret_code, String msg) {
                searchDialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                searchDialog.dismiss();
            }
        });
    }
}
