package com.zenvino.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class MovieDetailTest extends ServerTestBase
{
    @Before
    public void reset()
    {
        AppConfig.shareEnabled = true;
        AppConfig.cityInfo.setCityId("1");
    }

    private MovieDetail open(String id, String name, Intent intent) throws Exception
    {
        SelectSeatActivity.movieId = id;
        SelectSeatActivity.movieName = name;
        MovieDetail.movieInfo = null;
        final MovieDetail detail = Robolectric.buildActivity(MovieDetail.class, intent).setup().get();
        waitFor(() -> MovieDetail.movieInfo != null || detail.findViewById(R.id.rootLayout).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static String text(android.app.Activity a, int id)
    {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent chooserOf(final android.app.Activity a) throws Exception
    {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aHotMovieShowsItsDetailStillsAndTrailerAndShares() throws Exception
    {
        MovieDetail detail = open("101", "流浪星河", new Intent());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detailScroll).getVisibility());
        assertEquals("流浪星河", text(detail, R.id.title));
        assertEquals("流浪星河", text(detail, R.id.txt_title));
        assertEquals("科幻/冒险", text(detail, R.id.cinema_name));
        assertEquals("2D/IMAX", text(detail, R.id.version));
        assertEquals("林远", text(detail, R.id.director));
        assertEquals("周明,许晴", text(detail, R.id.actor));
        assertEquals("128分钟", text(detail, R.id.duration));
        assertEquals("2024-07-12", text(detail, R.id.release));
        Button remind = (Button) detail.findViewById(R.id.btn_remind);
        assertEquals("购票", remind.getText().toString());
        assertEquals(R.drawable.remind_btn, shadowOf(remind.getBackground()).getCreatedFromResId());
        LinearLayout stills = (LinearLayout) detail.findViewById(R.id.photo_container);
        assertEquals(3, stills.getChildCount());
        assertEquals(AppConfig.dipToPx(detail, 72f), stills.getChildAt(1).getLayoutParams().width);
        assertEquals(AppConfig.dipToPx(detail, 54f), stills.getChildAt(1).getLayoutParams().height);
        assertEquals(View.VISIBLE, detail.findViewById(0x7f0a03ae).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.poster).getVisibility());

        detail.findViewById(R.id.poster).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "video/trailer-101.mp4", play.getStringExtra("videoUrl"));

        stills.getChildAt(1).performClick();
        Intent still = shadowOf(detail).getNextStartedActivity();
        assertEquals(MovieStagePhoto.class.getName(), still.getComponent().getClassName());
        assertEquals(1, still.getIntExtra("galleryImageId", -1));

        detail.findViewById(R.id.btn_title_share).performClick();
        Intent send = chooserOf(detail);
        assertEquals("观澜影票", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "page/share-1-101"));
    }

    @Test
    public void aComingMovieWithoutStillsTogglesItsReminderAndTheHomeRow() throws Exception
    {
        MovieListRequest.movieList.clear();
        MovieListRequest.movieList.add(new Movie(new JSONObject().put("id", "102").put("remindFlag", "0").put("remindCount", "5")));
        LeyingTicketApp.getPreferences().put("SHARE_NOTIFICATION", "0");
        MovieDetail detail = open("102", "春日来信", new Intent().putExtra("remindHas", 1).putExtra("Tab1HostIndex", 0));
        assertEquals(View.GONE, detail.findViewById(0x7f0a03ae).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.poster).getVisibility());
        Button remind = (Button) detail.findViewById(R.id.btn_remind);
        assertEquals("上映提醒", remind.getText().toString());

        remind.performClick();
        waitFor(() -> "1".equals(MovieDetail.movieInfo.getRemindFlag()));
        assertEquals("取消提醒", remind.getText().toString());
        assertEquals(R.drawable.remind_cancel_btn, shadowOf(remind.getBackground()).getCreatedFromResId());
        assertEquals("您所在地区的影院初次排片时将提醒您", text(detail, R.id.error_text));
        Movie row = (Movie) MovieListRequest.movieList.get(0);
        assertEquals("1", row.getRemindFlag());
        assertEquals("6", row.getRemindCount());
        // the stored notification switch was off: turning a reminder on turns it on
        assertEquals("1", LeyingTicketApp.getPreferences().getString("SHARE_NOTIFICATION"));

        remind.performClick();
        waitFor(() -> "0".equals(MovieDetail.movieInfo.getRemindFlag()));
        assertEquals("上映提醒", remind.getText().toString());
        assertEquals(R.drawable.remind_btn, shadowOf(remind.getBackground()).getCreatedFromResId());
        assertEquals("您取消了上映提醒", text(detail, R.id.error_text));
        assertEquals("5", row.getRemindCount());
        MovieListRequest.movieList.clear();
    }

    @Test
    public void anUnknownMovieShowsTheServersMessage() throws Exception
    {
        MovieDetail detail = open("999", "", new Intent());
        assertEquals(View.GONE, detail.findViewById(R.id.detailScroll).getVisibility());
        assertEquals("没有找到这部影片", text(detail, R.id.error_detail));
    }

    @Test
    public void aStillOpensAtItsIndexAndOnlyAStillWithAShareUrlIsShared() throws Exception
    {
        MovieDetail detail = open("101", "流浪星河", new Intent());
        ((LinearLayout) detail.findViewById(R.id.photo_container)).getChildAt(1).performClick();
        final MovieStagePhoto stills = Robolectric.buildActivity(MovieStagePhoto.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("流浪星河剧照", text(stills, R.id.title));
        assertEquals("2", text(stills, R.id.index));
        assertEquals("3", text(stills, R.id.count));
        assertEquals(View.GONE, stills.findViewById(R.id.btn_title_share).getVisibility());

        ((MovieShowGallery) stills.findViewById(R.id.list_photo)).setSelection(2);
        waitFor(() -> "3".equals(text(stills, R.id.index)));
        assertEquals(View.VISIBLE, stills.findViewById(R.id.btn_title_share).getVisibility());
        stills.findViewById(R.id.btn_title_share).performClick();
        Intent send = chooserOf(stills);
        assertEquals("观澜影票剧照", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(server.url() + "page/share-6-101"));
    }

    @Test
    public void theTrailerPlaysBehindALoadingDialogAndClosesWhenCancelledOrEnded()
    {
        Intent intent = new Intent().putExtra("videoUrl", "http://127.0.0.1/video/trailer-101.mp4");
        ActivityController<MyVideoPlayer> controller = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup();
        MyVideoPlayer player = controller.get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("http://127.0.0.1/video/trailer-101.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        video.getOnPreparedListener().onPrepared(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player.isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        player = Robolectric.buildActivity(MyVideoPlayer.class, intent).setup().get();
        video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }
}
