// Stand-in for kotlinx-serialization-json's internal JsonException (shrinker name).
package K6;

public class f_2 extends RuntimeException {
    public f_2(String message) {
        super(message);
    }
}
