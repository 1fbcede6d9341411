/*
 * Shows an introduction slideshow of images named in a language-specific string array, paged by a
 * ViewPager with a page-marker view and three buttons. The pager adapter and page listener are
 * attached in onStart and removed in onStop. mCurrentPage keeps the current page across that cycle
 * and is saved in the instance state across recreation. setButtonText restyles the buttons for
 * each page: on the first page the left button either hides or becomes a language toggle,
 * depending on the launch mode; on the last page skip hides and next becomes finish. Leaving
 * through skip, finish or back clears the first-launch flag stored in preferences.
 */
package jp.co.prineza.myschedule.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

import jp.co.core.capagemarker.CAPageMarkerView;
import jp.co.prineza.myschedule.fragment.IntroductionFragment;
import jp.co.prineza.myschedule.model.util.ResourceConverter;

public class IntroductionActivity extends FragmentActivity {

    /**
     * Launch modes are passed through createIntent. Only MODE_LANGUAGE_CHANGE shows the language
     * toggle on the first page and reports RESULT_OK on finish.
     */
    public static final int MODE_LANGUAGE_CHANGE = 1;
    public static final int MODE_NO_LANGUAGE_CHANGE = 2;

    private final String CC_KEY_CURRENT_PAGE = "current_page";

    private static final String INTENT_MODE = "mode";
    private int mMode;
    private int mCurrentPage;
    private List<String> mFileList;
    private ViewPager.OnPageChangeListener mPageListener;

    /**
     * Key in the "model" preferences file. A missing value reads as true, so a fresh install
     * counts as a first launch until finishFirstLaunch writes false.
     */
    private static final String FIRST_LAUNCH = "first_launch";

    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra(INTENT_MODE, mode);
        return intent;
    }

    /** 表示言語に応じたリソースIDを取得する */
    private static int getConvRes(int resId) {
        return ResourceConverter.convertId(resId);
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("model", Context.MODE_PRIVATE);
        return pref.getBoolean(FIRST_LAUNCH, true);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private static void finishFirstLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("model", Context.MODE_PRIVATE);
        pref.edit()
                .putBoolean(FIRST_LAUNCH, false)
                .apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduction_view);
        // Loads the saved display language before any resource id is converted, because the image
        // list and button texts built below depend on it.
        ResourceConverter.setLanguageFromPreferences(this);

        mMode = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mMode = extras.getInt(INTENT_MODE);
        }
        // A missing extra reads as 0, which is treated as MODE_NO_LANGUAGE_CHANGE, so the language
        // toggle appears only when a caller explicitly asks for MODE_LANGUAGE_CHANGE.
        if (mMode == 0) {
            mMode = MODE_NO_LANGUAGE_CHANGE;
        }

        mCurrentPage = 0;
        // Restores the page after recreation; with no saved state the slideshow starts at page 0.
        if (savedInstanceState != null) {
            mCurrentPage = savedInstanceState.getInt(CC_KEY_CURRENT_PAGE);
        }

        // The list must exist before onStart builds the adapter and before the button listeners
        // and setButtonText read its size.
        mFileList = constructImageList();
        setButtonAction();

        CAPageMarkerView pageMaker = (CAPageMarkerView) findViewById(R.id.pageMaker);
        if (pageMaker != null) {
            pageMaker.setNumberOfMarker(mFileList.size());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setViewPager();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the adapter while stopped releases the page fragments; removeViewPager records
        // the visible page first so that onStart returns to it.
        removeViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFileList = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt(CC_KEY_CURRENT_PAGE, mCurrentPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing back also counts as finishing the introduction, so the first-launch flag is
        // cleared before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFirstLaunch(this)) {
                finishFirstLaunch(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A new adapter is created on every start. The listener is kept in mPageListener so that
     * removeViewPager can detach the same instance.
     */
    private void setViewPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), mFileList));

        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setButtonText(position);
                CAPageMarkerView pageMaker = (CAPageMarkerView) findViewById(R.id.pageMaker);
                if (pageMaker != null) {
                    pageMaker.setCurrentMarker(position);
                }
            }
        };
        pager.addOnPageChangeListener(mPageListener);
        // The buttons and marker are set explicitly below, because setCurrentItem does not fire
        // onPageSelected when the page is unchanged, for example at page 0.
        pager.setCurrentItem(mCurrentPage);

        setButtonText(mCurrentPage);

        CAPageMarkerView pageMaker = (CAPageMarkerView) findViewById(R.id.pageMaker);
        if (pageMaker != null) {
            pageMaker.setMarkerResource(R.drawable.page_marker_selector);
            pageMaker.setCurrentMarker(mCurrentPage);
        }
    }

    private void removeViewPager() {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // The page must be read before setAdapter(null), which resets the pager's current item.
        mCurrentPage = pager.getCurrentItem();
        pager.removeOnPageChangeListener(mPageListener);
        mPageListener = null;
        pager.setAdapter(null);

        CAPageMarkerView pageMaker = (CAPageMarkerView) findViewById(R.id.pageMaker);
        if (pageMaker != null) {
            pageMaker.setMarkerDrawable(null);
        }
    }

    /** 画像ファイル名のリストを生成します。 */
    private List<String> constructImageList() {
        // The array resource id is converted for the current language, so the image set follows
        // LANGUAGE_MODE.
        String[] fileNames = getResources().getStringArray(getConvRes(R.array.ja_introductionImages));
        return Arrays.asList(fileNames);
    }

    /** 3つのボタンにリスナを設定します。 */
    private void setButtonAction() {
        Button leftBtn = (Button) findViewById(R.id.leftButton);
        final IntroductionActivity activity = this;
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager pager = (ViewPager) findViewById(R.id.pager);
                int position = pager.getCurrentItem();
                // On the first page the left button is visible only in MODE_LANGUAGE_CHANGE, where
                // it acts as the language toggle. A LANGUAGE_MODE other than 0 or 1 leaves the
                // language unchanged but still restarts.
                if (position > 0) {
                    pager.setCurrentItem(position - 1);
                } else {
                    // 先頭ページでは表示言語を切り替えて再起動する
                    switch (ResourceConverter.LANGUAGE_MODE) {
                        case 0:
                            ResourceConverter.convertLanguage(activity, 1);
                            break;
                        case 1:
                            ResourceConverter.convertLanguage(activity, 0);
                            break;
                    }
                    // Restarts at MainActivity; with CLEAR_TOP, any activities above an existing
                    // MainActivity instance are removed.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        Button centerBtn = (Button) findViewById(R.id.centerButton);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThisActivity();
            }
        });

        Button rightBtn = (Button) findViewById(R.id.rightButton);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager pager = (ViewPager) findViewById(R.id.pager);
                int position = pager.getCurrentItem();
                // Moves forward until the last page, where the same button finishes, matching the
                // finish label that setButtonText shows there.
                if (position < mFileList.size() - 1) {
                    pager.setCurrentItem(position + 1);
                } else {
                    finishThisActivity();
                }
            }
        });
    }

    /** ３つのボタンの テキストを変更します。 */
    private void setButtonText(int position) {
        final Typeface NORMAL_TYPEFACE = Typeface.DEFAULT;
        final Typeface BOLD_TYPEFACE = Typeface.DEFAULT_BOLD;

        // The defaults give a normal black 14dp back button; only the first page changes them.
        int colorResId = R.color.black;
        int buttonSize = 14; // DIP
        Typeface typeFace = NORMAL_TYPEFACE;

        int id = R.string.ja_back;
        int visibility = View.VISIBLE;
        // Example with 3 pages, language-change mode and LANGUAGE_MODE 1: page 0 shows a bold blue
        // 16dp ja_lang_en toggle plus skip and next, while page 2 shows back, hides skip and turns
        // next into a bold blue finish.
        if (position <= 0) {
            if (mMode == MODE_NO_LANGUAGE_CHANGE) {
                visibility = View.INVISIBLE;
            } else {
                colorResId = R.color.balloonBlue;
                buttonSize = 16; // DIP
                typeFace = BOLD_TYPEFACE;
                if (ResourceConverter.LANGUAGE_MODE == 1) {
                    id = R.string.ja_lang_en;
                } else {
                    id = R.string.ja_lang_ja;
                }
            }
        }
        Button leftBtn = (Button) findViewById(R.id.leftButton);
        leftBtn.setVisibility(visibility);
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonSize);
        leftBtn.setTextColor(getResources().getColor(colorResId));
        leftBtn.setTypeface(typeFace);
        leftBtn.setText(getConvRes(id));

        Button centerBtn = (Button) findViewById(R.id.centerButton);
        centerBtn.setText(getConvRes(R.string.ja_skip));
        if (position >= mFileList.size() - 1) {
            centerBtn.setVisibility(View.INVISIBLE);
        } else {
            centerBtn.setVisibility(View.VISIBLE);
        }

        // Resets the styling for the right button, because the block above may have changed these
        // values for the left button.
        colorResId = R.color.black;
        buttonSize = 14; // DIP
        typeFace = NORMAL_TYPEFACE;
        id = R.string.ja_next;

        Button rightBtn = (Button) findViewById(R.id.rightButton);
        if (position >= mFileList.size() - 1) {
            id = R.string.ja_finishIntro;
            colorResId = R.color.balloonBlue;
            buttonSize = 16; // DIP
            typeFace = BOLD_TYPEFACE;
        }
        rightBtn.setText(getConvRes(id));
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonSize);
        rightBtn.setTextColor(getResources().getColor(colorResId));
        rightBtn.setTypeface(typeFace);
    }

    /**
     * Clears the first-launch flag and, in language-change mode, returns RESULT_OK to the caller
     * before closing.
     */
    private void finishThisActivity() {
        if (isFirstLaunch(this)) {
            finishFirstLaunch(this);
        }
        if (mMode == MODE_LANGUAGE_CHANGE) {
            setResult(RESULT_OK);
        }
        finish();
    }


    /**
     * Static, so it holds no reference to the activity. FragmentStatePagerAdapter saves state for
     * pages away from the current one instead of keeping their fragments, and each page fragment
     * is built from one file name.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private List<String> mFileList;

        public ImagePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            mFileList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return IntroductionFragment.newInstance(mFileList.get(position));
        }

        @Override
        public int getCount() {
            return mFileList.size();
        }
    }

}
