/*
 * Builds two tables at class load that turn enum ordinals into small case numbers, one for DNS
 * response codes and one for IP version settings.
 */
package dns.resolver;

import org.minidns.AbstractDnsClient.IpVersionSetting;
import org.minidns.dnsmessage.DnsMessage.RESPONSE_CODE;

/**
 * Ordinal-to-case tables: NO_ERROR is 1 and NX_DOMAIN 2, and IpVersionSetting values are 1 to 4
 * in listed order; unlisted response codes stay 0.
 */
public abstract class ResolverMapping {
    public static final int[] $SwitchMap$org$minidns$dnsmessage$DnsMessage$RESPONSE_CODE = new int[RESPONSE_CODE.values().length];
    public static final int[] $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting;

    static {
        // Each store has its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError, leaves only that slot at 0, and lets the rest still fill.
        try {
            $SwitchMap$org$minidns$dnsmessage$DnsMessage$RESPONSE_CODE[RESPONSE_CODE.NO_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$minidns$dnsmessage$DnsMessage$RESPONSE_CODE[RESPONSE_CODE.NX_DOMAIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // Sized from IpVersionSetting.values(), so every ordinal has a slot and none can go out of
        // range.
        $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting = new int[IpVersionSetting.values().length];
        try {
            $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting[IpVersionSetting.v4v6.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting[IpVersionSetting.v6v4.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting[IpVersionSetting.v4only.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$org$minidns$AbstractDnsClient$IpVersionSetting[IpVersionSetting.v6only.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
    }
}
