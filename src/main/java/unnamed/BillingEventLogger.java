/*
 * Builds a log record for each of three entry types and sends it through a BillingLogTransport
 * created from the context. Each record gets the construction-time client info only when that info
 * is not null. Any Throwable raised while building or sending is caught, and only a fixed message
 * under the tag "BillingLogger" is passed on, so no failure reaches the caller.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfb;
import com.google.android.gms.internal.play_billing.zzff;
import com.google.android.gms.internal.play_billing.zzfm;
import com.google.android.gms.internal.play_billing.zzfy;
import com.google.android.gms.internal.play_billing.zzfz;
import com.google.android.gms.internal.play_billing.zzgd;

public final class BillingEventLogger implements BillingLogger {
    public final BillingLogTransport transport;
    public final zzfm clientInfo;

    public BillingEventLogger(Context context, zzfm clientInfo) {
        transport = new BillingLogTransport(context);
        this.clientInfo = clientInfo;
    }

    @Override
    public final void log(zzgd zzgd) {
        try {
            zzfy builder = zzfz.zzv();
            zzfm info = clientInfo;
            if (info != null) {
                builder.zzk(info);
            }
            builder.zzl(zzgd);
            transport.send((zzfz) builder.zzc());
        } catch (Throwable th) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    /**
     * Same steps as the other overloads; only the builder call that takes the entry differs.
     */
    @Override
    public final void log(zzfb zzfb) {
        try {
            zzfy builder = zzfz.zzv();
            zzfm info = clientInfo;
            if (info != null) {
                builder.zzk(info);
            }
            builder.zzi(zzfb);
            transport.send((zzfz) builder.zzc());
        } catch (Throwable th) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }

    @Override
    public final void log(zzff zzff) {
        try {
            zzfy builder = zzfz.zzv();
            zzfm info = clientInfo;
            if (info != null) {
                builder.zzk(info);
            }
            builder.zzj(zzff);
            transport.send((zzfz) builder.zzc());
        } catch (Throwable th) {
            zzb.zzj("BillingLogger", "Unable to log.");
        }
    }
}
