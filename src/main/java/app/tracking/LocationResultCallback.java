/*
 * Turns a completed task into a telemetry entry. onComplete looks up the client record by key and
 * decides from the root policy and the client's own rule whether to report and with which batch
 * settings. It then maps the task result to status codes and posts a ReportMessage to the
 * manager's handler with message code 18. findMatchingRule filters by included or excluded request
 * codes and then by a call budget.
 */
package app.tracking;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import api.ApiClient;
import clientcore.ConnectionInfo;
import clientcore.InvocationRecord;
import clientcore.ServiceClient;
import clientcore.TelemetryConfig;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.RootTelemetryConfigManager;
import com.google.android.gms.common.internal.RootTelemetryConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class LocationResultCallback implements OnCompleteListener<Object> {

    public final ApiManager manager;
    public final int requestCode;
    public final ClientKey key;
    public final long durationMillis;
    /**
     * This value uses the SystemClock.elapsedRealtime base, and onComplete subtracts it from that
     * clock to get the response time.
     */
    public final long startElapsedMillis;

    public LocationResultCallback(ApiManager manager, int requestCode, ClientKey key, long durationMillis, long startElapsedMillis) {
        this.manager = manager;
        this.requestCode = requestCode;
        this.key = key;
        this.durationMillis = durationMillis;
        this.startElapsedMillis = startElapsedMillis;
    }

    /**
     * Returns null when there is no config, the rule is disabled, the code is not included, the
     * code is excluded, or the record has used its call budget. For example, with included codes
     * {3, 7}, code 5 gives null and code 7 goes on to the budget check.
     */
    public static TelemetryConfig findMatchingRule(ClientRecord record, ServiceClient session, int requestCode) {
        ConnectionInfo config = session.connectionInfo;
        TelemetryConfig rule = (config == null) ? null : config.telemetryConfig;
        if (rule == null || !rule.enabled) {
            return null;
        }
        int numberOfThresholds = rule.includedMethods != null ? rule.includedMethods.length : 0;
        // When an included list exists, the excluded list is ignored, and an empty included array
        // rejects every code.
        if (rule.includedMethods != null) { // Allow only listed codes
            int i = 0;
            while (true) {
                if (i >= numberOfThresholds) {
                    return null;
                }
                if (rule.includedMethods[i] == requestCode) {
                    break;
                }
                i ++;
            }
        } else if ((rule.excludedMethods != null ? rule.excludedMethods.length : 0) > 0) { // Allow all except listed codes
            for (int intCode : rule.excludedMethods) {
                if (intCode == requestCode) {
                    return null;
                }
            }
        }
        // With maxCalls 10, a callCount of 9 returns the rule, while a callCount of 10 returns
        // null.
        return (record.callCount < rule.maxCalls) ? rule : null;
    }

    @Override
    public final void onComplete(Task<Object> task) {
        if (this.manager.isReportingEnabled()) {
            RootTelemetryConfiguration policy = RootTelemetryConfigManager.getInstance().getConfig();
            // A null root policy falls through to defaults below. A policy that disables
            // invocation telemetry ends processing here.
            if (policy != null && !policy.getMethodInvocationTelemetryEnabled()) {
                return;
            }
            ClientRecord record = (ClientRecord) manager.records.get(key);
            // With no record for this key, nothing is reported.
            if (record == null) {
                return;
            }
            ApiClient clientApi = record.client;
            // Only ServiceClient instances are reported.
            if (clientApi instanceof ServiceClient) {
                ServiceClient session = (ServiceClient) clientApi;
                // Timing is included only for a positive duration.
                boolean addEntry = durationMillis > 0;
                int updateIntervalMs;
                int maxRetries;
                int thresholdMeters;
                int rateLimitSeconds = session.serviceId;
                if (policy != null) {
                    addEntry = addEntry && policy.getMethodTimingTelemetryEnabled();
                    // These locals carry the policy's batch period, its maximum invocations per
                    // batch and its version into the message, whatever their names suggest.
                    updateIntervalMs = policy.getBatchPeriodMillis();
                    thresholdMeters = policy.getMaxMethodInvocationsInBatch();
                    maxRetries = policy.getVersion();
                    // The client's rule is consulted only when connection info exists and the
                    // client is not connecting; otherwise the root values stand.
                    if (session.connectionInfo != null && !session.isConnecting()) {
                        TelemetryConfig rule = findMatchingRule(record, session, requestCode);
                        if (rule == null) {
                            return;
                        }
                        // The client's own setting replaces the root setting
                        addEntry = rule.timingEnabled && durationMillis > 0;
                        thresholdMeters = rule.maxCalls;
                    }
                } else {
                    // Without a root policy, the batch period is 5000 ms, the version is 0 and the
                    // batch maximum is 100.
                    updateIntervalMs = 5000;
                    maxRetries = 0;
                    thresholdMeters = 100;
                }
                int errorCode;
                int exitCode;
                // Success maps to 0 and 0. Cancellation maps to 100 and -1. An ApiException gives
                // its status code and the connection result's error code, or -1 when there is
                // none. Any other failure maps to 101 and -1.
                if (task.isSuccessful()) {
                    errorCode = 0;
                    exitCode = 0;
                } else if (task.isCanceled()) {
                    errorCode = 100;
                    exitCode = -1;
                } else {
                    Exception exception = task.getException();
                    if (exception instanceof ApiException) {
                        Status status = ((ApiException) exception).getStatus();
                        errorCode = status.getStatusCode();
                        ConnectionResult connResult = status.getConnectionResult();
                        exitCode = (connResult != null) ? connResult.getErrorCode() : -1;
                    } else {
                        errorCode = 101;
                        exitCode = -1;
                    }
                }
                // Without timing, the entry carries zero times and a response time of -1.
                long updateTimeMillis = 0;
                long requestTimeMillis = 0;
                int responseTime = -1;
                if (addEntry) {
                    updateTimeMillis = durationMillis;
                    requestTimeMillis = System.currentTimeMillis();
                    // The elapsed-realtime difference since the task start is narrowed to int.
                    responseTime = (int) (SystemClock.elapsedRealtime() - this.startElapsedMillis);
                }
                InvocationRecord entry = new InvocationRecord(this.requestCode, errorCode, exitCode, updateTimeMillis, requestTimeMillis, null, null, rateLimitSeconds, responseTime);
                ReportMessage message = new ReportMessage(entry, maxRetries, updateIntervalMs, thresholdMeters);
                Handler handler = manager.handler;
                // The report is posted to the handler rather than delivered here.
                handler.sendMessage(handler.obtainMessage(18, message));
            }
        }
    }

}
