// Stand-in for kotlinx-serialization-json's internal names-map helpers (shrinker name).
package kotlinx.serialization.json.internal;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.json.Json;

public final class k_2 {
    public static void n(SerialDescriptor descriptor, Json json) {
    }
}
