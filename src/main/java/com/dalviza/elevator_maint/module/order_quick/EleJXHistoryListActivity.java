/*
 * Shows the repair history of one elevator as a list that can be tapped. onCreate starts a worker
 * thread that requests the history with the stored user token and the elevator id held in
 * UserInfo. It parses the reply into row maps and passes them back to the UI thread, where
 * initListView attaches an OrderListAdapter and the row click listener. Tapping a row opens
 * HistoryOrderContentActivity for that row's id.
 */
package com.dalviza.elevator_maint.module.order_quick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_maint.common.adapter.OrderListAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.order_history.HistoryOrderContentActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EleJXHistoryListActivity extends BaseActivity {
    ListView listview;
    List<HashMap<String, Object>> datalist;
    SimpleAdapter simpledapter;
    Intent intent;
    String elevatorid = null;
    HttpGetUtils httpGetUtil = new HttpGetUtils();
    JsonUtils jsonUtil = new JsonUtils();
    UserInfo userinfo = new UserInfo();
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_ele_jx_history_list);
        //读组件
        listview = (ListView) findViewById(R.id.listview);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        //传来的信息
        intent = this.getIntent();

        //设置api样式组件的监听
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Thread getDataThread = new Thread() {
            public void run() {
                // The elevator id comes from UserInfo under the key "elevatorid", not from the
                // launching intent, so the order_id extra that OrderQuickContentActivity sends is
                // not read here. The request blocks, which is why it runs on this worker thread
                // and not on the UI thread.
                String data = httpGetUtil.getEleJXHistory_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), userinfo.getUserInfo_String("elevatorid"));
                Log.e("电梯维修历史", "这是电梯维修历史" + data);
                // datalist is written here on the worker thread and read only inside the task
                // posted below, so the UI thread always sees the finished value.
                datalist = jsonUtil.getMapFromJsonString_history(data, context);
                // Runs on the UI thread once the reply is in. It leaves the list without an
                // adapter when the result is null or empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initListView(datalist);
                    }
                });

            }
        };
        getDataThread.start();

    }

    public void initListView(List<HashMap<String, Object>> data) {
        if (data != null) {
            if (!data.isEmpty()) {
                // The cast requires the parser to return an ArrayList; any other List type would
                // throw ClassCastException. Each row's "elevatorNumber", "statusName" and
                // "elevatorLocation" values are bound, in that order, to the title, status and
                // location views of the item layout.
                simpledapter = new OrderListAdapter(EleJXHistoryListActivity.this, (ArrayList<HashMap<String, Object>>) data,
                        R.layout.wb_listview_item,
                        new String[]{"elevatorNumber", "statusName", "elevatorLocation"},
                        new int[]{R.id.item_title, R.id.item_statts, R.id.item_location});

                //设置控件在listview每一项上的布局和建立简单适配器（这里需要自定义的简单适配器）
                listview.setAdapter(simpledapter);
                //设置item被点击的监听器
                listview.setOnItemClickListener(myItemClickListener);
            }
        }
    }

    //建立组件在列表item内容被点击的监听
    AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            //获取点击位置的简单适配器中的内容,使用map接受
            Map<String, String> item = (HashMap<String, String>) simpledapter.getItem(position);
            // The listener is attached only after setAdapter in initListView, so simpledapter is
            // set whenever a click arrives. The row map must hold "id". Category 10 is passed on
            // unchanged to HistoryOrderContentActivity.
            Intent intent = new Intent(EleJXHistoryListActivity.this, HistoryOrderContentActivity.class);
            intent.putExtra("order_id", item.get("id"));
            intent.putExtra("category", 10);
            startActivity(intent);
        }
    };
}
