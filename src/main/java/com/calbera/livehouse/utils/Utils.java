/*
 * Static UI helpers: one reused Toast for messages, image URL building, dp/px conversion by screen
 * density, opening the VIP card screen with a downward slide, and choosing a VIP badge drawable.
 * The only shared state is the static Toast, which every showToast overload reads and replaces.
 */
package com.calbera.livehouse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbera.livehouse.R;
import com.calbera.livehouse.activity.VipCardActivity;

public class Utils {
  /**
   * Created with the Context of the first showToast call and afterwards only given new text and
   * duration, so repeated messages reuse one Toast instead of making a new one each time.
   */
  private static Toast toast;

  /**
   * isLong picks LENGTH_LONG, otherwise LENGTH_SHORT; the two-argument overloads pass false, so
   * they show the short duration.
   */
  public static void showToast(Context context, String toastString, boolean isLong) {
    if (toast == null) {
      toast =
          Toast.makeText(context, toastString, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    } else {
      toast.setText(toastString);
      toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
    toast.show();
  }

  public static void showToast(Context context, int toastStringId) {
    showToast(context, toastStringId, false);
  }

  public static void showToast(Context context, String toastString) {
    showToast(context, toastString, false);
  }

  public static void showToast(Context context, int toastStringId, boolean isLong) {
    if (toast == null) {
      toast =
          Toast.makeText(context, context.getString(toastStringId), isLong ? Toast.LENGTH_LONG
              : Toast.LENGTH_SHORT);
    } else {
      toast.setText(context.getString(toastStringId));
      toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
    toast.show();
  }

  public interface OnAlertSelectId {
    void onClick(int which);
  }

  /**
   * A value without "http" anywhere (case-sensitive) gets the fixed image-server base prefixed, so
   * "/a.jpg" becomes the base plus "/a.jpg"; a null argument throws.
   */
  public static String getPicUrl(String head_pic) {
    if (!head_pic.contains("http")) {
      head_pic = "http://img.example:8080" + head_pic;
    }
    return head_pic;
  }

  /**
   * Adds 0.5 before truncating to round to the nearest pixel: at density 1.5, 3dp gives 4.5 + 0.5
   * = 5px.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * Same rounding in reverse: at density 2.0, 25px gives 12.5 + 0.5 = 13dp.
   */
  public static int px2dip(Context context, float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (pxValue / scale + 0.5f);
  }

  // 显示VIP会员卡 
  public static void showVipCard(Context context) {
    Intent intent = new Intent();
    intent.setClass(context, VipCardActivity.class);
    context.startActivity(intent);
    Log.i("showVipCard", "(Activity)  === " + (Activity) context);
    Log.i("showVipCard", "(Activity) context).getParent() === "
        + ((Activity) context).getParent());
    // The context must be an Activity or the casts throw; when it sits inside a parent Activity,
    // the transition is set on that parent instead.
    if (((Activity) context).getParent() == null) {
      ((Activity) context).overridePendingTransition(R.anim.activity_open_down,
          R.anim.activity_close_down);
    } else {
      ((Activity) context).getParent().overridePendingTransition(R.anim.activity_open_down,
          R.anim.activity_close_down);
    }
  }

  // 设置会员用户图标
  public static void setVipIcon(String vip, ImageView vip_icon, int type) {
    // type 1 selects the 28-sized badge, any other type the 19-sized one; a null or unrecognised
    // vip leaves the background unchanged.
    if ("A".equals(vip)) {
      if (type == 1) {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_a_28);
      } else {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_a_19);
      }
    } else if ("B".equals(vip)) {
      if (type == 1) {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_b_28);
      } else {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_b_19);
      }
    } else if ("C".equals(vip)) {
      if (type == 1) {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_c_28);
      } else {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_c_19);
      }
    } else if ("S".equals(vip)) {
      if (type == 1) {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_s_28);
      } else {
        vip_icon.setBackgroundResource(R.drawable.vip_icon_s_19);
      }
    }
  }

}
