package dns.resolver;

import records.RecordType;

/**
 * Maps RecordType ordinals to case numbers: A is 1, AAAA is 2, every other type 0.
 */
public abstract class RecordTypeMapping {
    public static final int[] $SwitchMap$records$RecordType = new int[RecordType.values().length];

    static {
        try {
            $SwitchMap$records$RecordType[RecordType.A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$records$RecordType[RecordType.AAAA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
