/*
 * Lists the current user's maintenance orders and sends a tapped order to the screen that matches
 * its status. onResume starts a worker thread each time the screen comes to the front, so the list
 * reloads after returning from an order screen. That thread shows the progress bar, fetches and
 * parses the orders, then calls initListView on the UI thread. The click listener, set once in
 * onCreate, reads the tapped row from the adapter, copies the elevator number, location and start
 * time into OrderInfo's static fields, and starts the chosen activity with the order id.
 */
package com.dalviza.elevator_maint.module.order_quick;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.dalviza.elevator_maint.common.adapter.OrderListAdapter;
import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维保工单列表展示
 */
public class OrderQuickActivity extends BaseActivity {

    ListView listview;
    ProgressBar progressbar;
    List<HashMap<String, Object>> datalist;
    SimpleAdapter simpledapter;

    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_order_quick_main);
        //读组件控件
        listview = (ListView) findViewById(R.id.listview_quick);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The listener is set before any adapter exists; clicks can only arrive after initListView
        // has attached one, because the list has no rows until then.
        listview.setOnItemClickListener(myItemClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动一个线程
        Thread getDataThread = new Thread() {
            public void run() {
                // View visibility may only be changed on the UI thread, so the worker posts this
                // step instead of setting it directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressbar.setVisibility(View.VISIBLE);
                    }
                });
                HttpGetUtils httpGetUtil = new HttpGetUtils();
                JsonUtils jsonUtil = new JsonUtils();
                UserInfo userinfo = new UserInfo();

                // Blocking request made on the worker thread; the token and the user id are read
                // from UserInfo under the keys shown.
                String data = httpGetUtil.getOrdersList_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), userinfo.getUserInfo_String("USER_ID_FROM"), 9, 39, 30);
                // The field is replaced on every resume, and initListView reads it on the UI
                // thread only after this assignment.
                datalist = jsonUtil.getMapFromJsonString(data, context);

                //更新UI界面
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initListView();
                    }

                });
            }
        };
        getDataThread.start();
    }

    public void initListView() {
        // On a null or empty result the progress bar and the list, with its earlier rows, are hidden.
        if (datalist != null && !datalist.isEmpty()) {
            // A new adapter is built on each reload and replaces the previous one. The cast needs
            // the parser to return an ArrayList.
            simpledapter = new OrderListAdapter(OrderQuickActivity.this, (ArrayList<HashMap<String, Object>>) datalist, R.layout.wb_listview_item,
                    new String[]{"elevatorNumber", "statusName", "elevatorLocation"},
                    new int[]{R.id.item_title, R.id.item_statts, R.id.item_location});

            //设置控件在listview每一项上的布局和建立简单适配器（这里需要自定义的简单适配器）
            listview.setAdapter(simpledapter);
            progressbar.setVisibility(View.GONE);
            // The list is made visible again here because an earlier empty result may have hidden
            // it.
            listview.setVisibility(View.VISIBLE);
        } else {
            progressbar.setVisibility(View.GONE);
            listview.setVisibility(View.GONE);
        }
    }

    AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            //获取点击位置的简单适配器中的内容，转化为map
            Map<String, String> item = (HashMap<String, String>) simpledapter.getItem(position);
            // Only the three statuses below set a target class. Any other status opens nothing.
            String status = item.get("statusName");

            //实例化一个意图
            Intent intent = new Intent();

            // Example: a row with statusName "待接受" opens OrderQuickContentActivity with actionName
            // "执行", which becomes its button text. "已暂停" sends "继续", and that screen then hides
            // its refuse and phone buttons. "处理中" goes straight to OrderQuickDoActivity with no
            // actionName.
            if ("处理中".equals(status)) {
                intent.setClass(OrderQuickActivity.this, OrderQuickDoActivity.class);
            }
            if ("待接受".equals(status)) {
                intent.putExtra("actionName", "执行");
                intent.setClass(OrderQuickActivity.this, OrderQuickContentActivity.class);
            }
            if ("已暂停".equals(status)) {
                intent.putExtra("actionName", "继续");
                intent.setClass(OrderQuickActivity.this, OrderQuickContentActivity.class);
            }
            // setClass is the only thing that sets the component, so null here means the status
            // matched none of the three cases.
            if (intent.getComponent() == null) return;

            // OrderInfo's fields are static, so whichever screen runs next sees the values of the
            // last order tapped. They are overwritten only once a target activity has been chosen.
            // The row's start time is read under the key "startime".
            OrderInfo.elevatorNumber = item.get("elevatorNumber");
            OrderInfo.elevatorLocation = item.get("elevatorLocation");
            OrderInfo.startime = item.get("startime");
            intent.putExtra("order_id", item.get("id"));
            startActivity(intent);
        }
    };
}
