package thunder;

/**
 * A Thunder plugin download task, as IThunderProvider reports it.
 */
public class ThunderTask {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_ERROR = 3;

    private long taskId;
    private String taskUrl;
    private String name;
    private String filePath;
    private String playUrl;
    private int status;
    private long size;
    private long currentSize;
    private long speed;
    private long resumeOffset;
    private int errorCode;

    public long getTaskId() { return taskId; }
    public void setTaskId(long taskId) { this.taskId = taskId; }
    public String getTaskUrl() { return taskUrl; }
    public void setTaskUrl(String taskUrl) { this.taskUrl = taskUrl; }
    /** The file's name as shown. */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    /** One of STATUS_WAITING, STATUS_RUNNING, STATUS_DONE, STATUS_ERROR. */
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    /** Total size in bytes (0 while unknown). */
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    /** Bytes downloaded so far. */
    public long getCurrentSize() { return currentSize; }
    public void setCurrentSize(long currentSize) { this.currentSize = currentSize; }
    /** Bytes per second. */
    public long getSpeed() { return speed; }
    public void setSpeed(long speed) { this.speed = speed; }
    /** Where a resumed download started (0 for a fresh one). */
    public long getResumeOffset() { return resumeOffset; }
    public void setResumeOffset(long resumeOffset) { this.resumeOffset = resumeOffset; }
    public int getErrorCode() { return errorCode; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
}
