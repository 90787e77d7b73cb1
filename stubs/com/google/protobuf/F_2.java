// Stands in for protobuf-lite's Internal.ProtobufList.
package com.google.protobuf;

import java.util.List;

public interface F_2<E> extends List<E> {
}
