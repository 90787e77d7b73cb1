package app.data;

// Placeholder for the core-owned app.data.CctFactoryResolver (drop at merge).
public class CctFactoryResolver {
}
