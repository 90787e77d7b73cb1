// Stands in for protobuf-lite's GeneratedMessageLite.ExtendableMessage.
package com.google.protobuf;

public abstract class y_2 extends z_2 {
}
