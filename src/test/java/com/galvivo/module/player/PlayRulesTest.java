/*
 * Plain checks, without a server, of the rules the player page builds on: CommonVideoParser turns
 * an address into a numeric type, a label, a playable URL, or a chosen video from a list, and
 * DramaProtoMapper.findVideo maps a HistoryRecord to one of a drama's videos. Runs under
 * Robolectric because the cvod test encodes with android.util.Base64.
 */
package com.galvivo.module.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Base64;

import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.utils.AppConstants;
import com.galvivo.utils.CacheDirs;
import com.galvivo.utils.CommonVideoParser;
import com.galvivo.utils.DramaProtoMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import i4.HistoryRecord;

/**
 * The rules the player page rests on: how an address is classified and opened, and which episode
 * a play record points at.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void addressesAreClassifiedByTheirScheme() {
        assertEquals(7, CommonVideoParser.getSourceType("magnet:?xt=urn:btih:abc"));
        // Classification goes by scheme, not by how the rest of the address looks.
        assertEquals(8, CommonVideoParser.getSourceType("cvod://MXx8L3YvMQ=="));
        // An http address ending in ".torrent" gets 6, while a ".torrent" under the cache root
        // gets 5 and an ".mp4" there 0, so local paths are told apart from remote ones.
        assertEquals(6, CommonVideoParser.getSourceType("http://bt.example/a.torrent"));
        assertEquals(2, CommonVideoParser.getSourceType("ftp://f.example/a.mp4"));
        assertEquals(4, CommonVideoParser.getSourceType("ed2k://|file|a.mkv|"));
        assertEquals(3, CommonVideoParser.getSourceType("thunder://QUFodHRwOi8vYS5tcDRaWg=="));
        assertEquals(5, CommonVideoParser.getSourceType(CacheDirs.getCacheRoot() + "/a.torrent"));
        assertEquals(0, CommonVideoParser.getSourceType(CacheDirs.getCacheRoot() + "/a.mp4"));
        assertEquals(1, CommonVideoParser.getSourceType("https://v.example/a.m3u8"));
        assertEquals("M3U8", CommonVideoParser.getSourceLabel("https://v.example/a.m3u8"));
        assertEquals("磁力", CommonVideoParser.getSourceLabel("magnet:?xt=urn:btih:abc"));
    }

    @Test
    public void aCvodAddressDecodesToTheDownloadServerAndOtherAddressesAreNotPlayableDirectly() {
        // Payload built from a flag, "||" and a path: flag 1 yields downloadServerUrl +
        // "v/42.mp4?k=1&priv=1", while flag 0 below yields the path unchanged after the server
        // URL.
        String cvod = "cvod://" + Base64.encodeToString("1||v/42.mp4?k=1".getBytes(), Base64.NO_WRAP);
        assertEquals(AppConstants.downloadServerUrl + "v/42.mp4?k=1&priv=1", CommonVideoParser.getPlayableUrl(cvod));
        String open = "cvod://" + Base64.encodeToString("0||v/43.mp4".getBytes(), Base64.NO_WRAP);
        assertEquals(AppConstants.downloadServerUrl + "v/43.mp4", CommonVideoParser.getPlayableUrl(open));
        // A torrent address is returned as it is, while an m3u8 address and the empty string give
        // null.
        assertEquals("http://bt.example/a.torrent", CommonVideoParser.getPlayableUrl("http://bt.example/a.torrent"));
        assertNull(CommonVideoParser.getPlayableUrl("https://v.example/a.m3u8"));
        assertNull(CommonVideoParser.getPlayableUrl(""));
    }

    @Test
    public void aP2pSourceIsPreferredWhenNoPriorityIsConfigured() {
        DramaVideosBean http = video("https://v.example/1.m3u8", "线路A", 1);
        DramaVideosBean magnet = video("magnet:?xt=urn:btih:abc", "线路B", 1);
        // With no priority configured, the magnet video is chosen over the http one; a list
        // holding only the http video returns it.
        assertSame(magnet, CommonVideoParser.pickPlayableVideo(Arrays.asList(http, magnet)));
        assertSame(http, CommonVideoParser.pickPlayableVideo(Arrays.asList(http)));
    }

    @Test
    public void aPlayRecordPointsAtItsEpisodeInItsSourceElseTheFirstVideo() {
        DramaBean drama = new DramaBean();
        ArrayList<DramaVideosBean> videos = new ArrayList<>(Arrays.asList(
                video("a1", "线路A", 1), video("a2", "线路A", 2), video("b1", "线路B", 1), video("b2", "线路B", 2)));
        // parseVideoSource is called before findVideo, which works on the drama after this step.
        drama.setVideos(videos);
        drama.parseVideoSource();
        HistoryRecord record = new HistoryRecord();
        record.setVideoPart(2);
        record.setSourceName("线路B");
        // Episode 2 in source B is the fourth video, index 3.
        assertSame(videos.get(3), DramaProtoMapper.findVideo(drama, record));

        // a record saved without its source is matched on the episode and its address
        record.setSourceName(null);
        // With no source, episode 2 and address "a2" pick index 1 rather than source B's episode
        // 2.
        record.setVideoUrl("a2");
        assertSame(videos.get(1), DramaProtoMapper.findVideo(drama, record));

        record.setVideoPart(9);
        // No episode 9 exists, so the first video is returned; a null record gives the same.
        assertSame(videos.get(0), DramaProtoMapper.findVideo(drama, record));
        assertSame(videos.get(0), DramaProtoMapper.findVideo(drama, null));
    }

    /**
     * Source and display source are set to the same name so either field matches the record's
     * source.
     */
    private static DramaVideosBean video(String path, String sourceCn, int episode) {
        DramaVideosBean video = new DramaVideosBean();
        video.setPath(path);
        video.setSourceCn(sourceCn);
        video.setSource(sourceCn);
        video.setEpisode(episode);
        return video;
    }
}
