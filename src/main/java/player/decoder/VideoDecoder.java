package player.decoder;

import media.BufferStats;
import media.FrameBuffer;
import media.InputBuffer;
import media.Sample;
import media.SampleList;

import samples.SampleQueue;

/**
 * Decoder contract. Stats are passed in per frame through queueFrame.
 */
public interface VideoDecoder
{
    void queueInput(InputBuffer inputBuffer);
    void queueFrame(FrameBuffer buffer, SampleList format, long offset, DecoderStats stats);
    void setFrameDropping(boolean frameDropping);
    void clear();
    void setMuted(boolean muted);
    void flush();
    void setListener(OutputListener listener);
    void release();

    /**
     * Mutable counters with public fields. Only the sample queue clear in reset takes a lock, on
     * this object.
     */
    class DecoderStats
    {
        public BufferStats inputBuffer = new BufferStats();
        public long totalTimeUs;
        public long renderTimeUs;
        public long startTimeUs;
        public long lastTimeUs;
        public long lastRenderTimeUs;
        public long peakTimeUs;
        public int pendingCount;
        public int lastPendingCount;
        public int renderedCount;
        public int droppedOutput;
        public int outputCount;
        public int decodedCount;
        public int inputCount;
        public int droppedCount;
        public int queuedCount;
        public Sample format;
        public boolean firstFrame;
        public boolean skipped;
        private boolean queueDisabled;
        private SampleList sampleQueue = new SampleQueue(4);

        public DecoderStats() {
        }

        /**
         * Adds i to one counter and returns that counter's new total. Only types 1, 4, 5, 6 and 7
         * are mapped; any other type changes nothing and returns 0. Example: with decodedCount at
         * 10, addByType(4, 3) returns 13. A negative i subtracts.
         */
        public int addByType(int type, int i) {
            switch (type) {
                case 1:
                    renderedCount += i;
                    return renderedCount;
                case 4:
                    decodedCount += i;
                    return decodedCount;
                case 5:
                    droppedOutput += i;
                    return droppedOutput;
                case 6:
                    outputCount += i;
                    return outputCount;
                case 7:
                    inputCount += i;
                    return inputCount;
                default:
                    return 0;
            }
        }

        public int addPending(int i) {
            pendingCount += i;
            return pendingCount;
        }

        /**
         * The sample is dropped when queueDisabled is set.
         */
        public void queueSample(Sample format) {
            if (!queueDisabled) {
                sampleQueue.add(format);
            }
        }

        /**
         * droppedCount, queuedCount, peakTimeUs, lastRenderTimeUs, format and skipped are not
         * reset.
         */
        public void reset() {
            // The pending count is kept in lastPendingCount before it is zeroed.
            lastPendingCount = pendingCount;
            pendingCount = 0;
            inputCount = 0;
            decodedCount = 0;
            droppedOutput = 0;
            outputCount = 0;
            renderedCount = 0;
            startTimeUs = 0;
            lastTimeUs = 0;
            totalTimeUs = 0;
            renderTimeUs = 0;
            firstFrame = false;

            synchronized (this) {
                this.sampleQueue.clear();
            }
        }

        /**
         * A null source is ignored. droppedCount, queuedCount, format, skipped, inputBuffer and
         * the sample queue are not copied.
         */
        public void copyFrom(DecoderStats decoderStats) {
            if (decoderStats == null) {
                return;
            }
            lastPendingCount = decoderStats.lastPendingCount;
            renderedCount = decoderStats.renderedCount;
            outputCount = decoderStats.outputCount;
            droppedOutput = decoderStats.droppedOutput;
            decodedCount = decoderStats.decodedCount;
            inputCount = decoderStats.inputCount;
            pendingCount = decoderStats.pendingCount;
            startTimeUs = decoderStats.startTimeUs;
            totalTimeUs = decoderStats.totalTimeUs;
            lastTimeUs = decoderStats.lastTimeUs;
            firstFrame = decoderStats.firstFrame;
            renderTimeUs = decoderStats.renderTimeUs;
            lastRenderTimeUs = decoderStats.lastRenderTimeUs;
            peakTimeUs = decoderStats.peakTimeUs;
        }
    }

    interface OutputListener
    {

        void onSampleOutput(Sample format);
    }
}
