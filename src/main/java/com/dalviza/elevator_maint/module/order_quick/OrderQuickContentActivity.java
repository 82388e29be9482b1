/*
 * Shows the details of one maintenance order and offers its actions: execute or continue, refuse,
 * the elevator's repair history, and a phone call. onCreate reads the order id and action name
 * from the launching intent, adjusts the buttons, and starts a worker thread that fetches the
 * order; initView then fills the text views on the UI thread. The do button changes the order's
 * status on another worker thread. When that succeeds it forwards the same intent, now with the
 * start time, to OrderQuickDoActivity and closes this screen. The refuse button also forwards the
 * launching intent, so its extras reach the refusal screen.
 */
package com.dalviza.elevator_maint.module.order_quick;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalviza.elevator_maint.common.util.HttpGetUtils;
import com.dalviza.elevator_maint.common.util.JsonUtils;
import com.dalviza.elevator_maint.entity.OrderInfo;
import com.dalviza.elevator_maint.entity.UserInfo;
import com.dalviza.elevator_maint.module.BaseActivity;
import com.dalviza.elevator_maint.module.wait.OrderWeixiuRefuseYuanActivity;
import com.solledor.elevator_maint.R;

import java.util.HashMap;

/**
 * 工单内容---模态二-订单
 */
public class OrderQuickContentActivity extends BaseActivity {

    ListView listview;
    HashMap<String, Object> datalist;
    SimpleAdapter simpledapter;
    Intent intent;
    HashMap<String, Object> resp_do;

    //以下为网络及用户信息相关实例
    String order_id = null;
    /**
     * This default is overwritten in onCreate by the intent extra, which is null when the extra is
     * absent.
     */
    String actionName = "执行";
    String order_statusName = null;

    HttpGetUtils httpGetUtil = new HttpGetUtils();
    JsonUtils jsonUtil = new JsonUtils();
    UserInfo userinfo = new UserInfo();
    Context context = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_order_quick_content);
        //读组件
        listview = (ListView) findViewById(R.id.listview);
        Button btn_order_do = (Button) findViewById(R.id.btn_order_do);
        Button btn_order_refuse = (Button) findViewById(R.id.btn_order_refuse);
        ImageView btn_order_history = (ImageView) findViewById(R.id.btn_order_history);
        ImageView btn_order_refuse_phone = (ImageView) findViewById(R.id.btn_order_refuse_phone);
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);

        //设置组建点击监听
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //传来的信息
        intent = this.getIntent();

        //获得传来的Id与当前订单状态
        order_id = intent.getStringExtra("order_id");
        // OrderQuickActivity sends "执行" for orders awaiting acceptance and "继续" for paused ones.
        // When the extra is missing, actionName becomes null and the button keeps its text from
        // the layout.
        actionName = intent.getStringExtra("actionName");
        if ("继续".equals(actionName)) {
            btn_order_refuse.setVisibility(View.GONE);
            btn_order_refuse_phone.setVisibility(View.GONE);
        }
        if (actionName != null) {
            btn_order_do.setText(actionName);
        }
        Thread getDataThread = new Thread() {
            public void run() {
                // Blocking request on the worker thread. initView reads the parsed map only
                // through the task posted after this assignment.
                String data = httpGetUtil.getOrderContent_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), order_id);
                datalist = jsonUtil.getMapFromJsonString_Order_WeiXiu_Content(data, context);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView(datalist);
                    }
                });
            }
        };
        getDataThread.start();
        // The button listeners do not depend on the fetched details; they use only order_id and
        // the launching intent, so they work before the data arrives.
        btn_order_do.setOnClickListener(myDoOnClickListener);
        btn_order_refuse.setOnClickListener(myRefuseOnClickListener);
        btn_order_history.setOnClickListener(myhistoryOnClickListener);
        btn_order_refuse_phone.setOnClickListener(myPhoneOnClickListener);
    }

    public void initView(HashMap<String, Object> datalist) {
        //设置控件所在的位置并渲染数据
        TextView txt_wb_order_elevatornumber = (TextView) findViewById(R.id.txt_wb_order_elevatornumber);
        TextView txt_wb_order_elevatornumber_zhen = (TextView) findViewById(R.id.txt_wb_order_elevatornumber_zhen);
        TextView txt_wb_order_elevatortype = (TextView) findViewById(R.id.txt_wb_order_elevatortype);
        TextView txt_wb_order_faultPerson = (TextView) findViewById(R.id.txt_wb_order_faultPerson);
        TextView txt_wb_order_username = (TextView) findViewById(R.id.txt_wb_order_username);
        TextView txt_wb_order_faultPersonTelephone = (TextView) findViewById(R.id.txt_wb_order_faultPersonTelephone);
        TextView txt_wb_order_localdescription = (TextView) findViewById(R.id.txt_wb_order_localdescription);
        TextView txt_wb_order_maintainer = (TextView) findViewById(R.id.txt_wb_order_maintainer);
        TextView txt_wb_order_starttime = (TextView) findViewById(R.id.txt_wb_order_starttime);
        TextView txt_wb_order_upkeepcontractnumber = (TextView) findViewById(R.id.txt_wb_order_upkeepcontractnumber);

        // On a null result every text view keeps its layout text. Each value is cast to
        // CharSequence, so the parser must store these fields as strings; any other type throws
        // ClassCastException. The views and keys do not pair by name: "billnumber" fills the
        // elevatornumber view, "elevatornumber" fills the _zhen view, and "userCompany" fills the
        // username view.
        if (datalist != null) {
            txt_wb_order_elevatornumber.setText((CharSequence) datalist.get("billnumber"));
            txt_wb_order_elevatornumber_zhen.setText((CharSequence) datalist.get("elevatornumber"));
            txt_wb_order_elevatortype.setText((CharSequence) datalist.get("elevatortype"));
            txt_wb_order_faultPerson.setText((CharSequence) datalist.get("faultPerson"));
            txt_wb_order_username.setText((CharSequence) datalist.get("userCompany"));
            txt_wb_order_faultPersonTelephone.setText((CharSequence) datalist.get("faultPersonTelephone"));
            txt_wb_order_localdescription.setText((CharSequence) datalist.get("faultDescription"));
            txt_wb_order_maintainer.setText((CharSequence) datalist.get("maintainer"));
            txt_wb_order_starttime.setText((CharSequence) datalist.get("starttime"));
            txt_wb_order_upkeepcontractnumber.setText((CharSequence) datalist.get("upkeepcontractnumber"));
        }
    }

    View.OnClickListener myDoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Thread getDataThread = new Thread() {
                public void run() {
                    //将当前订单状态该为处理中
                    String data = httpGetUtil.changeOrderStatus_HttpGet("http", userinfo.getUserInfo_String("USER_TOKEN_FROM"), order_id, 20);
                    // resp_do is null when the request fails; otherwise it always holds "starttime".
                    resp_do = jsonUtil.getMapFromJsonString_do(data, FatherContext);

                    //更新UI界面
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 状态修改失败时留在本页
                            if (resp_do == null) return;
                            // The launching intent is reused, so it still carries order_id and
                            // actionName and gains "starttime". OrderInfo.startime is updated as
                            // well, so screens that read this shared field get the new start time
                            // and not the one copied from the list row.
                            intent.putExtra("starttime", resp_do.get("starttime").toString());
                            OrderInfo.startime = resp_do.get("starttime").toString();
                            intent.setClass(OrderQuickContentActivity.this, OrderQuickDoActivity.class);
                            startActivity(intent);
                            // finish() removes this screen, so Back from the do screen skips it.
                            finish();
                        }
                    });
                }
            };
            getDataThread.start();
        }
    };

    //拒绝订单抢修
    View.OnClickListener myRefuseOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setClass only replaces the component of the launching intent, so the order_id and
            // actionName extras go to the refusal screen. This screen is then closed.
            intent.setClass(OrderQuickContentActivity.this, OrderWeixiuRefuseYuanActivity.class);
            startActivity(intent);
            finish();
        }
    };

    //本台电梯抢修历史订单 维修历史按钮点击跳转
    View.OnClickListener myhistoryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new intent that carries only order_id; this screen stays open beneath the history
            // list.
            Intent myintent = new Intent();
            myintent.putExtra("order_id", order_id);
            myintent.setClass(OrderQuickContentActivity.this, EleJXHistoryListActivity.class);
            startActivity(myintent);
        }
    };

    //维修人员抢修电话电话响应
    View.OnClickListener myPhoneOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // ACTION_CALL starts the call directly, without stopping at the dialer, and needs the
            // CALL_PHONE permission. The number is the fixed literal below and does not depend on
            // the loaded order.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + "055500000000"));
            startActivity(intent);
        }
    };
}
