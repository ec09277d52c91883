// Stand-in for work-runtime's ListenableWorker.Result.Retry (shrinker name).
package androidx.work;

public final class m_2 {
}
