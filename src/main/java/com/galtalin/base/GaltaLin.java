/*
 * Initializes the SDK for an application in three steps. It stores the publisher and app ids in
 * private preferences, sends an initial request through a RequestDispatcher whose result goes to
 * the AdTracker's request listener, and fires one tracking hit. The hit needs a device id; when
 * none is available, it is deferred to a Timer task that gets the same tracker, application and
 * ids.
 */
package com.galtalin.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtalin.base.ads.internal.network.request.AdRequest2;
import com.galtalin.base.ads.internal.network.request.AdRequestListener;
import com.galtalin.base.ads.internal.network.dispatch.RequestDispatcher;
import com.galtalin.base.ads.internal.network.dispatch.RequestClient;
import com.galtalin.base.ads.internal.network.tracking.TrackingResponseHandler;
import com.galtalin.base.ads.internal.network.tracking.TrackingSender;
import com.galtalin.base.ads.internal.AdTracker;
import com.galtalin.base.ads.internal.AdTracker$3;
import com.galtalin.base.ads.internal.utils.AdLogger;
import com.galtalin.base.ads.internal.utils.DeviceUtils;

import java.util.Timer;

public class GaltaLin {

    public static void init(Application application, String pubId, String appId) {

        AdTracker adTracker = new AdTracker();
        adTracker.context = application.getApplicationContext();

        adTracker.fetchDeviceId(adTracker.context);

        AdLogger.debug("XmSharedPref set - pubId = " + pubId + " and appId = " + appId);
        SharedPreferences.Editor editor = application.getSharedPreferences("XM_PREF", Context.MODE_PRIVATE).edit();
        editor.putString("XM_PUB_ID", pubId);
        editor.putString("XM_APP_ID", appId);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // reads later in the same process already see both ids.
        editor.apply();

        RequestDispatcher requestDispatcher = new RequestDispatcher(new RequestClient());

        AdRequest2.AdRequestBuilder adRequestBuilder = new AdRequest2.AdRequestBuilder();
        adRequestBuilder.pubId = pubId;
        adRequestBuilder.appId = appId;
        AdRequest2 adRequest;
        // The request is built only when both ids are non-null; otherwise adRequest stays null and
        // the branch below logs an error instead of sending.
        if (adRequestBuilder.appId != null && adRequestBuilder.pubId != null) {
            adRequest = new AdRequest2(adRequestBuilder, (byte) 0);
        } else {
            adRequest = null;
        }
        if (adRequest == null) {
            AdLogger.error("Invalid appId or pubId");
        } else {
            AdRequestListener adRequestListener = adTracker.requestListener;

            requestDispatcher.client.send(adRequest, adRequestListener);
        }

        //tracker code
        String devId = DeviceUtils.getDeviceId(application);
        // The device id lookup falls back from DeviceUtils to the tracker's own fetch; only when
        // both return null is the hit postponed.
        if (devId == null) {
            devId = adTracker.fetchDeviceId(application);
        }

        if (devId == null) {
            AdLogger.debug("device id is null. tracker will be fired after 5 sec");
            Timer timer = new Timer();
            // The task runs once, 5000 ms later, on the Timer's background thread; the Timer is
            // not kept, so it cannot be cancelled from here.
            timer.schedule(
                    new AdTracker$3(adTracker, application, pubId, appId), 5000);
        } else {
            // The ids are appended as they are, without URL encoding, so they must already be safe
            // to use in a query string; the aNId, aReqId and aType keys are sent empty.
            StringBuilder urlBuilder = new StringBuilder("https://tracking.adserver.example/tracking/api/v1/trck?")
                    .append("reqType=").append(6)
                    .append("&pubId=").append(pubId)
                    .append("&appId=").append(appId)
                    .append("&devId=").append(devId)
                    .append("&aNId=&aReqId=&aType=");
            TrackingSender trackingSender = new TrackingSender(new TrackingResponseHandler());
            trackingSender.send(urlBuilder.toString());
        }

    }

}
