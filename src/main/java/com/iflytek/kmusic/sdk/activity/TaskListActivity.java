/*
 * Shows the user's tasks as two lists, new-user tasks and daily tasks, each in its own
 * RecyclerView whose section is hidden when empty. loadTasks requests API.GetTaskList, and
 * handleTaskListResult sorts the returned tasks by type before passing both lists to a BiConsumer.
 * Each row's button acts on its task's state: an unclaimed reward is claimed through
 * API.HandleTask, and a task not yet done calls its type's callMore. A successful claim marks the
 * task done, shows a reward dialog and adds the flowers to the session user.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.AppUtils2;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.dialog.FlowerRewardDialog;
import com.iflytek.kmusic.sdk.entity.UserTask;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.adapter.ItemAdapter;
import com.iflytek.utils.function.Consumer;
import com.iflytek.utils.function.BiConsumer;
import com.iflytek.view.DividerItemDecoration;
import com.iflytek.view.ViewHelper2;
import com.iflytek.view.drag.DragRefreshWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表Activity
 */
@Router.Route(value = "task")
public final class TaskListActivity extends AbsActionBarActivity {
    /**
     * Works like showTodayTasks: it replaces the adapter data, refreshes, then hides the section
     * when AppUtils2.isEmpty reports the list empty.
     */
    void showNewUserTasks(List list) {
        viewFinder.getAdapter(R.id.recycler_new_user_task).setData(list).notifyDataSetChanged();
        boolean empty = AppUtils2.isEmpty(list);
        viewFinder.bindView(R.id.group_new_user).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Public and static: it uses no activity state, only the given consumer.
     */
    public static void loadTasks(BiConsumer<List<UserTask>, List<UserTask>> response) {
        new API.GetTaskList().setCallback(TaskListNetHandler.create(response)).execute();
    }

    static void handleTaskListResult(BiConsumer<List<UserTask>, List<UserTask>> response, IChangAPI.Response2 result) {
        // Both lists are always created, so a null body still delivers two empty lists.
        List<UserTask> newUserTasks = new ArrayList<>(4);
        List<UserTask> todayTasks = new ArrayList<>();
        if (result.body != null) {
            // 新手任务与每日任务分开
            for (UserTask task : (List<UserTask>) result.body) {
                UserTask.Type type = task.type;
                // Only these four types count as new-user tasks; every other type, including a
                // null type, goes to todayTasks. Example: MV_COLLECT, USER_FOLLOW and one task of
                // another type give lists of 2 and 1.
                if (type == UserTask.Type.COMPLETE_USER_INFO || type == UserTask.Type.MV_COLLECT
                        || type == UserTask.Type.DYNAMIC_PUBLISH || type == UserTask.Type.USER_FOLLOW) {
                    newUserTasks.add(task);
                    continue;
                }
                todayTasks.add(task);
            }
        }
        // With a null consumer the sorted result is discarded.
        if (response != null) {
            response.accept(newUserTasks, todayTasks);
        }
    }

    void showTodayTasks(List list) {
        viewFinder.getAdapter(R.id.recycler_today_task).setData(list).notifyDataSetChanged();
        boolean empty = AppUtils2.isEmpty(list);
        viewFinder.bindView(R.id.group_today).setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ksdk_activity_task_list);
        getTitleBar().setTitleRes(R.string.ksdk_txt_task_list);
        // Both lists get identical setup but separate TaskAdapter instances, so each keeps its own
        // data.
        viewFinder.bindView(R.id.recycler_new_user_task)
                .setLayoutManager(new LinearLayoutManager(this))
                .addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark)
                        .setThinDivider())
                .setRecyclerAdapter(new TaskAdapter());
        viewFinder.bindView(R.id.recycler_today_task)
                .setLayoutManager(new LinearLayoutManager(this))
                .addItemDecoration(new DividerItemDecoration(R.drawable.ksdk_basic_divider_holo_dark)
                        .setThinDivider())
                .setRecyclerAdapter(new TaskAdapter());
        ((DragRefreshWrapper) viewFinder.findView(R.id.refresh)).init();
        // The wrapper is initialised before its refresh listener is set, and DragRefreshCallback
        // runs on it only once the layout is done.
        viewFinder.findDragRefreshWrapper(R.id.refresh).setOnRefreshListener(new TaskListRefreshListener(this));
        viewFinder.whenLaidOut(DragRefreshCallback.create(viewFinder.findDragRefreshWrapper(R.id.refresh)));
    }

    static final class TaskAdapter extends ItemAdapter<UserTask> {
        @Override
        public final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.ksdk_item_task, parent, false);
        }

        @Override
        public final void bindItem(ViewHelper2 holder, int position) {
            Resources res = holder.getView().getResources();
            UserTask task = getItem(position);
            // Example: a task worth 5 flowers gives "+5" followed by the flower label. This suffix
            // is appended to the task name and highlighted in the theme orange.
            String flower = "+" + task.flower + res.getString(R.string.ksdk_txt_flower);
            holder.bindView(R.id.txt_task_title).setText(SdkViewHelper.highlightText(task.name + flower, flower, res.getColor(R.color.ksdk_app_theme_orange)));
            holder.bindView(R.id.txt_task_desc).setText(task.desc);
            // A null type leaves the poster with resource 0.
            holder.bindView(R.id.img_task_poster).setImageRes(task.type == null ? 0 : task.type.icon);
            SdkViewHelper.setTaskState((TextView) holder.findView(R.id.btn_task_func), task.state);
            holder.bindView(R.id.btn_task_func).setOnClickAction(TaskListItemCallback.create(this, task, holder));
        }

        /**
         * Runs for a tapped row. NOT_RECEIVE sends API.HandleTask for the task's type, with a
         * callback chain built around this task and holder. NOT_DONE with a known type hands the
         * task to callMore. Any other state does nothing.
         */
        final void refreshListItem(UserTask task, ViewHelper2 holder) {
            if (UserTask.State.NOT_RECEIVE == task.state) {
                new API.HandleTask(task.type)
                        .setCallback(TaskListNetCallback.create(TaskListDialogCallback.create(this, task, holder)))
                        .execute();
            } else if (UserTask.State.NOT_DONE == task.state && task.type != null) {
                task.type.callMore(task);
            }
        }

        // 领取奖励成功后更新状态并累加鲜花
        static void onTaskEnded(UserTask task, ViewHelper2 holder, Boolean success) {
            // A failed claim leaves the task, the button and the flower count unchanged. success
            // is unboxed, so it must not be null.
            if (success) {
                task.state = UserTask.State.DONE;
                SdkViewHelper.setTaskState((TextView) holder.findView(R.id.btn_task_func), task.state);
                new FlowerRewardDialog().setDescription(task.name).setFlowerCount(task.flower).show();
                // The session user's flower total is raised before notifyChanged, so the change is
                // announced only after the new value is set.
                UserSession.INSTANCE.getUser().flower += task.flower;
                UserSession.INSTANCE.notifyChanged();
            }
        }

        /**
         * The consumer always gets result.isOk() first. The not-done hint is shown only for a
         * failed result with status -999; other failures show nothing here.
         */
        static void handleCompleteTaskResult(Consumer<Boolean> onHandled, IChangAPI.Response2 result) {
            if (onHandled != null) {
                onHandled.accept(result.isOk());
            }
            if (!result.isOk() && -999 == result.status) {
                ToastUtils.showText(R.string.ksdk_hint_task_not_done);
            }
        }
    }
}
