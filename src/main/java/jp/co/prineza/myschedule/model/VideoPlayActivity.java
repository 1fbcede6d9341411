/*
 * Plays the video at the intent's data Uri in a VideoView with playback controls. createIntent
 * builds that intent, but returns null for a null Uri, so callers must check the result before
 * startActivity.
 */
package jp.co.prineza.myschedule.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Intentのデータの動画を再生する画面。
 */
public class VideoPlayActivity extends Activity {

    /** uri が null なら null */
    public static Intent createIntent(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.setData(uri);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // Reads the Uri that createIntent stored with setData.
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }
}
