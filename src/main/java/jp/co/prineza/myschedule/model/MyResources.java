/*
 * Header helper that makes the home icon return to the menu screen.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

/**
 * 画面共通のヘッダー部品。
 */
public class MyResources {

    /** ヘッダーのホームアイコン：メニュー画面に戻り、この画面を閉じる。 */
    public static void setHomeIconClick(final Activity activity, ImageView iv) {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP finishes activities above an existing MainActivity in the task;
                // finish() closes this one even if it is not among them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }
}
