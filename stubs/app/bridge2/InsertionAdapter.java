// Stand-in for room's generated insertion adapter of work-runtime's DependencyDao_Impl (work-runtime is not a dependency).
package app.bridge2;

public final class InsertionAdapter {
    public final Object database;
    public final int kind;

    public InsertionAdapter(Object database, int kind) {
        this.database = database;
        this.kind = kind;
    }
}
