/*
 * Builds the URL from which the logger fetches its logs configuration. A system property, when
 * set, replaces the base address. Otherwise the service zone picks one of three base patterns,
 * each put together at class load by interleaving two string fragments. The chosen base, the API
 * version name and the app key are joined into one URL ending in "logsconf".
 */
package com.cynovio.android.logger.api;

import static app.util.StringMerger.interleave;

import androidx.annotation.NonNull;

import com.cynovio.android.ServiceZone;
import com.cynovio.android.logger.ApiVersion;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigUrlBuilder {
    private static final String defaultUrlPattern = interleave("hts/stiglgcahcodtatcm",
            "tp:/etn-onrs.lu.os.o");
    private static final String stageUrlPattern = interleave("hts/bt-etn-onrs.lu.os.o",
            "tp:/eastiglgcahcodtatcm");
    private static final String devUrlPattern = interleave("hts/apastiglgcahcodtatcm",
            "tp:/lh-etn-onrs.lu.os.o");

    @NonNull
    public static URL getLogsConfUrl(@NonNull ApiVersion apiVersion, @NonNull ServiceZone serviceZone,
                                     @NonNull String appKey) throws MalformedURLException {
        // The property is checked before the zone, so when it is set it wins for every zone. ALPHA
        // and BETA get their own bases, and any other zone falls to the default base.
        String collectorUrl = System.getProperty(LoggingUrls.COLLECTOR_URL_PROPERTY);
        if (collectorUrl != null) {
            return buildLogsConfUrl(collectorUrl, apiVersion, appKey);
        } else if (ServiceZone.ALPHA == serviceZone) {
            return buildLogsConfUrl(devUrlPattern, apiVersion, appKey);
        } else if (ServiceZone.BETA == serviceZone) {
            return buildLogsConfUrl(stageUrlPattern, apiVersion, appKey);
        } else {
            return buildLogsConfUrl(defaultUrlPattern, apiVersion, appKey);
        }
    }

    @NonNull
    private static URL buildLogsConfUrl(@NonNull String urlPattern, @NonNull ApiVersion apiVersion,
                                        @NonNull String appKey) throws MalformedURLException {
        // For example, base "B", version name "v1" and key "k" give "B/v1/k/logsconf". A result
        // the URL constructor cannot parse throws MalformedURLException to the caller.
        String urlString = String.format("%s/%s/%s/logsconf", urlPattern, apiVersion.getName(), appKey);

        return new URL(urlString);
    }
}
