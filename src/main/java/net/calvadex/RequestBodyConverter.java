package net.calvadex;

import com.google.protobuf.MessageLite;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Serializes any protobuf message to its wire bytes and sends them as application/x-protobuf.
 */
final class RequestBodyConverter<T extends MessageLite> implements Converter<T, RequestBody> {

  private static final MediaType PROTO_MEDIA_TYPE = MediaType.parse("application/x-protobuf");

  @Override
  public RequestBody convert(T t) throws IOException {
    byte[] bytes = t.toByteArray();
    return RequestBody.create(PROTO_MEDIA_TYPE, bytes);
  }
}
