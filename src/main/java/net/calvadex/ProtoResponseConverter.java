package net.calvadex;

import androidx.annotation.Nullable;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Parses a response body into a protobuf message. The extension registry is used only when it is
 * non-null.
 */
final class ProtoResponseConverter<T extends MessageLite> implements Converter<ResponseBody, T> {

  private final Parser<T> parser;
  @Nullable private final ExtensionRegistryLite extensionRegistry;

  ProtoResponseConverter(Parser<T> parser, @Nullable ExtensionRegistryLite extensionRegistry) {
    this.parser = parser;
    this.extensionRegistry = extensionRegistry;
  }

  @Override
  public T convert(ResponseBody responseBody) throws IOException {
    // Invalid protobuf data is rethrown unchecked. Other stream IOExceptions propagate as
    // declared.
    try {
      return (extensionRegistry == null)
          ? parser.parseFrom(responseBody.byteStream())
          : parser.parseFrom(responseBody.byteStream(), extensionRegistry);
    } catch (InvalidProtocolBufferException e) {
      throw new RuntimeException(e);
    } finally {
      // Closes the body on success and on failure alike.
      responseBody.close();
    }
  }
}
