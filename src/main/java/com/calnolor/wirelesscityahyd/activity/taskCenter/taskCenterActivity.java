/*
 * Shows a three-tab task screen: a plain list of current tasks, and expandable lists of completed
 * and expired tasks, which share one empty-state layout. onCreate builds the views and tab
 * handlers, then checks a stored login flag. Only when logged in does loadData create the three
 * lists and fetch the first tab. The completed and expired tabs fetch their data the first time
 * each is opened, guarded by the pending flags. Each loader requests one list type ("1", "2" or
 * "3") from TaskCenterManager, parses the JSON items with Gson into its list, attaches a new
 * adapter, and records whether the result was empty; the tab handlers read that flag to show or
 * hide the empty-state layout.
 */
package com.calnolor.wirelesscityahyd.activity.taskCenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.taskcenter.ExpiredTaskAdapter;
import com.calnolor.wirelesscityahyd.adapter.taskcenter.FinishedTaskAdapter;
import com.calnolor.wirelesscityahyd.adapter.taskcenter.TaskListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.TaskCenterManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.taskcenter.TaskCenterInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class taskCenterActivity extends BaseActivity {
    private LinearLayout myTaskLayout;
    private TextView myTaskText;
    private View myTaskLine;
    private LinearLayout completedLayout;
    private TextView completedText;
    private View completedLine;
    private LinearLayout expiredLayout;
    private LinearLayout noTaskLayout;
    private TextView expiredText;
    private View expiredLine;

    private ListView myTaskListView;
    private ExpandableListView completedListView;
    private ExpandableListView expiredListView;

    private ArrayList<TaskCenterInfo> myTasks;
    private ArrayList<TaskCenterInfo> completedTasks;
    private ArrayList<TaskCenterInfo> expiredTasks;

    /**
     * True until the matching tab is first opened. The click handler clears it as soon as it
     * starts the request, not when a response arrives, so later visits to that tab never request
     * again.
     */
    boolean completedPending = true;
    boolean expiredPending = true;

    /**
     * Written only by the loaders after a response with retcode 0, and read by the tab handlers to
     * set noTaskLayout. They start false, so before any response arrives the empty layout is
     * hidden when switching tabs.
     */
    boolean myTaskEmpty = false;
    boolean completedEmpty = false;
    boolean expiredEmpty = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskcenter_main);
        initViews();
        setTabListeners();

        // A missing "havelogin" key counts as "false". A first run therefore shows the login
        // dialog, and loadData is never called, so the task lists are not created.
        SharedPreferences prefereces = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        String havelogin = prefereces.getString("havelogin", "false");

        if ("false".equals(havelogin)) {
            AppUtils.getInstance().showLoginDialog(taskCenterActivity.this, true);
        } else {
            loadData();
        }
    }

    public void initViews(){
        TextView headerText = (TextView)findViewById(R.id.layout_header_text);
        LinearLayout headerLayout = (LinearLayout)findViewById(R.id.layout_header_back);

        // The header's back area just closes the activity.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headerText.setText("福利中心");


        // Each tab has three views: a layout that takes the click, a text that is recolored, and
        // an underline that is recolored.
        myTaskLayout = (LinearLayout)findViewById(R.id.layout_mytask);
        myTaskText = (TextView)findViewById(R.id.task_mytask);
        myTaskLine = findViewById(R.id.view_mytask);

        completedLayout = (LinearLayout)findViewById(R.id.layout_taskcompletes);
        completedText = (TextView)findViewById(R.id.task_completed);
        completedLine = findViewById(R.id.view_task_completed);

        expiredLayout = (LinearLayout)findViewById(R.id.layout_expired);
        expiredText = (TextView)findViewById(R.id.task_expired);
        expiredLine = findViewById(R.id.view_taskexpired);

        myTaskListView = (ListView)findViewById(R.id.task_mytask_listview);
        completedListView = (ExpandableListView)findViewById(R.id.taskcompleted_listview);
        expiredListView = (ExpandableListView)findViewById(R.id.taskexpired_listview);

        // One empty-state layout serves all three tabs; whichever tab or loader ran last decides
        // its visibility.
        noTaskLayout = (LinearLayout)findViewById(R.id.layout_notask);
    }


    /**
     * Each handler colors its own text and underline with themeColor and grays the other two. It
     * shows only its own list; the others become INVISIBLE, so they keep their layout space. It
     * then sets the shared empty layout from that tab's empty flag.
     */
    private void setTabListeners(){
        myTaskLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                myTaskText.setTextColor(getResources().getColor(R.color.themeColor));
                completedText.setTextColor(getResources().getColor(R.color.blacktext));
                expiredText.setTextColor(getResources().getColor(R.color.blacktext));

                myTaskLine.setBackgroundResource(R.color.themeColor);
                completedLine.setBackgroundResource(R.color.gray);
                expiredLine.setBackgroundResource(R.color.gray);

                myTaskListView.setVisibility(View.VISIBLE);
                completedListView.setVisibility(View.INVISIBLE);
                expiredListView.setVisibility(View.INVISIBLE);

                // This tab never reloads on click; its data is fetched once, from loadData.
                if (myTaskEmpty) {
                    noTaskLayout.setVisibility(View.VISIBLE);
                } else {
                    noTaskLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
        completedLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                myTaskText.setTextColor(getResources().getColor(R.color.blacktext));
                completedText.setTextColor(getResources().getColor(R.color.themeColor));
                expiredText.setTextColor(getResources().getColor(R.color.blacktext));
                myTaskLine.setBackgroundResource(R.color.gray);
                completedLine.setBackgroundResource(R.color.themeColor);
                expiredLine.setBackgroundResource(R.color.gray);

                myTaskListView.setVisibility(View.INVISIBLE);
                completedListView.setVisibility(View.VISIBLE);
                expiredListView.setVisibility(View.INVISIBLE);

                // load the completed list only on the first visit of this tab
                if (completedPending) {
                    loadCompletedTasks();
                    completedPending = false;
                }

                // If the first request's response has not arrived when this line runs,
                // completedEmpty is still false and the empty layout is hidden. The loader's
                // callback then sets the layout itself when the response comes.
                if (completedEmpty) {
                    noTaskLayout.setVisibility(View.VISIBLE);
                } else {
                    noTaskLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        expiredLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                myTaskText.setTextColor(getResources().getColor(R.color.blacktext));
                completedText.setTextColor(getResources().getColor(R.color.blacktext));
                expiredText.setTextColor(getResources().getColor(R.color.themeColor));
                myTaskLine.setBackgroundResource(R.color.gray);
                completedLine.setBackgroundResource(R.color.gray);
                expiredLine.setBackgroundResource(R.color.themeColor);

                myTaskListView.setVisibility(View.INVISIBLE);
                completedListView.setVisibility(View.INVISIBLE);
                expiredListView.setVisibility(View.VISIBLE);

                // load the expired list only on the first visit of this tab
                if (expiredPending) {
                    loadExpiredTasks();
                    expiredPending = false;
                }

                // Same timing as the completed tab: on the first visit, the callback may set the
                // empty layout after this line.
                if (expiredEmpty) {
                    noTaskLayout.setVisibility(View.VISIBLE);
                } else {
                    noTaskLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    private void loadData() {
        // Reports a visit to "任务中心". All three callbacks are empty, so the result of this report
        // is ignored.
        UserApi.getInstance(taskCenterActivity.this).reportClient("任务中心", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {

            }

            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public void onError(String errorCode) {

            }
        });

        // The lists are created before any request, so every loader callback can clear and refill
        // them.
        myTasks = new ArrayList<TaskCenterInfo>();
        completedTasks = new ArrayList<TaskCenterInfo>();
        expiredTasks = new ArrayList<TaskCenterInfo>();

        // Only the first tab is loaded here; the other two wait for their first tab click.
        loadMyTasks();
    }

    public void loadMyTasks() {
        // Asks for list type "1". In the response, sessioncode "2" shows a session dialog with
        // retmsg and does nothing else. retcode is read with optInt, so a missing retcode reads as
        // 0 and is treated as success.
        TaskCenterManager.getInstance(taskCenterActivity.this).getTaskList("1", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json != null) {
                        String sessioncode = json.optString("sessioncode");
                        if ("2".equals(sessioncode)) {
                            String errinfo = json.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(taskCenterActivity.this, errinfo);
                        } else {
                            int result = json.optInt("retcode");
                            if (result == 0) {
                                // The list is cleared before the size check, so an empty result
                                // also clears the tasks from the previous response.
                                myTasks.clear();

                                JSONArray resultData = json.optJSONArray("retdata");
                                if (resultData != null && resultData.length() > 0) {
                                    myTaskEmpty = false;
                                    noTaskLayout.setVisibility(View.INVISIBLE);

                                    Gson gson = new Gson();

                                    for (int i = 0; i < resultData.length(); i++) {
                                        // Each array element is turned back into a string and
                                        // parsed by Gson. If one element fails to parse, the
                                        // exception skips to the catch: earlier elements stay in
                                        // the list, but no new adapter is attached. Example:
                                        // retdata with two objects gives two TaskCenterInfo
                                        // entries and a fresh TaskListAdapter.
                                        myTasks.add(gson.fromJson(resultData.get(i).toString(), TaskCenterInfo.class));
                                    }

                                    TaskListAdapter taskListAdapter = new TaskListAdapter(taskCenterActivity.this, myTasks);
                                    // A new adapter is made on every successful response instead
                                    // of updating the existing one.
                                    myTaskListView.setAdapter(taskListAdapter);

                                } else {
                                    // Reached when retdata is missing or has length 0: the flag
                                    // and the empty layout are both set, and the previous adapter
                                    // is left attached.
                                    myTaskEmpty = true;
                                    noTaskLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any other retcode is only logged; the list, flag and views keep
                                // their earlier state.
                                AppUtils.Trace("$$$taskmylist fail");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Network failures and errors are ignored, so the tab keeps whatever it showed before.
            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public void onError(String errorCode) {

            }
        });
    }

    public void loadCompletedTasks() {
        // Follows the same steps as loadMyTasks, but for type "2" and with an expandable list.
        TaskCenterManager.getInstance(taskCenterActivity.this).getTaskList("2", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json != null) {
                        String sessioncode = json.optString("sessioncode");
                        if ("2".equals(sessioncode)) {
                            String errinfo = json.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(taskCenterActivity.this, errinfo);
                        } else {
                            int result = json.optInt("retcode");
                            if (result == 0) {
                                completedTasks.clear();

                                JSONArray resultData = json.optJSONArray("retdata");
                                if (resultData != null && resultData.length() > 0) {
                                    completedEmpty = false;
                                    noTaskLayout.setVisibility(View.INVISIBLE);

                                    Gson gson = new Gson();

                                    for (int i = 0; i < resultData.length(); i++) {
                                        completedTasks.add(gson.fromJson(resultData.get(i).toString(), TaskCenterInfo.class));
                                    }

                                    // Passing null removes the default group expand indicator.
                                    completedListView.setGroupIndicator(null);

                                    FinishedTaskAdapter finishedTaskAdapter = new FinishedTaskAdapter(taskCenterActivity.this, completedTasks);
                                    completedListView.setAdapter(finishedTaskAdapter);
                                    // Opens group 0 right after the adapter is set, so its
                                    // children are visible without a tap.
                                    completedListView.expandGroup(0);

                                } else {
                                    completedEmpty = true;
                                    noTaskLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Only logged; completedPending is already false, so reopening the
                                // tab does not retry the request.
                                AppUtils.Trace("$$$taskcompleted fail");
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public void onError(String errorCode) {

            }
        });
    }


    public void loadExpiredTasks() {
        // Mirrors loadCompletedTasks for type "3", using ExpiredTaskAdapter and the expired flag.
        TaskCenterManager.getInstance(taskCenterActivity.this).getTaskList("3", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    if (json != null) {
                        String sessioncode = json.optString("sessioncode");
                        if ("2".equals(sessioncode)) {
                            String errinfo = json.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(taskCenterActivity.this, errinfo);
                        } else {
                            int result = json.optInt("retcode");
                            if (result == 0) {
                                expiredTasks.clear();

                                JSONArray resultData = json.optJSONArray("retdata");
                                if (resultData != null && resultData.length() > 0) {
                                    expiredEmpty = false;
                                    noTaskLayout.setVisibility(View.INVISIBLE);

                                    Gson gson = new Gson();

                                    for (int i = 0; i < resultData.length(); i++) {
                                        expiredTasks.add(gson.fromJson(resultData.get(i).toString(), TaskCenterInfo.class));
                                    }

                                    expiredListView.setGroupIndicator(null);

                                    ExpiredTaskAdapter expiredTaskAdapter = new ExpiredTaskAdapter(taskCenterActivity.this, expiredTasks);
                                    expiredListView.setAdapter(expiredTaskAdapter);
                                    // Expands the first group, as in the completed tab.
                                    expiredListView.expandGroup(0);

                                } else {
                                    expiredEmpty = true;
                                    noTaskLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Only logged; expiredPending is already false, so the request is
                                // not retried on later visits.
                                AppUtils.Trace("$$$taskexpired fail");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Failures and errors are dropped, leaving the expired tab as it was.
            @Override
            public void onFail(int errorCode, String msg) {

            }

            @Override
            public void onError(String errorCode) {

            }
        });
    }


}
