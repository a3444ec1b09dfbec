// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which is on no
// registry: not the real library. It builds the intent that plays a video; the YouTube app (or a
// browser) that would answer it is outside this app.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {
    public static final String EXTRA_DEVELOPER_KEY = "developer_key";

    private YouTubeStandalonePlayer() {
    }

    /** An intent that plays the video with the given id. */
    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId) {
        // The activity goes unused and a plain web link results, unlike the real API, which
        // addresses the YouTube app's player.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId))
                .putExtra(EXTRA_DEVELOPER_KEY, developerKey);
    }
}
