/*
 * Plays one recording chosen by the intent and keeps its MediaPlayer in a field that three places
 * share: onCreate creates and starts it, the play button's listener pauses and resumes it, and
 * onDestroy stops and releases it. A stored song and a streamed one get the same asynchronous
 * start.
 */
package com.weldaza.chhathpuja;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.weldaza.chhathpuja.network.Constaint;

import java.io.File;
import java.io.IOException;

/**
 * Plays the raw resource in "key", or with key 0 the song in "url": the downloaded file when it
 * is on storage, else streamed from the files server. One button pauses and resumes.
 */
public class PlayGeetJavaActivity extends AppCompatActivity {
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_geet);
        // A missing "key" reads as 0, so an intent carrying only "url" takes the song branch.
        int key = getIntent().getIntExtra("key", 0);
        if (key != 0) {
            // MediaPlayer.create hands back a player that is already prepared, so start can follow
            // at once.
            player = MediaPlayer.create(this, key);
            player.start();
        } else {
            String url = getIntent().getStringExtra("url");
            File file = Constaint.INSTANCE.songFile(url);
            player = new MediaPlayer();
            try {
                // This is the same path DownloadService renames its finished ".part" file to, so
                // only a complete download is played from storage.
                player.setDataSource(file.exists() ? file.getPath() : Constaint.INSTANCE.getFilesUrl() + url);
                // The listener is set before prepareAsync so it cannot miss the prepared callback,
                // and start runs only once preparation is done.
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
            } catch (IOException e) {
                Log.e("PLAYER", "Cannot play " + url, e);
            }
        }
        final Button play = findViewById(R.id.play);
        // The label names the action of the next tap: "Play" while paused, "Pause" while playing.
        play.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
                play.setText(R.string.play);
            } else {
                player.start();
                play.setText(R.string.pause);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // After release the player is unusable, so nothing may touch the field once this has run.
        player.stop();
        player.release();
        super.onDestroy();
    }
}
