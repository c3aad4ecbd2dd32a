package samples;

import media.Sample;
import media.SampleList;

/**
 * A sample list that keeps only the last capacity samples.
 */
public class SampleQueue extends SampleList {
    private final int capacity;

    public SampleQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public void add(Sample sample) {
        if (samples.size() >= capacity) {
            samples.remove(0);
        }
        super.add(sample);
    }
}
