/*
 * A SurfaceView that plays one video file in a loop through a MediaPlayer it creates at
 * construction. playVideo stores the file name and listener and registers a surface callback. When
 * the surface is created, the player is reset, bound to the surface, given the data source and
 * prepared asynchronously, and it starts looping once prepared. The listener hears onCallBack
 * right after setup and onStartPlay when playback begins, and release frees the player.
 */
package com.app.im.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView播放视频
 */
 public class MoviePlayerView extends SurfaceView{

    Context mContext;
    MediaPlayer mPlayer;
    String mFileName;

    public MoviePlayerView(Context context) {
        this(context, null);
    }

    public MoviePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoviePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mPlayer = new MediaPlayer();
        // The audio stream type is set at construction, before any data source. MediaPlayer only
        // applies it if it is set before preparation.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }


    /**
     * 设置数据源并异步准备，准备完成后循环播放
     */
    private void initData() {
        try {
            mPlayer.setDataSource(mContext, Uri.parse(mFileName));
            // Preparation runs in the background, so playback begins only in the prepared callback
            // below, not here.
            mPlayer.prepareAsync();//准备播放
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPlayer.start();
                    //循环播放
                    mPlayer.setLooping(true);
                    if(mPlayerListener!= null)mPlayerListener.onStartPlay();
                }
            });

            //播放结束回调
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Returning false reports the error as unhandled, so MediaPlayer goes on to
                    // call the completion listener.
                    return false;
                }
            });
            // Runs before preparation has finished, so the listener receives this view and a
            // player that is still preparing.
            if(mPlayerListener!= null)mPlayerListener.onCallBack(this,mPlayer);
        } catch (IOException e) {
            // If setDataSource throws an IOException, only the stack trace is printed and neither
            // listener method is called.
            e.printStackTrace();
        }

    }
    PlayerListener mPlayerListener;

    public void playVideo(String fileName, PlayerListener mPlayerListener){
        mFileName = fileName;
        this.mPlayerListener = mPlayerListener;
        // Nothing plays until the surface exists; the data source is set and playback started from
        // surfaceCreated on this callback.
        getHolder().addCallback(new MyCallBack());
    }


    private class MyCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // reset returns the player to its idle state, so setDataSource can be called again
            // each time the surface is created.
            mPlayer.reset();//重置
            mPlayer.setDisplay(holder);
            initData();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

        }
    }

    public void release(){
        // The null check lets release be called more than once without error.
        if(mPlayer != null){
            mPlayer.release();
            mPlayer = null;
        }
    }
    public interface PlayerListener{
        void onCallBack(SurfaceView surfaceView,MediaPlayer mediaPlayer);
        void onStartPlay();
    }

}
