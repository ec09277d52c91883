package dns.resolver;

import message.ResponseCode;

/**
 * Ordinal-to-case tables: NO_ERROR is 1 and NX_DOMAIN 2, and IpMode values are 1 to 4 in listed
 * order; unlisted response codes stay 0.
 */
public abstract class ResolverMapping {
    public static final int[] $SwitchMap$message$ResponseCode = new int[ResponseCode.values().length];
    public static final int[] $SwitchMap$dns$resolver$IpMode;

    static {
        try {
            // Guarded so a constant missing at run time leaves its slot 0 instead of failing class
            // initialization.
            $SwitchMap$message$ResponseCode[ResponseCode.NO_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$message$ResponseCode[ResponseCode.NX_DOMAIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$dns$resolver$IpMode = new int[IpMode.values().length];
        try {
            $SwitchMap$dns$resolver$IpMode[IpMode.v4v6.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dns$resolver$IpMode[IpMode.v6v4.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dns$resolver$IpMode[IpMode.v4only.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dns$resolver$IpMode[IpMode.v6only.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
