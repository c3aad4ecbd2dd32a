/*
 * Retrofit converter factory that takes only types that are classes implementing protobuf-lite
 * MessageLite. Responses are parsed with the class's generated parser, and requests are serialized
 * by RequestBodyConverter. For any other type it returns null, so Retrofit moves on to the next
 * added factory.
 */
package net.calvadex;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit send and receive protobuf-lite messages with the two converters of this package.
 */
public final class ProtoConverterFactory extends Converter.Factory {

    public static ProtoConverterFactory create() {
        return new ProtoConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (!(type instanceof Class) || !MessageLite.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        try {
            // Generated message classes have a static parser() method, so invoking it with a null
            // receiver returns the class's shared parser.
            @SuppressWarnings("unchecked")
            Parser<MessageLite> parser = (Parser<MessageLite>) ((Class<?>) type).getMethod("parser").invoke(null);
            return new ProtoResponseConverter<>(parser, null);
        } catch (ReflectiveOperationException e) {
            // A MessageLite class without a public static parser() shows up here as an
            // IllegalArgumentException while Retrofit sets up the method.
            throw new IllegalArgumentException("not a protobuf message: " + type, e);
        }
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class) || !MessageLite.class.isAssignableFrom((Class<?>) type)) {
            return null;
        }
        return new RequestBodyConverter<>();
    }
}
