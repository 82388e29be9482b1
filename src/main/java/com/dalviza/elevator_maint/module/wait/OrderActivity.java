/*
 * Declares an activity with no behaviour beyond what BaseActivity supplies.
 */
package com.dalviza.elevator_maint.module.wait;

import com.dalviza.elevator_maint.module.BaseActivity;

public class OrderActivity extends BaseActivity {

}
