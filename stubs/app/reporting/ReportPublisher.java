// Stands in for Firebase's DefaultUserAgentPublisher (library versions and their registrar).
package app.reporting;

import java.util.Set;

public final class ReportPublisher {
    public final Set<ReportEntry> entries;
    public final Object registrar;

    public ReportPublisher(Set<ReportEntry> entries, Object registrar) {
        this.entries = entries;
        this.registrar = registrar;
    }
}
