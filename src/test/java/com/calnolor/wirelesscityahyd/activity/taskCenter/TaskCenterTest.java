package com.calnolor.wirelesscityahyd.activity.taskCenter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 任务中心, as the mine tab opens it: the user's tasks, and the completed ones on their tab. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    private static String task(int id, String name) {
        return "{\"ID\":" + id + ",\"TASK_ID\":" + id + ",\"TASK_NAME\":\"" + name + "\",\"TASK_CONTENT\":\"" + name
                + "\",\"TASK_DESC\":\"\",\"TASK_DESCURL\":\"\",\"EXP_TIME\":\"2017-06-30T00:00:00\",\"FINISH_TIME\":\"2017-06-01T00:00:00\",\"STATE\":0}";
    }

    @Test
    public void myTasksAreListedAndTheCompletedTabAsksForItsOwn() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/task_getTaskList.msp",
                "{\"retcode\":\"0\",\"retdata\":[" + task(1, "缴一次电费") + "," + task(2, "邀请一位好友") + "]}");
        taskCenterActivity screen = Robolectric.buildActivity(taskCenterActivity.class).setup().get();
        ListView tasks = (ListView) screen.findViewById(R.id.task_mytask_listview);
        ServicesPortal.waitFor(() -> tasks.getAdapter() != null);
        assertEquals(2, tasks.getAdapter().getCount());
        Thread.sleep(1100);
        portal.clearForms();
        screen.findViewById(R.id.layout_taskcompletes).performClick();
        assertEquals("2", portal.form("/clt/task_getTaskList.msp").get("state"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.taskcompleted_listview).getVisibility());
        assertEquals(View.INVISIBLE, tasks.getVisibility());
    }
}
