package app.event;

/**
 * Download tasks were queued: the download lists reload.
 */
public class CreateDownloadTaskEvent {
}
