/*
 * Plays a local video full screen from the path in the FILE_PATH extra through MoviePlayerView,
 * which hands back its SurfaceView and MediaPlayer once ready. Touching the video pauses it and
 * shows the title bar and play button, and the play button resumes playback and hides them.
 * Touches that reach the activity itself toggle between play and pause. The player is released on
 * back and again on destroy.
 */
package com.app.im.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.im.R;
import com.app.im.widget.MoviePlayerView;
import com.app.library.utils.ActUtil;

/**
 * description:  视频播放界面
 */
public class VideoPlayActivity extends AppCompatActivity {
    public static final String FILE_PATH = "filePath";
    MoviePlayerView mMoviePlayerView;
    ImageView ivBack, ivPlay;
    String mFilePath;
    int mDuration;//视频总时长
    LayoutAnimationController mAnimationController;
    SurfaceView mSurfaceView;
    MediaPlayer mPlayer;
    LinearLayout layTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActUtil.getInstance().addActivity(this);
        // The window feature and full-screen flag are set before setContentView, which
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        mFilePath = bundle.getString(FILE_PATH, "");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // The title bar's children zoom in one after another, in layout order.
        mAnimationController = new LayoutAnimationController(AnimationUtils.loadAnimation(this,
                R.anim.animate_zoom_in));
        mAnimationController.setOrder(LayoutAnimationController.ORDER_NORMAL);

        layTitle = (LinearLayout) findViewById(R.id.lay_title);
        layTitle.setLayoutAnimation(mAnimationController);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPlayer is only set once the MoviePlayerView callback has run.
                mPlayer.start();
                layTitle.setVisibility(View.GONE);
                ivPlay.setVisibility(View.GONE);
            }
        });

        mMoviePlayerView = (MoviePlayerView) findViewById(R.id.moviePlayerView);
        play();
    }

    private void play() {
        ivPlay.setVisibility(View.GONE);
        mMoviePlayerView.playVideo(mFilePath, new MoviePlayerView.PlayerListener() {
            @Override
            public void onCallBack(SurfaceView surfaceView, MediaPlayer mediaPlayer) {
                // Player and surface are kept for the touch handlers. The surface listener returns
                // true and consumes every touch on it, so onTouchEvent below only sees touches
                // outside the surface.
                mSurfaceView = surfaceView;
                mPlayer = mediaPlayer;
                mDuration = mPlayer.getDuration();
                mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Down events pause a playing video and bring back the controls; touching
                        // a paused video does nothing here, and the play button resumes it.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();
                                layTitle.setVisibility(View.VISIBLE);
                                ivPlay.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onStartPlay() {
                updateProgress();
            }
        });
    }

    private void updateProgress() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles on down events once a player exists; before the callback mPlayer is null and
        // touches are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mPlayer != null) {
            if (mPlayer.isPlaying()) {
                ivPlay.setVisibility(View.VISIBLE);
                mPlayer.pause();
            } else {
                ivPlay.setVisibility(View.GONE);
                mPlayer.start();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Releases the player before the activity finishes.
        mMoviePlayerView.release();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mMoviePlayerView.release();
        ActUtil.getInstance().finishActivity(this);
        super.onDestroy();
    }
}
