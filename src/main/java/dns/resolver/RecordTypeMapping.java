package dns.resolver;

import org.minidns.record.Record.TYPE;

/**
 * Maps RecordType ordinals to case numbers: A is 1, AAAA is 2, every other type 0.
 */
public abstract class RecordTypeMapping {
    public static final int[] $SwitchMap$records$RecordType = new int[TYPE.values().length];

    static {
        try {
            $SwitchMap$records$RecordType[TYPE.A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$records$RecordType[TYPE.AAAA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
