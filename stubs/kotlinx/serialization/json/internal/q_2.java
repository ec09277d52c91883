// Stand-in for an internal kotlinx-serialization-json reader class (shrinker name).
package kotlinx.serialization.json.internal;

public final class q_2 {
}
