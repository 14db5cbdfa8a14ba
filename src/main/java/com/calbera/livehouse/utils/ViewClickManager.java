/*
 * Blocks repeated taps by making a view unclickable, then re-enabling it from a background timer
 * after a fixed delay.
 */
package com.calbera.livehouse.utils;

import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 控制页面某个控件是否可以点击,以解决重复操作问题
 */
public class ViewClickManager {
  static int INTERVAL_TIME = 1500; // 设置点击时间间隔

  /**
   * Each call starts its own daemon Timer, so the view is clickable again INTERVAL_TIME (1500 ms)
   * later; the task cancels itself after its single run.
   */
  public static void setClickManager(final View view) {
    view.setClickable(false);
    MyTimerTask myTimerTask = new MyTimerTask(view);
    Timer timer = new Timer(true);
    timer.schedule(myTimerTask, INTERVAL_TIME);
  }

  static class MyTimerTask extends TimerTask {
    View view;

    public View getView() {
      return view;
    }

    public void setView(View view) {
      this.view = view;
    }

    public MyTimerTask(View view) {
      this.view = view;
    }

    @Override
    public void run() {
      Log.e("clickManager", "run");
      view.setClickable(true);
      this.cancel();
    }
  }
}
