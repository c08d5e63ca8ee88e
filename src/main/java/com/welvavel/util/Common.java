package com.welvavel.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavel.kangzai.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import org.xutils.x;

/**
 * 公共方法
 *
 */
public class Common {
    /**
     * The loading dialog now shown, or null.
     */
    private static Dialog loading;

    /**
     * A short hint; callers pass application contexts and may finish right after, so it is a Toast.
     */
    public static void showHintDialog(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showTan(Context ctx) {
        showHintDialog(ctx, "没有网络，请检查您的网络设置！");
    }

    /**
     * Shows a modal loading dialog in place of the one shown before.
     */
    public static void showLoading(Context ctx) {
        // Any earlier dialog is closed first, so only one is ever held and shown.
        cancelLoading();
        loading = new Dialog(ctx);
        loading.setContentView(R.layout.dialog_progress);
        // Not cancelable: back does not close it, only cancelLoading does.
        loading.setCancelable(false);
        loading.show();
    }

    public static void cancelLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was not showing, so a closed dialog is never kept.
        loading = null;
    }

    /**
     * Puts the drawable on one side of the text at w by h dp.
     *
     * @param side 0：左；1：上；2：右；3：下
     */
    public static void setDrawable(TextView v, int drawableId, Context ctx, int side, int w, int h) {
        Drawable d = ctx.getResources().getDrawable(drawableId);
        float density = ctx.getResources().getDisplayMetrics().density;
        // dp to pixels: w 20 at density 2 gives 40 px.
        d.setBounds(0, 0, (int) (w * density), (int) (h * density));
        Drawable[] sides = new Drawable[4];
        // side must be 0 to 3; the other three sides are left without a drawable.
        sides[side] = d;
        v.setCompoundDrawables(sides[0], sides[1], sides[2], sides[3]);
    }

    /**
     * 11 digits, the first 1.
     */
    public static boolean isMobileNO(String phone) {
        // matches needs the whole string: "13800000001" passes, "+8613800000001" does not.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static void displayImage(String url, ImageView v) {
        x.image().bind(v, url);
    }

    /**
     * Writes the bitmap as a PNG in the app's folder on external storage and returns the file.
     */
    public static File saveBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "kangzai");
        dir.mkdirs();
        // Named by the current time in milliseconds, so each save makes a new file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 保留两位小数
     */
    public static double round(double v) {
        // valueOf goes through the double's shortest decimal text, so 2.675 becomes 2.68 and 2.665
        // becomes 2.67.
        return BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Shares an article's title and url through the system share sheet.
     */
    public static void shareNew(Context ctx, String title, String url, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // A plain text share has no separate link, so the title and url go in one line, parted by
        // a space.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        // The chooser shows the title as its heading.
        ctx.startActivity(Intent.createChooser(intent, title));
    }
}
