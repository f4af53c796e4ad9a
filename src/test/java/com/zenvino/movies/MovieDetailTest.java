/*
 * Robolectric tests of the movie detail screen, its stills viewer and the trailer player, run
 * against the server that ServerTestBase provides. The open helper fills the statics that the
 * detail screen shares with other screens, builds the activity and waits for the asynchronous
 * load. The text helper joins several labels into one string so that a single assertion can cover
 * them all. The shared helper unwraps the text of the share intent that a share button starts.
 */
package com.zenvino.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvino.LeyingTicketApp;
import com.zenvino.R;
import com.zenvino.ServerTestBase;
import com.zenvino.activity.MovieDetail;
import com.zenvino.activity.MovieStagePhoto;
import com.zenvino.activity.MyVideoPlayer;
import com.zenvino.activity.buy_ticket.SelectSeatActivity;
import com.zenvino.common.AppConfig;
import com.zenvino.model.Movie;
import com.zenvino.net.request.MovieListRequest;
import com.zenvino.widget.MovieShowGallery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class MovieDetailTest extends ServerTestBase
{
    private MovieDetail open(String id, Intent intent) throws Exception
    {
        // These statics are set before the activity is built, so the screen finds them during
        // setup.
        AppConfig.shareEnabled = true;
        SelectSeatActivity.movieId = id;
        SelectSeatActivity.movieName = "流浪星河";
        // Cleared so the wait below cannot pass on info left over from a movie opened earlier.
        MovieDetail.movieInfo = null;
        final MovieDetail detail = Robolectric.buildActivity(MovieDetail.class, intent).setup().get();
        // Either condition ends the wait, so a screen that loads no movie info can still be
        // returned and checked.
        waitFor(() -> MovieDetail.movieInfo != null || detail.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /**
     * Needs at least one id: with none, substring(1) on the empty string throws. For example, ids
     * title, index and count give "流浪星河剧照 2 3".
     */
    private static String text(Activity a, int... ids)
    {
        // Each text is prefixed with a space, and the first space is then cut off by substring(1).
        String texts = "";
        for (int id : ids)
            texts += " " + ((TextView) a.findViewById(id)).getText();
        return texts.substring(1);
    }

    private static String shared(final Activity a) throws Exception
    {
        // peek does not consume the started intent, so getNextStartedActivity below still returns
        // it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The started intent is a chooser, and the send intent it wraps carries the text.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aHotMovieShowsItsDetailTrailerAndStillsAndShares() throws Exception
    {
        MovieDetail detail = open("101", new Intent());
        assertEquals("流浪星河 科幻/冒险 2D/IMAX 林远 周明,许晴 128分钟 2024-07-12 购票", text(detail, R.id.title,
                R.id.cinema_name, R.id.version, R.id.director, R.id.actor, R.id.duration, R.id.release, R.id.btn_remind));
        // A movie that is showing gets the remind_btn background behind its 购票 label.
        assertEquals(R.drawable.remind_btn, shadowOf(detail.findViewById(R.id.btn_remind).getBackground()).getCreatedFromResId());
        ViewGroup stills = (ViewGroup) detail.findViewById(R.id.photo_container);
        assertEquals(3, stills.getChildCount());
        ViewGroup.LayoutParams size = stills.getChildAt(1).getLayoutParams();
        // Each still is sized 72 by 54 dp, converted to pixels for the activity's display.
        assertEquals(AppConfig.dipToPx(detail, 72f) + " " + AppConfig.dipToPx(detail, 54f), size.width + " " + size.height);

        detail.findViewById(R.id.poster).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
        // The trailer address is the test server's own url plus the movie's trailer path.
        assertEquals(server.url() + "video/trailer-101.mp4", play.getStringExtra("videoUrl"));

        detail.findViewById(R.id.btn_title_share).performClick();
        // Sharing the movie and sharing a still end in different share pages, share-1 and share-6,
        // for the same movie 101.
        assertTrue(shared(detail).endsWith("page/share-1-101"));

        // Clicking the second still (child 1) opens the viewer at that photo, which the viewer
        // shows with 1-based numbers as 2 of 3.
        stills.getChildAt(1).performClick();
        final MovieStagePhoto photos = Robolectric.buildActivity(MovieStagePhoto.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("流浪星河剧照 2 3", text(photos, R.id.title, R.id.index, R.id.count));
        assertEquals(View.GONE, photos.findViewById(R.id.btn_title_share).getVisibility());
        ((MovieShowGallery) photos.findViewById(R.id.list_photo)).setSelection(2);
        // setSelection is zero-based, so selecting 2 shows index 3; the wait covers the label
        // updating after the selection changes.
        waitFor(() -> "3".equals(text(photos, R.id.index)));
        photos.findViewById(R.id.btn_title_share).performClick();
        assertTrue(shared(photos).endsWith("page/share-6-101"));

        // An id that the server does not know leaves the screen showing its error text.
        assertEquals("没有找到这部影片", text(open("999", new Intent()), R.id.error_detail));
    }

    @Test
    public void aComingMovieWithoutStillsTogglesItsReminderAndTheHomeRow() throws Exception
    {
        // The shared home list is cleared and given one row for movie 102, so the test can see the
        // detail screen change that row.
        MovieListRequest.movieList.clear();
        Movie row = new Movie(new JSONObject().put("id", "102").put("remindCount", "5"));
        MovieListRequest.movieList.add(row);
        // Starts at "0" so the check below proves that setting a reminder writes "1".
        LeyingTicketApp.getPreferences().put("SHARE_NOTIFICATION", "0");
        MovieDetail detail = open("102", new Intent().putExtra("remindHas", 1).putExtra("Tab1HostIndex", 0));
        assertEquals(View.GONE, detail.findViewById(0x7f0a03ae).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.poster).getVisibility());
        assertEquals("上映提醒", text(detail, R.id.btn_remind));

        detail.findViewById(R.id.btn_remind).performClick();
        // The reminder call is asynchronous, so the test waits for the flag to flip before reading
        // the screen.
        waitFor(() -> "1".equals(MovieDetail.movieInfo.getRemindFlag()));
        assertEquals("取消提醒 您所在地区的影院初次排片时将提醒您", text(detail, R.id.btn_remind, R.id.error_text));
        assertEquals(R.drawable.remind_cancel_btn, shadowOf(detail.findViewById(R.id.btn_remind).getBackground()).getCreatedFromResId());
        // Setting the reminder also updates the home row: flag 1, and the count goes from 5 to 6.
        assertEquals("1 6", row.getRemindFlag() + " " + row.getRemindCount());
        assertEquals("1", LeyingTicketApp.getPreferences().getString("SHARE_NOTIFICATION"));

        detail.findViewById(R.id.btn_remind).performClick();
        waitFor(() -> "0".equals(MovieDetail.movieInfo.getRemindFlag()));
        assertEquals("上映提醒 您取消了上映提醒", text(detail, R.id.btn_remind, R.id.error_text));
        // Cancelling puts the row back to flag 0 and count 5.
        assertEquals("0 5", row.getRemindFlag() + " " + row.getRemindCount());
        // Cleared again so later tests do not see this row.
        MovieListRequest.movieList.clear();
    }

    @Test
    public void theTrailerPlaysBehindALoadingDialogAndClosesWhenCancelledOrEnded() throws Exception
    {
        Intent intent = new Intent().putExtra("videoUrl", "http://127.0.0.1/v.mp4");
        MyVideoPlayer player = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // The player takes its URI from the videoUrl extra and starts playing while the activity
        // is set up.
        assertEquals("http://127.0.0.1/v.mp4 " + ShadowVideoView.START, video.getVideoURIString() + " " + video.getCurrentVideoState());
        // A loading dialog covers the video until it is prepared.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // When playback ends, the player finishes its activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        player = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup().get();
        video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        // Cancelling the loading dialog finishes the player and stops the video.
        ShadowDialog.getLatestDialog().cancel();
        waitFor(player::isFinishing);
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
