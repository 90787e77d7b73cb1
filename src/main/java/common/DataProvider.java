package common;

// Placeholder for the core-owned common.DataProvider (drop at merge).
public interface DataProvider {
}
