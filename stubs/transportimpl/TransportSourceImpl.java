// Stands in for datatransport's TransportFactoryImpl and the Transport it hands out.
package transportimpl;

import callbacks.EventTransformer;
import scheduling.ScheduleCallback;
import transport.PayloadEncoding;
import transport.TransportEvent;
import transport.TransportSource;

public interface TransportSourceImpl extends TransportSource {
    Transport getTransport(String name, PayloadEncoding encoding, EventTransformer transformer);

    interface Transport {
        void schedule(TransportEvent event, ScheduleCallback callback);
    }
}
