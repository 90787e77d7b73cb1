// Stands in for Play services' telemetry message (a MethodInvocation with its batch settings).
package app.tracking;

import clientcore.InvocationRecord;

public final class ReportMessage {
    public final InvocationRecord record;
    public final int version;
    public final int batchPeriod;
    public final int maxCalls;

    public ReportMessage(InvocationRecord record, int version, int batchPeriod, int maxCalls) {
        this.record = record;
        this.version = version;
        this.batchPeriod = batchPeriod;
        this.maxCalls = maxCalls;
    }
}
