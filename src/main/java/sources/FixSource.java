package sources;

// Placeholder for the core-owned sources.FixSource (drop at merge).
public interface FixSource {
}
