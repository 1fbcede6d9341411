/*
 * One page of the introduction: shows an asset image, named in newInstance's arguments, scaled to
 * fit the view.
 */
package jp.co.prineza.myschedule.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 紹介画面の1ページ。assets の画像を表示する。
 */
public class IntroductionFragment extends Fragment {

    private static final String ARG_FILE_NAME = "file_name";

    public static IntroductionFragment newInstance(String fileName) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE_NAME, fileName);
        IntroductionFragment fragment = new IntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView iv = new ImageView(inflater.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The name is a path inside assets. If the file is not found, an IOException leaves an
        // empty ImageView; data that cannot be decoded gives a null bitmap, which also shows
        // nothing.
        try (InputStream in = inflater.getContext().getAssets().open(getArguments().getString(ARG_FILE_NAME))) {
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // 画像が無ければ空のページ
        }
        return iv;
    }
}
