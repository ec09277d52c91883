// Stand-in for work-runtime's generated WorkDatabase_Impl (work-runtime is not a dependency).
package androidx.work.impl;

public final class WorkDatabase_Impl extends WorkDatabase {
}
