package r9;

/**
 * A callback of three values (a Kotlin Function3 seen from Java), e.g. the drama, its video and
 * whether a history record exists, from DramaProtoMapper.processVideoData.
 */
public interface ProcessCallback<A, B, C, R> {
    R invoke(A a, B b, C c);
}
