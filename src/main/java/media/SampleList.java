/*
 * Wraps an ArrayList of Sample formats that keeps insertion order and duplicates; subclasses may
 * read the protected list directly.
 */
package media;

import java.util.ArrayList;

/**
 * A list of sample formats.
 */
public class SampleList {
    protected final ArrayList<Sample> samples = new ArrayList<>();

    public void add(Sample sample) {
        samples.add(sample);
    }

    public void clear() {
        samples.clear();
    }

    public int size() {
        return samples.size();
    }
}
