// Stands in for Firebase's protobuf field annotation (com.google.firebase.encoders.proto.Protobuf).
package app.protobuf;

public @interface Protobuf {
    int tag();
}
