package l6;

/**
 * One file inside a torrent: its path in the torrent.
 */
public class TorrentFile {
    public String path;
}
