package dns.resolver;

import org.minidns.record.Record.TYPE;

/**
 * Maps Record.TYPE ordinals to case numbers: A is 1, AAAA is 2, every other type 0.
 */
public abstract class RecordTypeMapping {
    public static final int[] $SwitchMap$org$minidns$record$Record$TYPE = new int[TYPE.values().length];

    static {
        try {
            $SwitchMap$org$minidns$record$Record$TYPE[TYPE.A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$minidns$record$Record$TYPE[TYPE.AAAA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
